/*
 * Drives the account screens under Robolectric against the server that AppScreensBase starts, then
 * checks each outcome on screen and again by calling the server's API directly. A test builds its
 * first activity, types into and clicks views, and follows each started intent with next(), while
 * waitUntil idles the main looper until asynchronous replies arrive. waitForAlert and press handle
 * dialogs whose clicks reach their listeners only through that looper. Addresses from newEmail
 * keep the accounts of different tests apart on the one shared server. After each test the default
 * EventBus is dropped and FirebaseAuth's signed-in user is cleared.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lorvelor.R;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.LoginResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, log-in, password reset, social sign-in, terms and session expiry, through the screens. */
public class AccountsTest extends AppScreensBase {

    /**
     * Password given to accounts made here; the login calls that check an account was made, or was
     * refused, send it back.
     */
    private static final String PASSWORD = "Secret#123";
    /**
     * Static counter behind newEmail, so it keeps growing from test to test within a run; with
     * nanoTime it keeps every address distinct.
     */
    private static int count;

    @Test
    public void signUpCreatesTheAccountAndLeadsToLogIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts its next screen only after main-looper time has passed, so
        // three seconds of looper time are run before next() asserts that SignupActivity was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SignupActivity signup = next(splash, SignupActivity.class);
        String email = newEmail();
        type(signup, R.id.etFName, "Nia");
        type(signup, R.id.etLName, "Park");
        type(signup, R.id.etEmail, email);
        type(signup, R.id.etPassword, PASSWORD);
        type(signup, R.id.etConfPassword, PASSWORD);
        // The server check below expects this choice to arrive as type 6.
        signup.findViewById(R.id.rbProfessional).performClick();
        signup.findViewById(R.id.btnSignup).performClick();

        // waitForAlert skips the progress dialog shown while the request runs and returns the
        // dialog carrying the server's answer.
        AlertDialog dialog = waitForAlert();
        assertEquals(signup.getString(R.string.success_signup), shadowOf(dialog).getMessage().toString());
        // press also idles the looper, since the positive button's listener, which starts the
        // login screen, runs only then.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(next(signup, LoginActivity.class));

        // A direct API login confirms that the names typed on screen and the chosen type were
        // stored with the account.
        LoginResponse.Data user = api().login(credentials(email, PASSWORD)).execute().body().getData();
        assertEquals("Nia", user.getFirstName());
        assertEquals("Park", user.getLastName());
        assertEquals(6, user.getType().intValue());
    }

    @Test
    public void signUpRefusesMissingAndMismatchedPasswords() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String email = newEmail();
        type(signup, R.id.etFName, "Nia");
        type(signup, R.id.etLName, "Park");
        type(signup, R.id.etEmail, email);
        signup.findViewById(R.id.rbClient).performClick();
        // With both password fields left empty, the error is set on etPassword.
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals(signup.getString(R.string.alert_password_cant_be_blank), error(signup, R.id.etPassword));

        type(signup, R.id.etPassword, PASSWORD);
        type(signup, R.id.etConfPassword, "Secret#124");
        signup.findViewById(R.id.btnSignup).performClick();
        // Once a password is present, a confirmation that differs by one character moves the error
        // to etConfPassword.
        assertEquals(signup.getString(R.string.alert_pass_must_be_same), error(signup, R.id.etConfPassword));

        // One second of looper time lets any request the clicks might have sent come back; no
        // dialog may show, and logging in with the e-mail gives code 201.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("201", api().login(credentials(email, PASSWORD)).execute().body().getCode());
    }

    @Test
    public void logInStoresTheSessionAndOpensTheProfile() throws Exception {
        // The account is made through the API so that only the log-in path runs through the
        // screens.
        String email = signUpOnServer("4");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // The login reply comes back asynchronously; peekNextStartedActivity leaves the intent
        // queued so it can be read here and then consumed by next().
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent intent = shadowOf(login).peekNextStartedActivity();
        // The login screen opens the profile with from=login and show_selpopup=1.
        assertEquals("login", intent.getStringExtra("from"));
        assertEquals("1", intent.getStringExtra("show_selpopup"));
        MyProfileActivity profile = next(login, MyProfileActivity.class);
        waitUntil(() -> email.equals(text(profile, R.id.email)));
        assertTrue(login.isFinishing());
        // The session must appear in three stores: a Preference token that the server's profile
        // call accepts, the user row in DBHelper, and the remembered login e-mail.
        Preference preference = Preference.getInstance(login);
        String token = preference.getString("token");
        assertEquals(email, api().getProfile(token).execute().body().getData().getEmail());
        assertEquals(email, DBHelper.getInstance(login).getUserInfo().getEmail());
        assertEquals(email, preference.getString("remember_login"));

        // Until the profile is completed, the next start goes back to the profile screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity is built fresh and, after its delay, picks its next screen from the
        // stored session; here that is MyProfileActivity, where the first test got SignupActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MyProfileActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unverifiedAccountCanResendTheLink() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No account is made first; the server answers this address with a "Verification!" dialog.
        type(login, R.id.etEmail, "resend@example.com");
        type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();

        AlertDialog dialog = waitForAlert();
        assertEquals("Verification!", shadowOf(dialog).getTitle().toString());
        assertEquals("Resend Link", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // shows() searches the whole window, so the success text counts whether it sits in the
        // layout or in a snackbar.
        waitUntil(() -> shows(login, login.getString(R.string.success_msj)));
        // After the resend, the server answers a login for this address with code 200.
        assertEquals("200", api().login(credentials("resend@example.com", PASSWORD)).execute().body().getCode());
    }

    @Test
    public void disabledAccountOffersToContactSupport() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "disabled@example.com");
        type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();

        AlertDialog dialog = waitForAlert();
        assertEquals("Login disabled", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The support button starts a chooser; the mailto SENDTO intent it wraps is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@beauty-booking.example", mail.getData().getSchemeSpecificPart());
        // A refused login stores no token.
        assertNull(Preference.getInstance(login).getString("token"));
    }

    @Test
    public void forgotPasswordResetsThePasswordOnTheServer() throws Exception {
        String email = signUpOnServer("5");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPass).performClick();
        // The forgot-password box is fetched through ShadowDialog, since it is read as a plain
        // Dialog, not an AlertDialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
        dialog.findViewById(R.id.submit).performClick();

        waitUntil(() -> shows(login, "Password Reset Has Been Sent To Your Email"));
        assertFalse(dialog.isShowing());
        // The old password now gives login code 201, the code seen for the account whose sign-up
        // was refused.
        assertEquals("201", api().login(credentials(email, PASSWORD)).execute().body().getCode());
    }

    @Test
    public void facebookAnswerSignsTheUserIn() throws Exception {
        // Android starts the SDK's init provider with the app; Robolectric starts it on request.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.lorvelor.FacebookInitProvider");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnFbLogin).performClick();
        // The SDK's login screen is started; its answer, read from the Graph "me" request, is
        // handed to the method that takes the answer's fields.
        assertTrue(shadowOf(login).getNextStartedActivity().getComponent().getClassName().startsWith("com.facebook."));
        String email = newEmail();
        // The test plays the SDK's answer by calling the declared method through reflection with
        // four strings: e-mail, full name, an id and the picture URL.
        Method answer = LoginActivity.class.getDeclaredMethod("SignUpWithFacebookApi", String.class, String.class, String.class, String.class);
        answer.setAccessible(true);
        answer.invoke(login, email, "Fay Book", "fb-" + email, "https://graph.example/fay.jpg");

        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MyProfileActivity profile = next(login, MyProfileActivity.class);
        waitUntil(() -> email.equals(text(profile, R.id.email)));
        Preference preference = Preference.getInstance(login);
        // from_fb is set after this sign-in, and the Apple test below expects it as well.
        assertTrue(preference.getBoolean("from_fb"));
        LoginResponse.Data user = api().getProfile(preference.getString("token")).execute().body().getData();
        assertEquals(email, user.getEmail());
        // "Fay Book" is split at the space: "Fay" becomes the first name and "Book" the last.
        assertEquals("Fay", user.getFirstName());
        assertEquals("Book", user.getLastName());
        assertEquals("https://graph.example/fay.jpg", user.getUserImg());
    }

    @Test
    public void appleSignInFromSignUpSendsTheAppleIdOfTheToken() throws Exception {
        String email = newEmail();
        String appleId = "apple-" + email;
        // Seeds the user that the Apple button reads: display name, e-mail, and the ID token from
        // idToken that carries appleId.
        FirebaseAuth.setSignedInUser(new FirebaseUser("Abe Apple", email, idToken(appleId)));
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.btnAppleLogin).performClick();

        waitUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);
        MyProfileActivity profile = next(signup, MyProfileActivity.class);
        waitUntil(() -> email.equals(text(profile, R.id.email)));
        Preference preference = Preference.getInstance(signup);
        assertTrue(preference.getBoolean("from_fb"));
        LoginResponse.Data user = api().getProfile(preference.getString("token")).execute().body().getData();
        assertEquals(email, user.getEmail());
        // "Abe Apple" gives the first name "Abe", split as in the Facebook test.
        assertEquals("Abe", user.getFirstName());
        // The server knows the account by the Apple id read from the token.
        Map<String, String> again = new HashMap<>();
        again.put("apple_id", appleId);
        // A second Apple sign-up that sends only apple_id gets back the same user id, so the first
        // sign-in stored the id read from the token.
        assertEquals(user.getId(), api().signUpWithApple(again).execute().body().getData().getId());
    }

    @Test
    public void termsAndPrivacyOpenTheirLinksInTheViewer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView terms = login.findViewById(R.id.txtTerms);
        // The terms line must carry exactly two clickable spans, in the same order as expected.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] expected = {{"Terms and Conditions", "https://api.beauty-booking.example/term-condition"},
                {"Privacy Policy", "https://api.beauty-booking.example/privacy-policy"}};
        // Each span's click starts ShowPDFActivity; next() consumes that intent, so each pass
        // checks its own viewer's title and the URL its WebView loaded.
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(terms);
            ShowPDFActivity viewer = next(login, ShowPDFActivity.class);
            assertEquals(expected[i][0], viewer.getSupportActionBar().getTitle().toString());
            WebView web = viewer.findViewById(R.id.webView);
            assertEquals(expected[i][1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void expiredSessionLogsOutToLogIn() throws Exception {
        // logIn stores a valid session in Preference and DBHelper, so the main screen starts as a
        // logged-in user's screen.
        logIn("7");
        SalonActivity main = Robolectric.buildActivity(SalonActivity.class).setup().get();
        // The server no longer knows the session when the profile is opened from the menu.
        Preference.getInstance(main).put("token", "expired-token");
        shadowOf(main).clickMenuItem(R.id.action_my_profile);
        MyProfileActivity profile = next(main, MyProfileActivity.class);

        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent intent = shadowOf(profile).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen replace the whole back stack instead of
        // sitting on top of it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(next(profile, LoginActivity.class));
        assertTrue(profile.isFinishing());
        // Logging out empties both stores: Preference has no token and DBHelper's user info has no
        // e-mail.
        assertNull(Preference.getInstance(profile).getString("token"));
        assertNull(DBHelper.getInstance(profile).getUserInfo().getEmail());
    }

    /** Screens a test leaves open stay subscribed to the app's event bus; later tests get a new bus. No Apple user is left signed in. */
    @After
    public void dropEventBus() throws Exception {
        dropDefaultEventBus();
        FirebaseAuth.setSignedInUser(null);
    }

    // ------------------------------------------------------------------ helpers

    static void dropDefaultEventBus() throws Exception {
        // Nulls EventBus's static defaultInstance, so the next EventBus.getDefault() builds a new
        // bus without the subscriptions of screens left open.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    static String newEmail() {
        // The third call in a run gives, for example, "acc3.<nanoTime>@example.com".
        return "acc" + (++count) + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Returns a mutable HashMap, so signUpOnServer can add the sign-up fields to the same map.
     */
    static Map<String, String> credentials(String email, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        return params;
    }

    /** Makes an account on the server as the sign-up screen does and returns its e-mail. */
    static String signUpOnServer(String type) throws Exception {
        String email = newEmail();
        Map<String, String> params = credentials(email, PASSWORD);
        params.put("first_name", "Ann");
        params.put("last_name", "Lee");
        params.put("type", type);
        // The reply isn't read; callers need only the e-mail, and later logins show whether the
        // account exists.
        api().signUp(params).execute();
        return email;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field shows no error, so assertEquals can compare directly with the
        // expected string.
        return error == null ? null : error.toString();
    }

    /** Waits for a message dialog (not the progress dialog) to show. */
    static AlertDialog waitForAlert() throws InterruptedException {
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is a subclass of AlertDialog, so the latest alert can be the busy
            // indicator; it is passed over until a message dialog replaces it.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a dialog button; the dialog hands the click to its listener through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when a text view in the activity's window (e.g. a snackbar) shows exactly this text. */
    static boolean shows(Activity activity, String text) {
        // Starts from the decor view so that views added to the window outside the content layout
        // are searched too.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Matches the whole text exactly; a view that only contains the text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first search through every child; it stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An unsigned ID token as Firebase issues it after Apple sign-in: the Apple id in firebase.identities. */
    private static String idToken(String appleId) {
        // The header names no algorithm, and the third segment is the literal "sig"; only the
        // claims are meant to be read from this token.
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String claims = "{\"sub\":\"x\",\"firebase\":{\"identities\":{\"apple.com\":[\"" + appleId + "\"]},\"sign_in_provider\":\"apple.com\"}}";
        // JWT segments use base64url without padding; NO_WRAP stops Android's encoder from adding
        // line breaks inside a segment.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString(header.getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }
}
