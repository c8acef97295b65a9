/*
 * Shows toasts on the application context from MyApplication, so callers need no Context; the int
 * overloads look up a string resource first. It must run on a thread with a Looper, such as the
 * main thread, after MyApplication.onCreate.
 */
package com.quaterex.generalutils.utils;

import android.widget.Toast;

import com.quaterex.generalutils.template.application.MyApplication;

/**
 * Toasts shown on the application context, so any class can show one.
 */
public class ToastUtils {

    public static void showLongToast(String message) {
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int messageId) {
        showLongToast(MyApplication.getAppContext().getString(messageId));
    }

    public static void showShortToast(String message) {
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int messageId) {
        showShortToast(MyApplication.getAppContext().getString(messageId));
    }
}
