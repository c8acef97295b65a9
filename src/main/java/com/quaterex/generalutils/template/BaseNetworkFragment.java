/*
 * Keeps one non-cancelable ProgressDialog per fragment, created on first use and reused with each
 * new message. hideLoadingBar does nothing before the first show. onDestroyView hides it so the
 * dialog does not outlive the view.
 */
package com.quaterex.generalutils.template;

import android.app.ProgressDialog;

/**
 * Fragment that shows a progress dialog while it waits for the server.
 */
public abstract class BaseNetworkFragment extends BaseFragment {

    private ProgressDialog progressDialog;

    protected void showLoadingBar(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hideLoadingBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoadingBar();
        super.onDestroyView();
    }
}
