/*
 * Runs once per process before any activity. It stores the application context in a static field
 * for code without a Context, such as ToastUtils and MyPrefHelper, then starts the image loader
 * with defaults and the Facebook SDK. getAppContext returns null until onCreate has run.
 */
package com.quaterex.generalutils.template.application;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the app context for the libraries and starts the image loader and
 * the Facebook SDK.
 */
public class MyApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FacebookSdk.sdkInitialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
