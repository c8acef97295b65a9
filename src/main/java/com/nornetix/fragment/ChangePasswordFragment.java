/*
 * Screen where the signed-in user sets a new password. A click checks that the password is longer
 * than 3 characters, shows the progress view, and sends the request asynchronously through the
 * session's apiInterface. The body is a JSON array of "changepass", the new password and the
 * numeric user id. A successful response shows a toast and opens LoginActivity, an unsuccessful
 * one shows the invalid-credential message, and a network failure goes to MyRetrofit.handleFailure
 * with the request JSON.
 */
package com.nornetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.ToastUtils;
import com.google.gson.Gson;
import com.nornetix.R;
import com.nornetix.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {
    View v;
    TextInputLayout newPassword;
    Button changePassword;
    private View mProgressView;
    TextView txt_change_password;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_change_password, container, false);
        ThemeUtils.applyFonts(v);
        mProgressView = v.findViewById(R.id.progress);
        mProgressView.setVisibility(View.GONE);
        newPassword = v.findViewById(R.id.new_password_text);
        changePassword = v.findViewById(R.id.change_password_button);
        txt_change_password = v.findViewById(R.id.txt_forgot_password);
        SpannableString changePasswordTitle = new SpannableString("CHANGE PASSWORD!");
        // Characters 7 up to 16 of "CHANGE PASSWORD!" cover "PASSWORD!", so only that word takes
        // the primary colour.
        changePasswordTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 7, 16, 0);
        txt_change_password.setText(changePasswordTitle);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUserPassword();
            }


        });
        return v;
    }

    private void changeUserPassword() {
        // Assumes the TextInputLayout wraps an EditText; getEditText() is called without a null
        // check.
        final String nPassword = newPassword.getEditText().getText().toString();
        if (isValid(nPassword)) {
            mProgressView.setVisibility(View.VISIBLE);
            sendChangePasswordRequest(nPassword);
        }
    }

    private void sendChangePasswordRequest(final String nPassword) {
        List request = new ArrayList();
        request.add("changepass");
        request.add(nPassword);
        // The profile's user id must be numeric text; otherwise parseInt throws before any request
        // is sent.
        request.add(Integer.parseInt(CurrentSession.getCI().getProfile().getUserId()));
        Log.d("", "sendChangePasswordRequest() called");
        // Kept final so the failure handler can pass the same request JSON to handleFailure.
        final String info = new Gson().toJson(request);
        Call<Object> call = CurrentSession.getCI().apiInterface.changePassword("vibing", "ticket", info);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // The progress view is hidden on every outcome, both here and in onFailure.
                if (response.isSuccessful()) {
                    mProgressView.setVisibility(View.GONE);
                    ToastUtils.showLongToast("Your password has been changed");
                    openLoginActivity();
                } else {
                    mProgressView.setVisibility(View.GONE);
                    ToastUtils.showLongToast(R.string.invalid_credentail);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mProgressView.setVisibility(View.GONE);
                MyRetrofit.handleFailure(t, true, info);
            }
        });
    }

    private void openLoginActivity() {
        // The screen may have been left while the request was pending; then nothing opens.
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    private boolean isValid(String nPassword) {
        boolean valid = true;
        // TextUtils.isEmpty also accepts null. Any failure sets the error on the layout and moves
        // focus to it, so nothing is sent.
        if (TextUtils.isEmpty(nPassword) || !isPasswordValid(nPassword)) {
            newPassword.setError(getString(R.string.error_invalid_password));
            valid = false;
            newPassword.requestFocus();
        }
        return valid;
    }

    private boolean isPasswordValid(String password) {
        // Length alone decides: "abc" is rejected and "abcd" is accepted.
        return password.length() > 3;
    }
}
