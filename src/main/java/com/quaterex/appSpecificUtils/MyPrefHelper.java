/*
 * Stores numbered boolean flags in the private "app_flags" preferences under keys "flag_<n>",
 * through one shared instance. readBoolean defaults to flag == 0, so flag 0 reads true and flag 3
 * reads false until written. apply saves in the background, but the next read already sees the new
 * value.
 */
package com.quaterex.appSpecificUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaterex.generalutils.template.application.MyApplication;

/**
 * Numbered flags kept across starts. Flag 0 (first start, shows the splash) reads true until
 * written; every other flag reads false until written.
 */
public class MyPrefHelper {

    private static final MyPrefHelper instance = new MyPrefHelper();

    public static MyPrefHelper i() {
        return instance;
    }

    public boolean readBoolean(int flag) {
        return preferences().getBoolean("flag_" + flag, flag == 0);
    }

    public void writeBoolean(int flag, boolean value) {
        preferences().edit().putBoolean("flag_" + flag, value).apply();
    }

    private SharedPreferences preferences() {
        return MyApplication.getAppContext().getSharedPreferences("app_flags", Context.MODE_PRIVATE);
    }
}
