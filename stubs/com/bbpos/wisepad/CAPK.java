/*
 * Device stand-in for the BBPOS WisePad SDK's CA public key record; the swipers only pass it through.
 */
package com.bbpos.wisepad;

public class CAPK {
}
