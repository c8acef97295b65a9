/*
 * Subclasses build views in initView, fill them in initViewWithData, and route runtime permission
 * results through askForPermission and the two abstract callbacks. One ProgressDialog is created
 * lazily and reused across calls. onDestroy dismisses it so a showing dialog does not outlive the
 * activity's window.
 */
package com.quaterex.serverutils;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaterex.generalutils.utils.RuntimePermissionHelper;

/**
 * Activity base: onCreate runs initView then initViewWithData; a progress dialog covers server
 * calls; permission answers come back through onPermissionGranted / onPermissionDenied.
 */
public abstract class BaseInternetResponsiveActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hooks run after super.onCreate on every creation, including after rotation, and are
        // not given savedInstanceState.
        super.onCreate(savedInstanceState);
        initView();
        initViewWithData();
    }

    protected abstract void initView();

    protected abstract void initViewWithData();

    protected abstract void onPermissionGranted(int requestCode);

    protected abstract void onPermissionDenied(int requestCode);

    protected void showLoadingBar(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so Back cannot hide it and only hideLoadingBar closes it.
            progressDialog.setCancelable(false);
        }
        // Calling again while it is showing just replaces the message.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hideLoadingBar() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        // With nothing focused, the decor view's window token still closes the keyboard for this
        // window.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when every permission is held; otherwise they are requested and the answer comes to
     * onPermissionGranted or onPermissionDenied with requestCode.
     */
    protected boolean askForPermission(int requestCode, String... permissions) {
        // Stops at the first missing permission and requests the whole list. Example: A held and B
        // missing gives requestPermissions(A, B) and a false return.
        for (String permission : permissions) {
            if (!RuntimePermissionHelper.hasPermission(this, permission)) {
                RuntimePermissionHelper.requestPermissions(this, requestCode, permissions);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which comes back when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single denial makes the whole request denied.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingBar();
        super.onDestroy();
    }
}
