/*
 * Collects a new user's names, email, mobile number and password, checks them field by field, and
 * sends them to the server as one JSON array through the current session's API interface. It
 * builds on LoginActivity: initViews is overridden to load the sign-up layout and wire its
 * listeners, while the progress view, Google button and Facebook handler come from the parent. The
 * sign-up button and the password field's editor action both lead to attemptSignUp, which on valid
 * input calls startSignUpProcess; its asynchronous callback hides the progress view and, on a
 * reported success, closes this screen and opens login. A picked profile image is kept as a bitmap
 * and Base64-encoded on each attempt.
 */
package com.nornetix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerSignUpResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.google.gson.Gson;
import com.nornetix.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A sign-up screen that offers registration via email/password.
 */
public class SignUpActivity extends LoginActivity {

    TextView heading_textview;
    TextView signIn;

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    private EditText mMobileNoView;
    private EditText mFirstNameView;
    private EditText mLastNameView;

    /* Choose a profile pic */
    private ImageView profile_pic;
    /**
     * Base64 JPEG of the picked image, rebuilt on each sign-up attempt and empty when no image has
     * been picked.
     */
    String proimg;
    /**
     * Stays null until onActivityResult loads a picked image; a failed load leaves the earlier
     * value in place.
     */
    private Bitmap bitmapProfilePic;
    /**
     * Request code that onActivityResult matches to tell an image-pick result apart from other
     * results.
     */
    private int PICK_USER_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ThemeUtils.applyFonts(findViewById(android.R.id.content));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setLogo(R.drawable.action_bar_logo);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        //set the visibility of FAB
        fab.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check if the requestCode is PICK_USER_IMAGE_REQUEST which is perform in profile image selection
        if (requestCode == PICK_USER_IMAGE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // Reached only for an OK result to the image pick that carries a content URI;
            // cancelled picks and other requests change nothing.
            Uri filePath = data.getData();
            try {
                // Loads the full-size image; on IOException the stack trace is printed and both
                // the earlier bitmap and the preview stay as they were.
                bitmapProfilePic = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                profile_pic.setImageBitmap(bitmapProfilePic);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {
        // Sets the sign-up layout; every view lookup below depends on it being in place.
        setContentView(R.layout.activity_sign_up);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mConfirmPasswordView = (EditText) findViewById(R.id.confirm_password);
        mFirstNameView = (EditText) findViewById(R.id.first_name);
        mLastNameView = (EditText) findViewById(R.id.last_name);
        mMobileNoView = (EditText) findViewById(R.id.mobile_no);

        // heading text
        heading_textview = (TextView) findViewById(R.id.textView_1);
        // Span [9, 13) of "Join the Vibe!" covers "Vibe" (V at 9, e at 12, end exclusive), so only
        // that word takes the primary colour.
        SpannableString heading = new SpannableString("Join the Vibe!");
        heading.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.colorPrimary)),9,13,0);
        heading_textview.setText(heading);

        // sign in text
        signIn = (TextView) findViewById(R.id.signIn);
        SpannableString sign_in = new SpannableString("Sign In");
        signIn.setText(sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogInActivity();
            }
        });

        // Both inherited progress fields point at this one indicator, which stays hidden until
        // showProgress(true).
        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        mProgressView = progress;

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is what arrives for a plain Enter key, so a hardware Enter also
                // submits; returning true consumes the action, while other ids fall through to
                // default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptSignUp();
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });

        // Builds the terms line as HTML: the joining text in black and the three linked policy
        // titles in white, with the wording taken from string resources.
        String text = "<font color=#000000>" + getString(R.string.terms_part1) + "</font> <font color=#ffffff><a href=\"https://www.company.example/pages/viewpage/terms-of-use\">" + getString(R.string.terms_part2) + "</a></font><font color=#000000>, </font><font color=#ffffff><a href=\"https://www.company.example/pages/viewpage/privacy-policy\">" + getString(R.string.terms_part3) + "</a></font><font color=#000000> and </font><font color=#ffffff><a href=\"https://www.company.example/pages/viewpage/cookie-policy\">" + getString(R.string.terms_part4) + "</a></font>";
        TextView terms = (TextView) findViewById(R.id.terms);
        terms.setText(Html.fromHtml(text));
        // Without LinkMovementMethod the anchors would render but taps would not open them.
        terms.setMovementMethod(LinkMovementMethod.getInstance());


        googleLoginButton = findViewById(R.id.sign_in_button_google);
        View view = findViewById(R.id.login_button_facebook);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookButtonClick();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back closes this screen and opens login, as a completed sign-up does.
        finish();
        showLogInActivity();
    }

    /**
     * Checks fields in a fixed order (first name, last name, email, password) and reports only the
     * first failure by setting an error on that field and focusing it; only when every check
     * passes does it show progress and start the request.
     */
    private void attemptSignUp() {
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mMobileNoView.setError(null);

        // Store values at the time of the sign-up attempt.
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();
        String mobile_no = mMobileNoView.getText().toString().trim();
        // Encoded before validation, so the compression is redone on every attempt, including ones
        // that fail.
        proimg = getStringImage(bitmapProfilePic);

        boolean cancel = false;
        View focusView = null;

        // A name needs at least two characters after trimming: "Al" passes, "A" or a blank field
        // fails.
        if (TextUtils.isEmpty(firstName) || !isNameValid(firstName)) {
            mFirstNameView.setError(getString(R.string.error_invalid_name));
            mFirstNameView.requestFocus();

        } else if (TextUtils.isEmpty(lastName) || !isNameValid(lastName)) {
            mLastNameView.setError(getString(R.string.error_invalid_name));
            mLastNameView.requestFocus();

        } else if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            mEmailView.requestFocus();

        } else if (!MyUtils.isValidEmail(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();

        } else if (!TextUtils.isEmpty(password) && isPasswordValid(password)) {

            if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }

            // Reached only with a password of four or more characters; a mismatch with the
            // untrimmed confirmation clears that field so it must be retyped, and blocks the
            // request.
            if (!password.equals(mConfirmPasswordView.getText().toString())) {
                mConfirmPasswordView.setError(getString(R.string.password_does_not_match));
                focusView = mConfirmPasswordView;
                mConfirmPasswordView.setText("");
                cancel = true;
            }


            if (cancel) {
                focusView.requestFocus();
            } else {
                showProgress(true);
                startSignUpProcess(email, password, firstName, lastName, mobile_no);
            }
        } else {
            // Here the password is empty or at most three characters, e.g. "abc".
            mPasswordView.setError(getString(R.string.error_invalid_password));
            mPasswordView.requestFocus();
        }
    }


    /**
     * No image gives an empty string; otherwise the bitmap is JPEG-compressed at quality 100 and
     * Base64-encoded with the DEFAULT flag, which wraps the output with line breaks.
     */
    private String getStringImage(Bitmap bmp) {
        if (bmp == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    private boolean isNameValid(String name) {
        return name.length() > 1;
    }

    private void startSignUpProcess(@NonNull String email, @NonNull String password, @NonNull String firstName, @NonNull String lastName, @NonNull String mobile_no) {
        List<String> items = new ArrayList<>();
        items.add("signup");
        items.add(email);
        items.add(password);
        items.add(firstName);
        items.add(lastName);
        items.add(mobile_no);
        showProgress(true);

        Log.d("TAG", "startsignupFromServer() called with: email = [" + email + "], password = [***]16842797");
        String info = new Gson().toJson(items);
        // A copy with index 2, the password, replaced by "***" is what the error-path logging
        // receives, so the plain password is never passed to those log calls.
        List<String> logItems = new ArrayList<>(items);
        logItems.set(2, "***");
        String logInfo = new Gson().toJson(logItems);
        // signUpUser gets two fixed string arguments plus the JSON array; the API interface comes
        // from the current session.
        final Call<ServerSignUpResponse> call = CurrentSession.getCI().apiInterface.signUpUser("vibing", "ticket", info);
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so they may update views directly.
        call.enqueue(new Callback<ServerSignUpResponse>() {
            @Override
            public void onResponse(Call<ServerSignUpResponse> call, Response<ServerSignUpResponse> response) {
                showProgress(false);

                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                if (response.isSuccessful()) {
                    // A non-empty message means the account was made: a toast shows, this screen
                    // closes and login opens. A non-empty error is shown and login opens with this
                    // screen left beneath it; with both empty only the progress view is hidden.
                    if (!TextUtils.isEmpty(response.body().message)) {
                        ToastUtils.showLongToast(R.string.account_created);
                        finish();
                        showLogInActivity();
                    } else if (!TextUtils.isEmpty(response.body().error)) {
                        ToastUtils.showLongToast(response.body().error);

                        showLogInActivity();
                    }

                } else {
                    // Non-2xx replies show a generic toast and pass the masked request to
                    // MyRetrofit's log call.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(logInfo);
                }
            }

            @Override
            public void onFailure(Call<ServerSignUpResponse> call, Throwable t) {
                // Network or conversion failures go to the shared failure handler with the masked
                // request, then progress is hidden.
                MyRetrofit.handleFailure(t, true, logInfo);
                showProgress(false);
            }
        });
    }

    private void showLogInActivity() {
        // No intent flags are set, so activities already on the back stack stay there.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private boolean isPasswordValid(String password) {
        // A password needs at least four characters: "abcd" passes, "abc" fails.
        return password.length() > 3;
    }

}
