package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (crash reporting SDK, not served): a service started by Fabric.with.
 */
public abstract class Kit {
}
