/*
 * Stand-in for Fabric's Kit (crash reporting SDK, not served): a service started by Fabric.with.
 */
package io.fabric.sdk.android;

/**
 * Declares none of Fabric's abstract Kit methods.
 */
public abstract class Kit {
}
