/*
 * Callback through which the drawer activity hands FAB clicks to its current fragment.
 */
package com.quaterex.loginutils.drawer;

import android.support.design.widget.FloatingActionButton;

public interface IDrawerActivityListener {
    void onFabClick(FloatingActionButton fab);
}
