package com.quaterex.appSpecificUtils;

import com.quaterex.generalutils.template.BaseEditActivity;

/**
 * Base of the app's plain (drawer-less) screens; the action bar's Up button leaves them like Back.
 */
public abstract class BaseAppActivity extends BaseEditActivity {
}
