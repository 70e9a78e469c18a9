/*
 * Drives the account creation screen: it either validates a form and posts it to the sign-up
 * endpoint, or runs a Facebook or Apple sign-in and forwards the resulting identity to a matching
 * server endpoint. onCreate binds the views, builds the tappable terms text and attaches the
 * eye-toggle and login-link listeners, while the public View handlers fbLogin, onRegistration and
 * appleLogin start each flow. Every server call sends the device id, device type "1", the Firebase
 * push token and the app version, and its callbacks hide the progress indicator shown at the
 * start. A "200" reply to a Facebook or Apple call stores session values in Preference and the
 * local database and opens MyProfileActivity, whereas a "200" form sign-up sends the user on to
 * LoginActivity.
 */
package com.org.app.lorvelor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user sign up with email &amp; password, Facebook or Apple.
 */
public class SignupActivity extends BaseActivity {

    /*
    UI Objects
     */
    private ScrollView ll1;
    private TextView login, txtTerms;
    private EditText etFName, etLName, etEmail, etPassword, etConfPassword;
    private RadioGroup rgUserType;
    private ImageView iv_password_eye, iv_confirm_password_eye;

    /*
    Other fields
     */
    private static String TAG = SignupActivity.class.getSimpleName();
    /**
     * deviceID and deviceType are filled once in inItUI and reused by all three API calls;
     * user_type is written during onRegistration's validation and read by SignUpApi, so SignUpApi
     * depends on that validation having run first.
     */
    private String deviceID, deviceType, user_type = "";
    /**
     * Receives Facebook login results, which arrive only because onActivityResult forwards every
     * activity result to it.
     */
    private CallbackManager callbackManager;
    /**
     * Firebase auth instance used by appleLogin for both the pending-result check and the provider
     * sign-in.
     */
    private FirebaseAuth mAuth;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        // getInstance is static, so calling it through the not-yet-assigned field is resolved on
        // the class and does not dereference the null field.
        mAuth = mAuth.getInstance();
        // Views must be bound before callBacks runs, because callBacks attaches listeners to these
        // same fields.
        inItUI();
        callBacks();

    }

    private void inItUI() {
        // link view to xml
        ll1 = findViewById(R.id.ll1);
        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfPassword = findViewById(R.id.etConfPassword);
        iv_password_eye = findViewById(R.id.iv_password_eye);
        iv_confirm_password_eye = findViewById(R.id.iv_confirm_password_eye);
        login = findViewById(R.id.txtLogin);
        txtTerms = findViewById(R.id.txtTerms);
        rgUserType = findViewById(R.id.rgUserType);

        // The tag holds each eye icon's toggle state, read by the listeners in callBacks; starting
        // at "hidden" makes the first tap reveal the text.
        iv_password_eye.setTag("hidden");
        iv_confirm_password_eye.setTag("hidden");
        deviceID = Utils.getId(this);
        // Sent unchanged as device_type to the form, Facebook and Apple endpoints.
        deviceType = "1";
        txtTerms.setClickable(true);
        // Ten slots cap the number of @[...] markers; an eleventh marker would throw
        // ArrayIndexOutOfBoundsException in the loop below.
        Integer[] startIndex = new Integer[10];
        Integer[] endIndex = new Integer[10];
        // start counts markers found so far; next is how many characters of the original text have
        // been cut off the front of termText, so local indexes can be turned into absolute ones.
        Integer start = 0;
        Integer next = 0;
        // Each link is written as @[label]; the loop records where every label sits in this
        // marked-up text, and the markers are stripped later.
        String termText = "By creating an account, you agree to the Glamora's @[Terms and Conditions]\n and @[Privacy Policy]";
        // collect start/end positions of each @[...] link marker in the full text
        while (termText.indexOf("@[") > -1) {
            // Absolute index of the label's first character, just past "@[". For the first marker
            // "@" is at 51, so startIndex[0] = 0 + 51 + 2 = 53.
            startIndex[start] = next + termText.indexOf("@[") + 2;
            // Absolute index of the label's last character, just before "]". The first "]" is at
            // 73, so endIndex[0] = 72; the code assumes every "@[" has a "]" after it.
            endIndex[start] = next + termText.indexOf("]") - 1;
            // After the first marker, next = 0 + 73 + 1 = 74 and the rest is "\n and @[Privacy
            // Policy]", so the second pass gives startIndex[1] = 74 + 6 + 2 = 82, endIndex[1] = 74
            // + 22 - 1 = 95 and leaves an empty string, which ends the loop.
            next = next + termText.indexOf("]") + 1;
            termText = termText.substring(termText.indexOf("]") + 1);
            start++;
        }

        //Replace all symbols [,],@
        String finalString = "By creating an account, you agree to the Glamora's @[Terms and Conditions]\n and @[Privacy Policy]"
                .replaceAll("@", "").replaceAll("\\[", "").replaceAll("\\]", "");
        // A Spannable lets click and color spans be attached to ranges of the displayed string.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(finalString);
        for (int i = 0; i < 10; i++) {
            if (startIndex[i] != null) {
                // shift by the marker characters removed up to and including this link
                int diff = ((i + 1) * 3) - 1;
                int fIndex, sIndex;
                // The subtraction holds only if each marker is exactly "@[" plus "]" and the text
                // has no other @, [ or ]. For link 0, diff = 2 gives 51 to 71 (end exclusive),
                // which is "Terms and Conditions"; for link 1, diff = 5 gives 77 to 91, which is
                // "Privacy Policy".
                fIndex = startIndex[i] - diff;
                sIndex = endIndex[i] - diff + 1;

                // Only the first two markers get click handlers; any later marker would be colored
                // but not tappable.
                if (i == 0) {
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putString("title", "Terms and Conditions");
                            b.putString("content", "https://api.glamora.example/term-condition");
                            // ShowPDFActivity is handed the title and the document address through
                            // the "title" and "content" bundle keys.
                            redirectTo(ShowPDFActivity.class, b);
                        }
                    }, fIndex, sIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (i == 1) {
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putString("title", "Privacy Policy");
                            b.putString("content", "https://api.glamora.example/privacy-policy");
                            redirectTo(ShowPDFActivity.class, b);
                        }
                    }, fIndex, sIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Every recorded link is given the accent color, whether or not it also received a
                // click handler.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), fIndex, sIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        txtTerms.setText(spannable);
        // ClickableSpan.onClick fires only when the TextView uses LinkMovementMethod; without it
        // the links would be colored but would do nothing.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Attaches the two eye-icon toggles and the link to the login screen; the views must already
     * be bound by inItUI.
     */
    private void callBacks() {
        //show hide password click handled
        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, not the icon image, decides the direction of the toggle, so the tag and
                // the transformation method must always be changed together.
                if (view.getTag().toString().equals("hidden")) {
                    iv_password_eye.setTag("shown");
                    iv_password_eye.setImageResource(R.drawable.ic_password_eye);
                    // HideReturnsTransformationMethod shows the characters as plain text, and
                    // PasswordTransformationMethod in the other branch masks them again.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after the display changes, so
                    // the user can keep typing where they left off.
                    etPassword.setSelection(etPassword.getText().length());
                } else {
                    iv_password_eye.setTag("hidden");
                    iv_password_eye.setImageResource(R.drawable.ic_password_eye_hidden);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                }
            }
        });

        //show hide confirm password click handled
        iv_confirm_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same tag-driven toggle as the password eye, applied to the confirm-password
                // field.
                if (view.getTag().toString().equals("hidden")) {
                    iv_confirm_password_eye.setTag("shown");
                    iv_confirm_password_eye.setImageResource(R.drawable.ic_password_eye);
                    etConfPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etConfPassword.setSelection(etConfPassword.getText().length());
                } else {
                    iv_confirm_password_eye.setTag("hidden");
                    iv_confirm_password_eye.setImageResource(R.drawable.ic_password_eye_hidden);
                    etConfPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etConfPassword.setSelection(etConfPassword.getText().length());
                }
            }
        });

        //redirect to login page
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectTo(LoginActivity.class);
                // Finishing removes this screen, so pressing back from the login screen does not
                // return here.
                finish();
            }
        });
    }

    /**
     * perform facebook signup by using facebook account
     *
     * @param v
     */
    public void fbLogin(View v) {
        // check internet connection
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            // Stops before any Facebook login UI is opened while the device is offline.
            return;
        }

        // request permission to use facebook details in app
        LoginManager.getInstance().logInWithReadPermissions(
                SignupActivity.this,
                Arrays.asList("public_profile", "email"));

        // The callback is registered on every tap, each time after the login flow has been
        // started.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        // The progress indicator stays visible until the Graph callback or
                        // SignUpWithFacebookApi hides it.
                        showProgress(true, getResources().getString(R.string.msg_please_wait));

                        // get user response
                        GraphRequest request = GraphRequest.newMeRequest(
                                result.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        String email, name, id, imageUrl;
                                        try {
                                            if (object != null) {
                                                // org.json's getString throws JSONException when a
                                                // key is absent; the catch below checks for the
                                                // message "No value for email" to give a specific
                                                // hint.
                                                email = object.getString("email");
                                                name = object.getString("name");
                                                id = object.getString("id");
                                                // The picture URL sits two levels down, under
                                                // picture.data.url, which matches the
                                                // picture.type(large) field requested below.
                                                imageUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                                // The progress indicator is left on here, because
                                                // SignUpWithFacebookApi hides it in its own
                                                // callbacks.
                                                SignUpWithFacebookApi(email, name, id, imageUrl);
                                            } else {
                                                showProgress(false, "");
                                                // Looks up the same ll1 view through the window's
                                                // decor view to anchor the snackbar.
                                                showSneckBar(getWindow().getDecorView().getRootView().findViewById(R.id.ll1), "Facebook Not Responding!");
                                            }
                                        } catch (JSONException e) {
                                            showProgress(false, "");

                                            // The comparison is case-insensitive; any other JSON
                                            // error, such as a missing name or picture, shows its
                                            // raw message instead.
                                            if (e.getMessage().equalsIgnoreCase("No value for email")) {
                                                showSneckBar(getWindow().getDecorView().getRootView().findViewById(R.id.ll1), "This Facebook Account Does Not Contain Email");

                                            } else {
                                                showSneckBar(getWindow().getDecorView().getRootView().findViewById(R.id.ll1), e.getMessage());

                                            }
                                        }
                                    }
                                });

                        // fields to fetch from the facebook profile
                        Bundle parameters = new Bundle();
                        // gender is requested but is not read in onCompleted.
                        parameters.putString("fields", "id,name,email,gender,picture.type(large)");
                        request.setParameters(parameters);
                        // Runs the Graph request off the main thread; onCompleted is called later
                        // with the profile JSON.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Logging out of Facebook on cancel clears the partial session so the next
                        // attempt starts fresh.
                        LoginManager.getInstance().logOut();
                        showSneckBar(ll1, getString(R.string.cancel_request));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        showSneckBar(ll1, error.getMessage().toString());
                    }
                });
    }


    /**
     * Check all valid parameter and call SignUp api for sign up a user in app.
     *
     * @param v
     */
    public void onRegistration(View v) {

        // check internet connection
        if (Utils.getConnectivityStatus(SignupActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else if (TextUtils.isEmpty(etFName.getText().toString().trim())) {
            etFName.requestFocus();
            etFName.setError(getString(R.string.fname_cant_be_blank));

        } else if (etFName.getText().toString().equals(".")) {
            etFName.requestFocus();
            etFName.setError(getString(R.string.enter_valid_first_name));

        } else if (TextUtils.isEmpty(etLName.getText().toString().trim())) {
            etLName.requestFocus();
            etLName.setError(getString(R.string.lname_cant_be_blank));

        } else if (etLName.getText().toString().equals(".")) {
            etLName.requestFocus();
            etLName.setError(getString(R.string.enter_valid_last_name));

        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            etEmail.requestFocus();
            etEmail.setError("Enter Email");

        } else if (!Utils.isValidEmail(etEmail.getText().toString().trim())) {
            etEmail.requestFocus();
            etEmail.setError(getString(R.string.alert_valid_email));

        } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            etPassword.requestFocus();
            etPassword.setError(getString(R.string.alert_password_cant_be_blank));

        } else if (etPassword.getText().toString().trim().length() < 6) {
            etPassword.requestFocus();
            etPassword.setError(getString(R.string.alert_password_length));

        } else if (!Utils.isValidPassword(etPassword.getText().toString())) {
            etPassword.requestFocus();
            etPassword.setError(getString(R.string.error_valid_password));

        } else if (TextUtils.isEmpty(etConfPassword.getText().toString().trim())) {
            etConfPassword.requestFocus();
            etConfPassword.setError(getString(R.string.alert_confire_pass_cant_be_blank));

        } else if (!etPassword.getText().toString().equals(etConfPassword.getText().toString())) {
            etConfPassword.requestFocus();
            etConfPassword.setError(getString(R.string.alert_pass_must_be_same));

        } else if (TextUtils.isEmpty(user_type = getSelectedUserType())) {
            showSneckBar(ll1, "Select User Type");

        } else {
            // all fields valid, call sign up api
            hideKeyBoard(v);
            SignUpApi();
        }
    }

    /**
     * To handle activity results use in facebook api call
     * for getting user details
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for the Facebook SDK, whose login result reaches the registered
        // FacebookCallback only through callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the checked radio button to the server's user type code; with nothing checked
     * getCheckedRadioButtonId returns -1, no case matches and "" is returned.
     */
    private String getSelectedUserType() {
        String user_type = "";
        switch (rgUserType.getCheckedRadioButtonId()) {
            case R.id.rbClient:
                user_type = "5";
                break;
            case R.id.rbProfessional:
                user_type = "6";
                break;
            case R.id.rbEstOwner:
                user_type = "4";
                break;
            case R.id.rbStudent:
                user_type = "7";
                break;
            case R.id.rbOwnerProfBoth:
                user_type = "8";
                break;
        }
        return user_type;
    }

    /**
     * Call Sign up api to register a user in app
     */
    private void SignUpApi() {
        // Both callbacks below hide this indicator before doing anything else.
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", etEmail.getText().toString().trim());
        // The password is sent untrimmed, matching the value that isValidPassword checked.
        params.put("password", etPassword.getText().toString());
        params.put("first_name", etFName.getText().toString().trim());
        params.put("last_name", etLName.getText().toString().trim());
        params.put("device_id", deviceID);
        params.put("device_type", deviceType);
        params.put("push_token", FirebaseInstanceId.getInstance().getToken());
        // Relies on onRegistration having set user_type just before this call.
        params.put("type", user_type);
        params.put("android_version", Utils.getAppVersionCode(this));
        apiInterface.signUp(params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // Retrofit gives a null body for non-2xx replies, so that case throws a
                    // NullPointerException and ends in the generic "try again" message; only the
                    // code string "200" counts as success.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        // The dialog is created non-cancelable, so the user has to tap OK to
                        // continue to the login screen.
                        AlertDialogFactory.alertBox(SignupActivity.this,
                                getString(R.string.success),
                                getString(R.string.success_signup),
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        redirectTo(LoginActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The analytics event records the email read from the
                                        // field at the moment OK is tapped.
                                        bundle.putString("email", etEmail.getText().toString().trim());
                                        Utils.logMyEvents(SignupActivity.this, "sign_up", bundle);
                                        finish();
                                    }
                                }, false);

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
                showSneckBar(ll1, t.getMessage());
            }
        });
    }


    /**
     * Called only from the Graph callback, with the progress indicator still showing; it mirrors
     * callAppleLoginApi apart from the id field and the event names.
     */
    private void SignUpWithFacebookApi(String email, String name, String id, String profilePic) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("facebook_id", id);
        params.put("name", name);
        params.put("profile_pic", profilePic);
        params.put("device_id", deviceID);
        params.put("device_type", deviceType);
        params.put("push_token", FirebaseInstanceId.getInstance().getToken());
        params.put("android_version", Utils.getAppVersionCode(SignupActivity.this));
        apiInterface.signUpWithFacebook(params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    LoginResponse mResponse = response.body();
                    String responseCode = mResponse.getCode();
                    String responseMessage = mResponse.getMessage();
                    LoginResponse.Data mData;
                    Log.d("LOGIN :", "RESPONSE CODE : " + responseCode);

                    // Switching on a null code throws a NullPointerException, which the catch
                    // below turns into the "try again" message.
                    switch (responseCode) {
                        case "200":
                            mData = mResponse.getData();
                            String firstTimeLogin = mData.getFirsttimelogin();
                            // A missing first-login flag defaults to "0" before it is stored and
                            // passed on.
                            if (firstTimeLogin == null)
                                firstTimeLogin = "0";

                            // These keys make up the saved session; a null id or status makes
                            // intValue throw, which lands in the catch with nothing stored after
                            // that point.
                            Preference.getInstance(SignupActivity.this).put("id", mData.getId().intValue());
                            Preference.getInstance(SignupActivity.this).put("token", mData.getToken());
                            Preference.getInstance(SignupActivity.this).put("status", mData.getStatus().intValue());
                            Preference.getInstance(SignupActivity.this).put("from_fb", true);
                            // An empty remember_login value is stored for this login.
                            Preference.getInstance(SignupActivity.this).put("remember_login", "");
                            Preference.getInstance(SignupActivity.this).put("pref_type", mData.getType());
                            Preference.getInstance(SignupActivity.this).put("firsttimekey", firstTimeLogin);

                            // The user record is written to the local database before navigating
                            // away.
                            DBHelper.getInstance(SignupActivity.this).insertUserInfo(mData);

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "login");
                            // MyProfileActivity receives the first-login flag under show_selpopup
                            // along with from = "login".
                            bundle.putString("show_selpopup", firstTimeLogin);

                            redirectTo(MyProfileActivity.class, bundle);
                            Bundle b = new Bundle();
                            b.putString("method", "facebookLogin");
                            b.putString("email", email);
                            Utils.logMyEvents(SignupActivity.this, "Facebook_SignUp", b);
                            // Finishing after the redirect keeps the sign-up screen out of the
                            // back stack.
                            finish();
                            break;
                        // Code "219" shows a cancelable dialog whose button opens an email to
                        // support through sendEmail.
                        case "219":
                            AlertDialogFactory.alertBox(SignupActivity.this,
                                    "Login disabled",
                                    "Please Contact Administrator.",
                                    getString(R.string.lbl_contact),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendEmail("support@glamora.example");
                                        }
                                    }, true);
                            break;
                        // Any other code shows the server's message when it is non-empty.
                        default:
                            if (!TextUtils.isEmpty(responseMessage))
                                showSneckBar(ll1, responseMessage);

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
     * Runs Firebase's Apple provider sign-in and then passes the user's email, name and a fresh ID
     * token to callAppleLoginApi.
     */
    public void appleLogin(View view) {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // The progress indicator is hidden on every failure, cancel or null-user path below;
            // on success callAppleLoginApi's callbacks hide it.
            showProgress(true, getResources().getString(R.string.msg_please_wait));
            OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
            // Firebase keeps a sign-in that was already under way as a pending result, for example
            // when the activity was recreated mid-flow; that result is taken first instead of
            // starting a second flow.
            Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
            if (pendingResultTask != null) {
                pendingResultTask.addOnSuccessListener(
                        new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult result) {
                                showProgress(true, getResources().getString(R.string.msg_please_wait));
                                Log.d(TAG + " : ", "checkPending:onSuccess:" + result);
                                FirebaseUser user = result.getUser();
                                try {
                                    if (user != null) {
                                        // Missing or empty name and email are sent to the server
                                        // as empty strings.
                                        final String name = user.getDisplayName() != null &&
                                                !user.getDisplayName().isEmpty() ?
                                                user.getDisplayName() : "";
                                        final String email = user.getEmail() != null &&
                                                !user.getEmail().isEmpty() ?
                                                user.getEmail() : "";
                                        // Passing true forces a fresh ID token; callAppleLoginApi
                                        // decodes it to obtain the Apple account id.
                                        user.getIdToken(true)
                                                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                    public void onComplete(Task<GetTokenResult> task) {
                                                        // A failed token fetch only hides the progress
                                                        // indicator and shows no message.
                                                        if (task.isSuccessful()) {
                                                            callAppleLoginApi(email, name, task.getResult().getToken());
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
                                    Log.e("Exception : ", "" + e.getMessage());
                                }
                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        showProgress(false, "");
                                        Log.w(TAG, "checkPending:onFailure", e);
                                    }
                                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        showProgress(false, "");
                        showSneckBar(ll1, getString(R.string.cancel_request));
                    }
                });
            } else {
                Log.d(TAG, "pending: null");
                // No pending result, so a new Apple sign-in is started in a separate activity; the
                // listeners below handle it the same way as the pending branch.
                mAuth.startActivityForSignInWithProvider(/* activity= */ this, provider.build())
                        .addOnSuccessListener(
                                new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult result) {
                                        showProgress(true, getResources().getString(R.string.msg_please_wait));
                                        Log.d(TAG, "activitySignIn:onSuccess:" + result.getUser());
                                        FirebaseUser user = result.getUser();
                                        String email, name;
                                        try {
                                            if (user != null) {
                                                name = user.getDisplayName() != null &&
                                                        !user.getDisplayName().isEmpty() ?
                                                        user.getDisplayName() : "";
                                                email = user.getEmail() != null &&
                                                        !user.getEmail().isEmpty() ?
                                                        user.getEmail() : "";

                                                // Final copies of name and email are what the token
                                                // callback below captures.
                                                final String finalName = name;
                                                final String finalEmail = email;
                                                user.getIdToken(true)
                                                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                            public void onComplete(Task<GetTokenResult> task) {
                                                                if (task.isSuccessful()) {
                                                                    callAppleLoginApi(finalEmail, finalName, task.getResult().getToken());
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
                                            Log.e("Exception : ", "" + e.getMessage());
                                        }
                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // Failures are only logged; the user sees the progress
                                        // indicator disappear but no message.
                                        showProgress(false, "");
                                        // Handle failure.
                                        Log.w(TAG, "activitySignIn:onFailure", e);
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
     * Sends the Apple identity to the server and handles its reply the same way
     * SignUpWithFacebookApi does, apart from the id field and event names.
     */
    private void callAppleLoginApi(String email, String name, String id_token) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // apple_id is taken from the token's claims; when decoding fails it is "" and the request
        // is still sent.
        params.put("apple_id", decodeJwtString(id_token));
        params.put("name", name);
        params.put("device_id", deviceID);
        params.put("device_type", deviceType);
        params.put("push_token", FirebaseInstanceId.getInstance().getToken());
        params.put("android_version", Utils.getAppVersionCode(SignupActivity.this));
        apiInterface.signUpWithApple(params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    LoginResponse mResponse = response.body();
                    String responseCode = mResponse.getCode();
                    String responseMessage = mResponse.getMessage();
                    LoginResponse.Data mData;
                    Log.d("APPLE SIGN UP :", "RESPONSE CODE : " + responseCode);

                    switch (responseCode) {
                        case "200":
                            mData = mResponse.getData();
                            String firstTimeLogin = mData.getFirsttimelogin();
                            if (firstTimeLogin == null)
                                firstTimeLogin = "0";

                            Preference.getInstance(SignupActivity.this).put("id", mData.getId().intValue());
                            Preference.getInstance(SignupActivity.this).put("token", mData.getToken());
                            Preference.getInstance(SignupActivity.this).put("status", mData.getStatus().intValue());
                            // The from_fb flag is stored as true on this Apple path too, the same
                            // as after a Facebook sign-up.
                            Preference.getInstance(SignupActivity.this).put("from_fb", true);
                            Preference.getInstance(SignupActivity.this).put("remember_login", "");
                            Preference.getInstance(SignupActivity.this).put("pref_type", mData.getType());
                            Preference.getInstance(SignupActivity.this).put("firsttimekey", firstTimeLogin);

                            DBHelper.getInstance(SignupActivity.this).insertUserInfo(mData);

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "login");
                            bundle.putString("show_selpopup", firstTimeLogin);

                            redirectTo(MyProfileActivity.class, bundle);
                            Bundle b = new Bundle();
                            // Logged under "Apple_SignUp" with method "AppleSignUp".
                            b.putString("method", "AppleSignUp");
                            b.putString("email", email);
                            Utils.logMyEvents(SignupActivity.this, "Apple_SignUp", b);
                            finish();
                            break;
                        case "219":
                            AlertDialogFactory.alertBox(SignupActivity.this,
                                    "Login disabled",
                                    "Please Contact Administrator.",
                                    getString(R.string.lbl_contact),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendEmail("support@glamora.example");
                                        }
                                    }, true);
                            break;
                        default:
                            if (!TextUtils.isEmpty(responseMessage))
                                showSneckBar(ll1, responseMessage);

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
     * Reads the token's "firebase" claim as a JWTString.Firebase object and returns the first
     * entry of its identities' apple.com list, or "" when that cannot be done.
     */
    private String decodeJwtString(String id_token) {
        String apple_id = "";
        try {
            JWT jwt = new JWT(id_token);
            // If the token has no "firebase" claim this is null, and the asObject call throws a
            // NullPointerException that the generic catch turns into "".
            Claim claim = jwt.getClaims().get("firebase");
            JWTString.Firebase jsonObj = claim.asObject(JWTString.Firebase.class);

            if (jsonObj != null)
                apple_id = jsonObj.getIdentities().getAppleCom().get(0);

            Log.e(TAG + " id_token : ", "" + apple_id);
        } catch (DecodeException e) {
            Log.e(TAG + " DecodeException : ", "" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG + " Exception : ", "" + e.getMessage());
        }

        return apple_id;
    }


}
