/*
 * Runs the sign-in screen. It checks an email and password and posts them with device data to the
 * login endpoint, or signs in through the Facebook SDK or a Firebase OAuth provider for
 * "apple.com" and posts the resulting identity to the matching sign-up endpoint. All three server
 * replies are handled alike: code "200" stores the session in Preference and DBHelper, opens
 * MyProfileActivity and finishes this screen, while other codes show a dialog or snackbar. The
 * device fields set in inItUI are read by every request, so inItUI must run first. Facebook
 * results arrive only because onActivityResult forwards them to callbackManager.
 */
package com.org.app.lorvelor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.JWTString;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * Used as the log tag in the Apple sign-in flow and in JWT decoding.
     */
    private static String TAG = LoginActivity.class.getSimpleName();

    private TextView txtNewUser, txtForgotPass, txtTerms;
    private EditText etEmail, etPassword;
    /**
     * deviceID comes from Utils.getId and deviceType is fixed at "1". Both are set in inItUI and
     * sent with the email, Facebook and Apple requests.
     */
    private String deviceID, deviceType;
    /**
     * Every snackbar in this class is anchored to this layout, including those raised from the
     * forgot-password dialog.
     */
    private LinearLayout ll1;
    private TextView tvNote;
    /**
     * Its tag, "hidden" or "shown", records whether the password is currently masked. The click
     * handler reads the tag rather than the field's transformation.
     */
    private ImageView iv_password_eye;

    /**
     * Created once in onCreate and shared by every fbLogin call. onActivityResult must feed it, or
     * the registered FacebookCallback never fires.
     */
    private CallbackManager callbackManager;
    /**
     * Supplies pending Apple sign-in results and starts new ones in appleAccLogin.
     */
    private FirebaseAuth mAuth;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback manager and auth instance are created before inItUI and callBacks, so they
        // exist before any click handler can run.
        callbackManager = CallbackManager.Factory.create();
        mAuth = FirebaseAuth.getInstance();

        // inItUI binds the views and sets deviceID before callBacks attaches listeners that use
        // those views.
        inItUI();
        callBacks();
    }

    /**
     * Binds the views and restores the remembered email. It builds the terms line with two
     * tappable labels and shows or hides the Facebook note from a stored flag.
     */
    private void inItUI() {
        txtNewUser = (TextView) findViewById(R.id.txtNewUser);
        txtForgotPass = (TextView) findViewById(R.id.txtForgotPass);
        txtTerms = (TextView) findViewById(R.id.txtTerms);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        iv_password_eye = (ImageView) findViewById(R.id.iv_password_eye);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        tvNote = (TextView) findViewById(R.id.tvNote);
        // Starts in the masked state, so the first tap on the eye reveals the password.
        iv_password_eye.setTag("hidden");

        deviceID = Utils.getId(this);
        // This device type value is sent unchanged on every request from this screen.
        deviceType = "1";

        txtTerms.setClickable(true);
        // Ten slots cap the number of markers: an eleventh "@[" would index past the arrays.
        // Unused slots stay null and are skipped below.
        Integer[] indexStart = new Integer[10];
        Integer[] indexEnd = new Integer[10];
        Integer start;
        start = 0;
        int index = 0;
        // Collect the bounds of every @[...] marker as positions in the original text
        String answer = "By logging in you agree to the BeautyBooking's @[Terms and Conditions]\n and @[Privacy Policy]";
        // Each pass records one marker and cuts the text after its "]", adding the cut length to
        // start so positions stay relative to the full string. Here the first marker gives 49 and
        // 68 (a 20-character label), and start becomes 70. The second gives 78 and 91, and the
        // loop ends when no "@[" remains.
        while (answer.indexOf("@[") > -1) {
            // The +2 skips "@[" so the start is the label's first character. The end is the first
            // "]" after the cut, minus one, so it is the label's last character (inclusive).
            indexStart[index] = start + answer.indexOf("@[") + 2;
            indexEnd[index] = start + answer.indexOf("]") - 1;
            start = start + answer.indexOf("]") + 1;
            answer = answer.substring(answer.indexOf("]") + 1);
            index = index + 1;
        }

        // Prefills the email that the last successful login stored as remember_login. All three
        // login paths write that key.
        if (!TextUtils.isEmpty(Preference.getInstance(this).getString("remember_login"))) {
            etEmail.setText(Preference.getInstance(this).getString("remember_login"));
        }

        answer = "By logging in you agree to the BeautyBooking's @[Terms and Conditions]\n and @[Privacy Policy]";
        // Removing every "@", "[" and "]" gives the displayed text, so the positions recorded
        // above are too large by the marker characters before each label. The brackets are escaped
        // because replaceAll takes a regular expression.
        answer = answer.replaceAll("@", "").replaceAll("\\[", "").replaceAll("\\]", "");
        // A Spannable is needed so click and color spans can be attached to character ranges of
        // the text.
        Spannable span = Spannable.Factory.getInstance().newSpannable(answer);

        for (int i = 0; i < 10; i++) {
            if (indexStart[i] != null) {
                // Shift back by the three marker characters removed for this and each earlier link
                int test = ((i + 1) * 3) - 1;
                // Worked through: label 0 has test 2, giving 47 to 67, the 20-character label,
                // with the end exclusive (hence the +1). Label 1 has test 5, giving 73 to 87 for
                // its 14 characters.
                int spanStart = indexStart[i] - test;
                int ends = indexEnd[i] - test + 1;
                // Only the first two markers get click handlers, each opening ShowPDFActivity with
                // a title and a document address. A further marker would get the color alone.
                if (i == 0) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        public void onClick(View widget) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "Terms and Conditions");
                            bundle.putString("content", "https://api.beauty-booking.example/term-condition");
                            redirectTo(ShowPDFActivity.class, bundle); // eula
                        }
                    };
                    span.setSpan(clickableSpan, spanStart, ends, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (i == 1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        public void onClick(View widget) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "Privacy Policy");
                            bundle.putString("content", "https://api.beauty-booking.example/privacy-policy");
                            redirectTo(ShowPDFActivity.class, bundle);
                        }
                    };
                    span.setSpan(clickableSpan, spanStart, ends, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The accent color goes on every recorded range, whether or not it has a click
                // handler.
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), spanStart, ends, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        txtTerms.setText(span);
        // LinkMovementMethod is what makes taps on a ClickableSpan reach its onClick. setClickable
        // alone does not dispatch them.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // The note's visibility depends only on the show_facebook_note preference.
        if (Preference.getInstance(this).getBoolean("show_facebook_note")) {
            tvNote.setVisibility(View.VISIBLE);
        } else {
            tvNote.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches listeners for the password eye, the new-user link and the forgot-password link.
     */
    private void callBacks() {

        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is iv_password_eye itself, so its tag decides the direction.
                // Each branch flips the tag, swaps the icon and changes the transformation
                // together, keeping the three in step.
                if (view.getTag().toString().equals("hidden")) {
                    iv_password_eye.setTag("shown");
                    iv_password_eye.setImageResource(R.drawable.ic_password_eye);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation is
                    // switched.
                    etPassword.setSelection(etPassword.getText().length());
                } else {
                    iv_password_eye.setTag("hidden");
                    iv_password_eye.setImageResource(R.drawable.ic_password_eye_hidden);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                }
            }
        });

        txtNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-user link reuses onBackPressed, which opens SignupActivity and closes
                // this screen.
                onBackPressed();
            }
        });

        txtForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is an inner class, so its buttons can call this activity's helpers
                // and onForgetPasswordApi.
                ForgetPasswordDialouge dialouge = new ForgetPasswordDialouge(LoginActivity.this);
                // Requests the soft keyboard as the dialog appears, since its only input is an
                // email field.
                dialouge.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // With cancel disabled, back presses and outside taps do not close it. Only its
                // cancel button or a valid submit dismisses it.
                dialouge.setCancelable(false);
                dialouge.show();
            }
        });
    }

    /**
     * Checks in a fixed order and stops at the first failure: connectivity, blank email, email
     * format, then blank password. Only when all pass is the keyboard hidden and the request sent.
     * Field errors also move focus to the failing field.
     */
    public void onLogin(View view) {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            etEmail.requestFocus();
            etEmail.setError(getString(R.string.alert_email_cant_be_blank));
        } else if (!Utils.isValidEmail(etEmail.getText().toString())) {
            etEmail.requestFocus();
            etEmail.setError(getString(R.string.alert_valid_email));
        } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            etPassword.requestFocus();
            etPassword.setError(getString(R.string.alert_password_cant_be_blank));
        } else {
            hideKeyBoard(view);
            onLoginApi();
        }
    }

    /**
     * Posts the trimmed email, the raw password, the device ID and type, the push token and the
     * app version. The progress shown here is hidden first thing in both callbacks.
     */
    public void onLoginApi() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", etEmail.getText().toString().trim());
        params.put("password", etPassword.getText().toString());
        params.put("device_id", deviceID);
        params.put("device_type", deviceType);
        params.put("push_token", FirebaseInstanceId.getInstance().getToken());
        params.put("android_version", Utils.getAppVersionCode(this));
        Call<LoginResponse> call = apiService.login(params);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views directly.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // body() is null for a non-success HTTP status, and then getCode throws. That
                    // case and a null code in the switch below both land in the catch and show the
                    // try-again message.
                    LoginResponse lr = response.body();
                    final String code = lr.getCode();
                    String message = lr.getMessage();

                    // Codes are compared as strings. "200" logs in, "216" opens a verification
                    // dialog offering to resend the link, and "219" opens a login-disabled dialog.
                    // Any other code shows the server message if there is one.
                    switch (code) {
                        case "200":
                            LoginResponse.Data data = lr.getData();
                            String firsttimelogin = data.getFirsttimelogin();
                            // A missing first-time flag becomes "0". The value is both stored as
                            // firsttimekey and passed to MyProfileActivity as show_selpopup.
                            if (firsttimelogin == null) {
                                firsttimelogin = "0";
                            }
                            // The session is written before redirecting, so the next screen can
                            // read id, token and status. intValue() throws if the server omits one
                            // of these numbers, which falls to the catch.
                            Preference.getInstance(LoginActivity.this).put("id", data.getId().intValue());
                            Preference.getInstance(LoginActivity.this).put("token", data.getToken());
                            Preference.getInstance(LoginActivity.this).put("status", data.getStatus().intValue());
                            Preference.getInstance(LoginActivity.this).put("from_fb", false); // user is not login using facebook
                            Preference.getInstance(LoginActivity.this).put("remember_login", data.getEmail());
                            Preference.getInstance(LoginActivity.this).put("pref_type", data.getType());
                            Preference.getInstance(LoginActivity.this).put("firsttimekey", firsttimelogin);
                            Preference.getInstance(LoginActivity.this).put("user_country_code", data.getCountryCode());
                            Preference.getInstance(LoginActivity.this).put("user_country_name", data.getCountryName());

                            // Flag 0 stores require_pwd_reset as true and 1 as false. Any other
                            // number leaves the stored value unchanged. A missing flag throws into
                            // the catch, after the preferences above have already been written.
                            if (data.getPasswordResetFlag().intValue() == 0) {
                                Preference.getInstance(LoginActivity.this).put("require_pwd_reset", true);
                            } else if (data.getPasswordResetFlag().intValue() == 1) {
                                Preference.getInstance(LoginActivity.this).put("require_pwd_reset", false);
                            }

                            // The same response data is also saved through DBHelper, alongside the
                            // preferences.
                            DBHelper.getInstance(LoginActivity.this).insertUserInfo(data);
                            Log.d("pulkit", "datafor" + firsttimelogin);

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "login");
                            bundle.putString("show_selpopup", firsttimelogin);
                            // The profile screen opens before finish(), so this screen leaves the
                            // back stack and back from the profile does not return here.
                            redirectTo(MyProfileActivity.class, bundle);
                            Bundle param = new Bundle();
                            param.putString("email", etEmail.getText().toString().trim());
                            // The event records the email read again from the field, not the one
                            // returned by the server.
                            Utils.logMyEvents(LoginActivity.this, "login", param);
                            finish();
                            break;
                        case "216":
                            // The dialog's button calls onResendLink with the email currently
                            // typed in the login field.
                            AlertDialogFactory.alertBox(LoginActivity.this, "Verification!", message, "Resend Link", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onResendLink(etEmail.getText().toString().trim());
                                }
                            }, true);
                            break;
                        case "219":
                            // The contact button hands the support address to sendEmail.
                            AlertDialogFactory.alertBox(LoginActivity.this, "Login disabled", "Please Contact Administrator.", getString(R.string.lbl_contact), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendEmail("support@beauty-booking.example");
                                }
                            }, true);
                            break;
                        default:
                            // For unknown codes, an empty or null message shows nothing at all.
                            if (!TextUtils.isEmpty(message)) {
                                showSnackbarLonText(ll1, message);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }

    /**
     * Starts the Facebook login with public_profile and email permissions, then registers the
     * callback. Registering right after starting still works because the result is delivered later
     * through onActivityResult and callbackManager. A new callback is registered on each call that
     * passes the connectivity check.
     */
    public void fbLogin(View view) {
        if (Utils.getConnectivityStatus(LoginActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // Progress stays up across the profile request and, on success, through
                    // SignUpWithFacebookApi, whose callbacks hide it.
                    showProgress(true, getResources().getString(R.string.msg_please_wait));
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        if (object != null) {
                                            // getString throws JSONException when a key is absent,
                                            // so an account without an email ends in the catch.
                                            // The picture URL is read from picture.data.url, which
                                            // the fields parameter below requests.
                                            String email = object.getString("email");
                                            String name = object.getString("name");
                                            String social_id = object.getString("id");
                                            String profile_pic = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                            SignUpWithFacebookApi(email, name, social_id, profile_pic);
                                        } else {
                                            showProgress(false, "");
                                            // The anchor here is found by the same id as ll1,
                                            // through the window's root view.
                                            showSneckBar(getWindow().getDecorView().getRootView().findViewById(R.id.ll1), "Facebook Not Responding!");
                                        }
                                    } catch (JSONException e) {
                                        showProgress(false, "");
                                        // A missing email key produces the message "No value for
                                        // email", which is matched case-insensitively to show a
                                        // specific hint. Any other JSON error shows its raw
                                        // message.
                                        if (e.getMessage().equalsIgnoreCase("No value for email")) {
                                            showSneckBar(getWindow().getDecorView().getRootView().findViewById(R.id.ll1), "This Facebook Account Does Not Contain Email");
                                        } else {
                                            showSneckBar(getWindow().getDecorView().getRootView().findViewById(R.id.ll1), e.getMessage());
                                        }
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Requests the fields read in onCompleted, plus gender, with a large picture
                    // so that picture.data.url is present.
                    parameters.putString("fields", "id,name,email,gender,picture.type(large)");
                    request.setParameters(parameters);
                    // Runs asynchronously. Every failure path in onCompleted hides the progress
                    // itself.
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    // Logging out on cancel drops any Facebook session before the next attempt.
                    LoginManager.getInstance().logOut();
                    showSneckBar(ll1, getString(R.string.cancel_request));
                }

                @Override
                public void onError(FacebookException error) {
                    showSneckBar(ll1, error.getMessage().toString());
                }
            });
        }
    }

    /**
     * Posts the Facebook identity with the same device fields as the email login. The reply is
     * handled like onLoginApi, except that there is no "216" case and no password-reset flag is
     * read. It also stores from_fb as true and shows the throwable's own message on failure.
     */
    private void SignUpWithFacebookApi(String email, String name, String facebookId, String profilePic) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("facebook_id", facebookId);
        params.put("name", name);
        params.put("profile_pic", profilePic);
        params.put("device_id", deviceID);
        params.put("device_type", deviceType);
        params.put("push_token", FirebaseInstanceId.getInstance().getToken());
        params.put("android_version", Utils.getAppVersionCode(LoginActivity.this));
        Call<LoginResponse> call = apiService.signUpWithFacebook(params);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    LoginResponse lr = response.body();
                    final String code = lr.getCode();
                    String message = lr.getMessage();

                    Log.d("LOGIN :", "RESPONSE CODE : " + code);

                    switch (code) {
                        case "200":
                            LoginResponse.Data data = lr.getData();
                            String firsttimelogin = data.getFirsttimelogin();
                            if (firsttimelogin == null) {
                                firsttimelogin = "0";
                            }
                            Preference.getInstance(LoginActivity.this).put("id", data.getId().intValue());
                            Preference.getInstance(LoginActivity.this).put("token", data.getToken());
                            Preference.getInstance(LoginActivity.this).put("status", data.getStatus().intValue());
                            Preference.getInstance(LoginActivity.this).put("from_fb", true); // user login using facebook_
                            Preference.getInstance(LoginActivity.this).put("remember_login", data.getEmail());
                            Preference.getInstance(LoginActivity.this).put("pref_type", data.getType());
                            Preference.getInstance(LoginActivity.this).put("firsttimekey", firsttimelogin);
                            Preference.getInstance(LoginActivity.this).put("user_country_code", data.getCountryCode());
                            Preference.getInstance(LoginActivity.this).put("user_country_name", data.getCountryName());

                            DBHelper.getInstance(LoginActivity.this).insertUserInfo(data);

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "login");
                            bundle.putString("show_selpopup", firsttimelogin);
                            redirectTo(MyProfileActivity.class, bundle);
                            // This Bundle is a new local inside the callback, separate from the
                            // request map of the same name.
                            Bundle params = new Bundle();
                            params.putString("method","facebookLogin");
                            // The email logged here is the address received from Facebook.
                            params.putString("email",email);
                            Utils.logMyEvents(LoginActivity.this, "Facebook_Login", params);
                            finish();
                            break;
                        case "219":
                            AlertDialogFactory.alertBox(LoginActivity.this, "Login disabled", "Please Contact Administrator.", getString(R.string.lbl_contact), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendEmail("support@beauty-booking.example");
                                }
                            }, true);
                            break;
                        default:
                            if (!TextUtils.isEmpty(message)) {
                                showSneckBar(ll1, message);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                // Failures show the throwable's message rather than the fixed connection text used
                // by the email login.
                showSneckBar(ll1, t.getMessage());
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        redirectTo(SignupActivity.class);
        finish();
    }

    /**
     * Asks for an email and, when it passes the same checks as the login form, dismisses itself
     * and calls onForgetPasswordApi. As a non-static inner class it uses this activity's ll1,
     * helpers and string resources.
     */
    class ForgetPasswordDialouge extends Dialog {

        private TextView no, yes;
        private EditText email;

        public ForgetPasswordDialouge(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout supplies the cancel, submit and etEmail views. Lookup runs in the
            // dialog's own window, so this etEmail is not the login form's field with the same id.
            setContentView(R.layout.itemedittext);

            no = (TextView) findViewById(R.id.cancel);
            yes = (TextView) findViewById(R.id.submit);
            email = (EditText) findViewById(R.id.etEmail);

            // The button labels are set in code, replacing whatever the shared layout provides.
            no.setText(getString(R.string.cancel));
            yes.setText(getString(R.string.submit));

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(v);
                    dismiss();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the login form, the format check here trims the email first. A
                    // connectivity failure leaves the dialog open.
                    if (Utils.getConnectivityStatus(LoginActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else if (TextUtils.isEmpty(email.getText().toString().trim())) {
                        email.requestFocus();
                        email.setError(getString(R.string.alert_email_cant_be_blank));
                    } else if (!Utils.isValidEmail(email.getText().toString().trim())) {
                        email.requestFocus();
                        email.setError(getString(R.string.alert_valid_email));
                    } else {
                        hideKeyBoard(view);
                        // The dialog is dismissed before the request starts, so the progress
                        // indicator and the result snackbar show on the activity.
                        dismiss();
                        onForgetPasswordApi(email.getText().toString().trim());
                    }
                }
            });
        }
    }

    /**
     * Sends only the email. Code "211" shows a fixed confirmation, and any other code shows the
     * server message if it is not empty. A null body throws inside the try and ends in the
     * try-again message.
     */
    public void onForgetPasswordApi(String email) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        Call<LoginResponse> call = apiService.forgotPassword(params);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("211")) {
                        showSneckBar(ll1, "Password Reset Has Been Sent To Your Email");
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }

    /**
     * Called from the "216" dialog with the email typed in the login field. Success here is code
     * "200", whereas the reset request uses "211".
     */
    public void onResendLink(String email) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        Call<LoginResponse> call = apiService.resendLink(params);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        showSneckBar(ll1, getString(R.string.success_msj));
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to callbackManager delivers Facebook login results to the callback registered
        // in fbLogin. This runs before the superclass handler.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hashes each signing certificate with SHA-1 (the "SHA" algorithm name) and logs it
     * Base64-encoded. The hash reaches only the log: every path returns the empty string. Flag 0
     * is Base64.DEFAULT, which ends the output with a newline.
     */
    public String generateKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest is created per signature, so each logged hash covers one
                // certificate only.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return "";
    }

    /**
     * Signs in with the "apple.com" OAuth provider through Firebase. If a pending result exists,
     * it is completed; otherwise a new flow starts, and both branches handle the outcome the same
     * way. Failure, cancel and missing-user paths hide progress directly. The success path leaves
     * that to callAppleLoginApi's callbacks.
     */
    public void appleAccLogin(View view) {
        if (Utils.getConnectivityStatus(LoginActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            showProgress(true, getResources().getString(R.string.msg_please_wait));
            OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

            // A non-null pending result means an earlier provider sign-in is still completing, so
            // it is finished here instead of starting a second flow.
            Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
            if (pendingResultTask != null) {
                // There's something already here! Finish the sign-in for your user.
                pendingResultTask
                        .addOnSuccessListener(
                                new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult authResult) {
                                        // Progress is shown again here and stays up until
                                        // callAppleLoginApi's reply, or until a failure below
                                        // hides it.
                                        showProgress(true, getResources().getString(R.string.msg_please_wait));
                                        // User is signed in.
                                        Log.d(TAG + " : ", "checkPending:onSuccess:" + authResult);

                                        FirebaseUser authResultUser = authResult.getUser();
                                        try {
                                            if (authResultUser != null) {
                                                // A missing display name or email becomes an empty
                                                // string, and that is what the server receives.
                                                String userDisplayName = authResultUser.getDisplayName() != null && !authResultUser.getDisplayName().isEmpty() ? authResultUser.getDisplayName() : "";
                                                String userEmail = authResultUser.getEmail() != null && !authResultUser.getEmail().isEmpty() ? authResultUser.getEmail() : "";

                                                final String finalUserDisplayName = userDisplayName;
                                                final String finalUserEmail = userEmail;
                                                // getIdToken(true) forces a fresh token. Its claims
                                                // carry the provider user id that decodeJwtString
                                                // extracts.
                                                authResultUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                    public void onComplete(Task<GetTokenResult> task) {
                                                        if (task.isSuccessful()) {
                                                            String idToken = task.getResult().getToken();

                                                            callAppleLoginApi(finalUserEmail, finalUserDisplayName, idToken);
                                                        } else {
                                                            // A failed token fetch only hides progress; no
                                                            // message is shown.
                                                            showProgress(false, "");
                                                        }
                                                    }
                                                });
                                            } else {
                                                showProgress(false, "");
                                            }
                                        } catch (Exception e) {
                                            showProgress(false, "");
                                            Log.e("Exception : ", e.getMessage() + "");
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w(TAG, "checkPending:onFailure", e);
                                showProgress(false, "");
                            }
                        }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        showProgress(false, "");
                        showSneckBar(ll1, getString(R.string.cancel_request));
                    }
                });
            } else {
                //There's no pending result, call startActivityForSignInWithProvider().
                Log.d(TAG, "pending: null");
                // With no pending result, a new provider flow is started from this activity.
                mAuth.startActivityForSignInWithProvider(LoginActivity.this, provider.build())
                        .addOnSuccessListener(
                                new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult authResult) {
                                        showProgress(true, getResources().getString(R.string.msg_please_wait));
                                        // User is signed in.
                                        Log.d(TAG, "activitySignIn:onSuccess:" + authResult.getUser());

                                        FirebaseUser authResultUser = authResult.getUser();
                                        try {
                                            if (authResultUser != null) {
                                                String userDisplayName = authResultUser.getDisplayName() != null && !authResultUser.getDisplayName().isEmpty() ? authResultUser.getDisplayName() : "";
                                                String userEmail = authResultUser.getEmail() != null && !authResultUser.getEmail().isEmpty() ? authResultUser.getEmail() : "";

                                                final String finalUserDisplayName = userDisplayName;
                                                final String finalUserEmail = userEmail;
                                                authResultUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                    public void onComplete(Task<GetTokenResult> task) {
                                                        if (task.isSuccessful()) {
                                                            String idToken = task.getResult().getToken();

                                                            callAppleLoginApi(finalUserEmail, finalUserDisplayName, idToken);
                                                        } else {
                                                            showProgress(false, "");
                                                        }
                                                    }
                                                });
                                            } else {
                                                showProgress(false, "");
                                            }
                                        } catch (Exception e) {
                                            showProgress(false, "");
                                            Log.e("Exception : ", e.getMessage() + "");
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w(TAG, "activitySignIn:onFailure", e);
                                showProgress(false, "");
                            }
                        }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        showProgress(false, "");
                        showSneckBar(ll1, getString(R.string.cancel_request));
                    }
                });
            }
        }
    }

    /**
     * Posts the Apple identity. apple_id is the provider user id taken from the Firebase ID token,
     * or an empty string when it cannot be read. The reply is handled like the Facebook sign-up,
     * including storing from_fb as true.
     */
    private void callAppleLoginApi(String strEmail, String strName, String idToken) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", strEmail);
        // The token is decoded on the calling thread before the request is built.
        params.put("apple_id", decodeJwtString(idToken));
        params.put("name", strName);
        params.put("device_id", deviceID);
        params.put("device_type", deviceType);
        params.put("push_token", FirebaseInstanceId.getInstance().getToken());
        params.put("android_version", Utils.getAppVersionCode(LoginActivity.this));
        Call<LoginResponse> call = apiService.signUpWithApple(params);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    LoginResponse lr = response.body();
                    final String code = lr.getCode();
                    String message = lr.getMessage();

                    Log.d("APPLE LOGIN :", "RESPONSE CODE : " + code);

                    switch (code) {
                        case "200":
                            LoginResponse.Data data = lr.getData();
                            String firsttimelogin = data.getFirsttimelogin();
                            if (firsttimelogin == null) {
                                firsttimelogin = "0";
                            }
                            Preference.getInstance(LoginActivity.this).put("id", data.getId().intValue());
                            Preference.getInstance(LoginActivity.this).put("token", data.getToken());
                            Preference.getInstance(LoginActivity.this).put("status", data.getStatus().intValue());
                            Preference.getInstance(LoginActivity.this).put("from_fb", true);
                            Preference.getInstance(LoginActivity.this).put("remember_login", data.getEmail());
                            Preference.getInstance(LoginActivity.this).put("pref_type", data.getType());
                            Preference.getInstance(LoginActivity.this).put("firsttimekey", firsttimelogin);
                            Preference.getInstance(LoginActivity.this).put("user_country_code", data.getCountryCode());
                            Preference.getInstance(LoginActivity.this).put("user_country_name", data.getCountryName());

                            DBHelper.getInstance(LoginActivity.this).insertUserInfo(data);

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "login");
                            bundle.putString("show_selpopup", firsttimelogin);
                            redirectTo(MyProfileActivity.class, bundle);
                            Bundle params = new Bundle();
                            params.putString("method","AppleLogin");
                            params.putString("email",strEmail);
                            // Logged under its own event name, with the email that came from the
                            // Firebase user.
                            Utils.logMyEvents(LoginActivity.this, "Apple_Login", params);
                            finish();
                            break;
                        case "219":
                            AlertDialogFactory.alertBox(LoginActivity.this, "Login disabled", "Please Contact Administrator.", getString(R.string.lbl_contact), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendEmail("support@beauty-booking.example");
                                }
                            }, true);
                            break;
                        default:
                            if (!TextUtils.isEmpty(message)) {
                                showSneckBar(ll1, message);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, t.getMessage());
            }
        });
    }

    /**
     * Parses the token with the JWT library, reads the firebase claim as JWTString.Firebase and
     * returns the first apple.com identity. It returns an empty string when the token cannot be
     * decoded, when the claim is absent, or when any step throws, such as on an empty identities
     * list or a null nested field.
     */
    private String decodeJwtString(String idToken) {
        String idTokenProviderId = "";
        try {
            JWT jwt = new JWT(idToken);
            Map<String, Claim> decoded_claims = jwt.getClaims();

            JWTString.Firebase firebase = decoded_claims.get("firebase") != null ? decoded_claims.get("firebase").asObject(JWTString.Firebase.class) : null;

            idTokenProviderId = firebase != null ? firebase.getIdentities().getAppleCom().get(0) : "";
            Log.e(TAG + " id_token : ", idTokenProviderId + "");
        } catch (DecodeException e) {
            Log.e(TAG + " DecodeException : ", e.getMessage() + "");
        } catch (Exception e) {
            Log.e(TAG + " Exception : ", e.getMessage() + "");
        }

        return idTokenProviderId;
    }
}
