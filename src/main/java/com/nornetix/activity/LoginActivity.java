/*
 * Signs a user in by three paths that end in one Retrofit callback. The email form validates its
 * fields and posts a JSON array of action, email and password. The Facebook login fetches Graph
 * profile fields and the Google sign-in returns an account; both become a "sociallogin" array. The
 * shared callback hides the progress view, then either keeps the returned profile and replaces the
 * task with HomeActivity or shows the server's error. onActivityResult routes the Google result by
 * request code and passes everything else to the Facebook callback manager.
 */
package com.nornetix.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.quaterex.appSpecificUtils.BaseAppActivity;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.retrofit.MyRetrofit;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.loginutils.FacebookHelper;
import com.quaterex.loginutils.GooglePlusHelper;
import com.nornetix.R;
import com.nornetix.models.PersonProfileData;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A login screen that offers login via email/password, Facebook and Google. A signed-in profile is
 * kept in CurrentSession and opens HomeActivity.
 */
public class LoginActivity extends BaseAppActivity {

    /**
     * Separates the Google sign-in result from the Facebook results in onActivityResult.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    TextView heading_textview;
    TextView signUp;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    protected AVLoadingIndicatorView progress;
    protected View mProgressView;
    protected View googleLoginButton;
    /**
     * Created in initView; it must exist before any activity result arrives, because every result
     * other than Google's is passed to it.
     */
    private CallbackManager callbackManager;

    @Override
    protected void initView() {
        // initViews must run first: it sets the layout and assigns googleLoginButton, which is
        // used below.
        initViews();
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The progress view stays visible while the Graph profile is fetched;
                // onFacebookInfo hides it if the profile is missing.
                showProgress(true);
                FacebookHelper.getFbInfo(loginResult, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        onFacebookInfo(object);
                    }
                });
            }

            @Override
            public void onCancel() {
                showProgress(false);
            }

            @Override
            public void onError(FacebookException error) {
                showProgress(false);
                ToastUtils.showLongToast(R.string.social_login_failed);
            }
        });
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account comes back through onActivityResult under RC_GOOGLE_SIGN_IN. No
                // progress is shown on this path until startSocialLogin runs.
                startActivityForResult(GooglePlusHelper.getSignInIntent(LoginActivity.this), RC_GOOGLE_SIGN_IN);
            }
        });
    }

    @Override
    protected void initViewWithData() {

    }

    protected void initViews() {
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.activity_login);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);

        heading_textview = (TextView) findViewById(R.id.textView_1);
        SpannableString heading = new SpannableString("Welcome Back!");
        // In "Welcome Back!" indexes 8 to 12 are "Back!"; the end index 13 is exclusive, so only
        // that word is colored.
        heading.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 8, 13, 0);
        heading_textview.setText(heading);

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Login starts on the keyboard's login action or on Enter, which arrives as
                // IME_NULL. Returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.email_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        signUp = (TextView) findViewById(R.id.sign_up);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        // mProgressView refers to the same view, so showProgress toggles the hidden indicator.
        mProgressView = progress;

        googleLoginButton = findViewById(R.id.sign_in_button_google);
        findViewById(R.id.login_button_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookButtonClick();
            }
        });
    }

    protected void onFacebookButtonClick() {
        // The result comes back through onActivityResult to callbackManager, then to the callback
        // registered in initView.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * The Facebook account (Graph "me" fields) is sent to the back end.
     */
    void onFacebookInfo(JSONObject object) {
        // A failed Graph request gives a null object; the progress view shown in onSuccess is
        // hidden again here.
        if (object == null) {
            showProgress(false);
            ToastUtils.showLongToast(R.string.social_login_failed);
            return;
        }
        // optString returns "" for a missing key, so an account without an email is sent with an
        // empty email.
        String id = object.optString("id");
        startSocialLogin("facebook", id, object.optString("email"), object.optString("first_name"),
                object.optString("last_name"), FacebookHelper.getFacebookProfileImage("https://graph.facebook.com/" + id + "/picture", 2));
    }

    void onGoogleAccount(GoogleSignInAccount account) {
        // No progress view is shown on the Google path at this point, so only the failure toast is
        // needed.
        if (account == null) {
            ToastUtils.showLongToast(R.string.social_login_failed);
            return;
        }
        startSocialLogin("google", account.getId(), account.getEmail(), account.getGivenName(),
                account.getFamilyName(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than Google's goes to the Facebook callback manager.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            onGoogleAccount(GooglePlusHelper.getAccount(data));
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void attemptLogin() {
        // Errors from an earlier attempt are cleared first, so only the current failure is shown.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        // The email is trimmed but the password is not, so spaces count toward its length.
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        // Checks stop at the first failure, so only one field shows an error.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            mEmailView.requestFocus();
        } else if (!MyUtils.isValidEmail(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();
        } else if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            mPasswordView.requestFocus();
        } else {
            startLoginProcess(email, password);
        }
    }

    /**
     * Posts ["login", email, password] as one JSON string. The callback gets a second
     * serialization with the password replaced.
     */
    private void startLoginProcess(String email, String password) {
        // The server reads the array by position: action, email, password.
        List<String> items = new ArrayList<>();
        items.add("login");
        items.add(email);
        items.add(password);
        // info is serialized before the password is masked, so the request itself carries the real
        // password.
        String info = new Gson().toJson(items);
        // Index 2 is the password; only the masked copy goes to the error-logging calls.
        items.set(2, "***");
        showProgress(true);
        // The call runs asynchronously and Retrofit delivers the callback on the main thread,
        // where the views are updated.
        CurrentSession.getCI().apiInterface.loginUser("vibing", "ticket", info)
                .enqueue(getLoginCallback(new Gson().toJson(items)));
    }

    private void startSocialLogin(String type, String socialId, String email, String firstName, String lastName, String picture) {
        // The array follows the argument order: action, provider type, social id, email, first
        // name, last name and picture.
        List<String> items = new ArrayList<>(Arrays.asList("sociallogin", type, socialId, email, firstName, lastName, picture));
        String info = new Gson().toJson(items);
        showProgress(true);
        // This array holds no password, so the same string is sent and used for error logging.
        CurrentSession.getCI().apiInterface.socialLogin("vibing", "ticket", info).enqueue(getLoginCallback(info));
    }

    /**
     * Shared by email and social login; logInfo is used only in the error-logging calls.
     */
    private Callback<ServerResponse<PersonProfileData>> getLoginCallback(final String logInfo) {
        return new Callback<ServerResponse<PersonProfileData>>() {
            @Override
            public void onResponse(Call<ServerResponse<PersonProfileData>> call, Response<ServerResponse<PersonProfileData>> response) {
                // The progress view is hidden first, whatever the outcome.
                showProgress(false);
                Log.d("TAG", "onResponse() called with: call = [" + call + "], response = [" + response.message() + "]");
                // A successful HTTP status can still carry a failed login; a non-null info field
                // is what marks success.
                if (response.isSuccessful()) {
                    if (response.body().info != null) {
                        onLoginSuccess(response.body().info);
                    } else {
                        // Wrong email or password: the server's message is shown and the screen stays.
                        ToastUtils.showLongToast(response.body().error);
                    }
                } else {
                    // A non-successful HTTP status shows a generic message and sends logInfo to
                    // the log call.
                    ToastUtils.showLongToast(R.string.parsing_expection);
                    MyRetrofit.initiateLogCall(logInfo);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<PersonProfileData>> call, Throwable t) {
                MyRetrofit.handleFailure(t, true, logInfo);
                showProgress(false);
            }
        };
    }

    private void onLoginSuccess(PersonProfileData profile) {
        // The profile is stored before HomeActivity starts, so it is available there.
        CurrentSession.getCI().setProfile(profile);
        Intent intent = new Intent(this, HomeActivity.class);
        // History is cleared so Back cannot return to the sign-in screens.
        MyUtils.makeIntentAsClearHistory(intent);
        startActivity(intent);
        // finish() removes this screen even if the cleared history did not.
        finish();
    }

    private boolean isPasswordValid(String password) {
        // At least four characters: "abc" fails and "abcd" passes.
        return password.length() > 3;
    }

    protected void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }
}
