/*
 * Lets a user request a password reset. initViewWithData builds the screen and wires the button,
 * openResetPassword checks the typed email, and sendResetPasswordRequest posts it to the server. A
 * successful reply shows a toast and opens LoginActivity. A rejected reply shows an
 * invalid-credential toast, and a network failure is passed to MyRetrofit with the request
 * payload.
 */
package com.nornetix.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.ToastUtils;
import com.google.gson.Gson;
import com.nornetix.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseAppActivity {
    private AutoCompleteTextView mEmail;
    private TextView forgotPassword;
    private Button mResetPassword;

    @Override
    protected void initViewWithData() {

        // setStatusBarColor only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        // The layout must be set before fonts are applied and views are looked up.
        setContentView(R.layout.activity_forgot_password);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar setup is skipped if no action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.forgot_password);
            getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        }

        mEmail = (AutoCompleteTextView) findViewById(R.id.email);
        mResetPassword = (Button) findViewById(R.id.forgot_password_button);
        mResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResetPassword();
            }
        });

        forgotPassword = (TextView) findViewById(R.id.txt_forgot_password);
        SpannableString spannable = new SpannableString("FORGOT PASSWORD!");
        // Colours characters 7 up to 15 (exclusive), which is "PASSWORD" in "FORGOT PASSWORD!",
        // since "FORGOT " is seven characters long. Changing the text means changing these
        // indices.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 7, 15, 0);
        forgotPassword.setText(spannable);


    }

    @Override
    protected void initView() {

    }

    private void openResetPassword() {
        String email = mEmail.getText().toString();
        // Only an empty string is rejected. The text is not trimmed, so input made only of spaces
        // is still sent.
        if (email.isEmpty()) {
            mEmail.setError("enter email");
        } else {
            sendResetPasswordRequest(email);
        }
    }

    private void sendResetPasswordRequest(String email) {
        List<String> items = new ArrayList<>();
        items.add("forgot");
        items.add(email);
        showLoadingBar("");
        final String info = new Gson().toJson(items);
        Log.d("", "sendResetPasswordRequest() called with: items = [" + items + "]");
        Call<Object> call = CurrentSession.getCI().apiInterface.forgotPassword("YOUR_API_USER", "YOUR_API_PASSWORD", info);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideLoadingBar();
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // Any 2xx status counts as success, and the body is never inspected.
                if (response.isSuccessful()) {
                    ToastUtils.showLongToast(getResources().getString(R.string.instructions_send));
                    // This activity is not finished, so it stays below the login screen on the
                    // back stack.
                    openSigninActivity();
                } else {
                    ToastUtils.showLongToast(R.string.invalid_credentail);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                MyRetrofit.handleFailure(t, true, info);
                hideLoadingBar();
            }
        });

    }

    private void openSigninActivity() {
        Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like Back. Because true is returned for every id, each item is
        // reported as handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }
}
