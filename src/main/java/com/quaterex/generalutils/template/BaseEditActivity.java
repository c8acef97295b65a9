/*
 * Base for edit screens, with network-aware behaviour inherited from its parent.
 */
package com.quaterex.generalutils.template;

import android.view.MenuItem;

import com.quaterex.serverutils.BaseInternetResponsiveActivity;

/**
 * Edit screen: the action bar's Up button leaves it like Back.
 */
public abstract class BaseEditActivity extends BaseInternetResponsiveActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow's id; returning true ends handling, and any other id
        // goes to the parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
