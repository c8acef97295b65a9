/*
 * Stand-in for the Crashlytics kit (crash reporting, not served): a kit that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
