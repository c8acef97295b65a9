package com.quaterex.appSpecificUtils;

import com.quaterex.serverutils.BaseInternetResponsiveActivity;

/**
 * Base of the app's plain (drawer-less) screens.
 */
public abstract class BaseAppActivity extends BaseInternetResponsiveActivity {
}
