/*
 * Builds the Retrofit client and offers helpers for failed or unexpected answers. getApiInterface
 * creates a new client on each call, with Gson conversion and callbacks posted to the main looper,
 * so enqueue callbacks may touch views. handleFailure logs the error and can show a toast;
 * initiateLogCall only logs.
 */
package com.quaterex.appSpecificUtils.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nornetix.R;
import com.quaterex.generalutils.utils.ToastUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the back-end client on the base URL setting nornetix.backend.url; answers are handed
 * over on the main thread.
 */
public class MyRetrofit {
    private static final String TAG = "MyRetrofit";

    public static String getBaseUrl() {
        // The system property, when set, replaces the default base URL; either value must end with
        // a slash.
        return System.getProperty("nornetix.backend.url", "https://www.ticketsite.example/api/");
    }

    public static ApiInterface getApiInterface() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build()
                .create(ApiInterface.class);
    }

    public static void handleFailure(Throwable t, boolean showToast, String info) {
        Log.e(TAG, "request failed: " + info, t);
        if (showToast) {
            ToastUtils.showLongToast(R.string.network_issue);
        }
    }

    public static void initiateLogCall(String info) {
        Log.e(TAG, "unexpected answer for request: " + info);
    }

    public static String getResponseInString(ResponseBody body) {
        try {
            // string() reads and closes the body, so it can be read once; a read error gives an
            // empty string.
            return body.string();
        } catch (IOException e) {
            Log.e(TAG, "could not read answer", e);
            return "";
        }
    }
}
