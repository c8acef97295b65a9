/*
 * Stand-in for Fabric (crash reporting SDK, not served): with() only holds the kits it is given;
 * nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /**
     * Ignores context and starts no kits, unlike Fabric.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
