/*
 * Device stand-in for the IDTech UniMag SDK's reader profile found by auto-config; the swipers only
 * receive it.
 */
package IDTech.MSR.XMLManager;

public class StructConfigParameters {
}
