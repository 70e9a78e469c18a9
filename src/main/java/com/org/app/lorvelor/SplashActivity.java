/*
 * Launch screen that waits a fixed 3000 ms and then chooses the next screen, while a server flag
 * is fetched into preferences at the same time. onCreate clears the launcher badge when the local
 * database reports no unread items. It then caches the user's type and sub type and stores the
 * current push token. Next it posts the routing Runnable and starts the network call. The Runnable
 * uses the stored login token, the first-time key and the cached user fields to pick
 * SignupActivity, MyProfileActivity or SalonActivity, then finishes this activity. onDestroy drops
 * the Runnable if the screen closes first.
 */
package com.org.app.lorvelor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.NoteStatusResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Read once in onCreate from the stored user info; a null or 0 value sends a logged-in,
     * non-first-time user to the profile screen.
     */
    private Integer user_type = 0;
    private String user_sub_type="";
    /**
     * Created during construction on the main thread, so the delayed Runnable runs on the UI
     * thread and can be cancelled in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The badge is only cleared here, never set; a nonzero unread count leaves it as it is.
        if(DBHelper.getInstance(this).getTotalUnreadCount()==0) {
            ShortcutBadger.removeCount(this);
        }

        this.user_type = DBHelper.getInstance(this).getUserInfo().getType();
        this.user_sub_type = DBHelper.getInstance(this).getUserInfo().getSubType();

        // Overwrites push_token on every launch with whatever token Firebase returns at that
        // moment.
        Preference.getInstance(SplashActivity.this).put("push_token", FirebaseInstanceId.getInstance().getToken());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty or absent login token sends the user to SignupActivity.
                if (!TextUtils.isEmpty(Preference.getInstance(SplashActivity.this).getString(
                        "token"))) {

                    String firstTimeKey = Preference.getInstance(SplashActivity.this).getString("firsttimekey");
                    // A logged-in user with no first-time key stored goes straight to
                    // SalonActivity, with search preferences reset.
                    if(firstTimeKey != null) {
                        /*
                            firstTimeKey = 1  == User first time login
                         */
                        if (firstTimeKey.equalsIgnoreCase("1")) {
                            /*
                            If User First Time Login
                            Go For Profile Activity
                             */
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "login");
                            Intent intent = new Intent(SplashActivity.this, MyProfileActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // Type 5 or 7, or any sub type other than empty or "0", reaches
                            // SalonActivity unless a password reset is required. For example, type
                            // 3 with sub type "0" falls through to the profile screen in the else
                            // branch.
                            if (user_type != null && user_type != 0) {
                                if ((user_type == Integer.parseInt("5")
                                        || user_type == Integer.parseInt("7")) ||
                                        (user_sub_type != null && !user_sub_type.isEmpty() && !user_sub_type.equalsIgnoreCase("0"))) {
                                    if (Preference.getInstance(SplashActivity.this).getBoolean("require_pwd_reset")) {
                                        // The key here is known to be non-null and not "1", so
                                        // show_selpopup carries that other stored value.
                                        String firstTime_Prof_Setup_Key =
                                                Preference.getInstance(SplashActivity.this).getString("firsttimekey");
                                        Intent intent = new Intent(SplashActivity.this, MyProfileActivity.class);
                                        intent.putExtra("from", "login");
                                        intent.putExtra("show_selpopup", firstTime_Prof_Setup_Key);
                                        startActivity(intent);
                                    } else {
                                        // Search state is reset each time SalonActivity is opened
                                        // from the splash, as in the branch for a missing key.
                                        Utility.resetSearchPreference(SplashActivity.this);
                                        Utility.resetSearchPreferenceProfPage(SplashActivity.this);
                                        // If User Already Logged In
                                        Intent intent = new Intent(SplashActivity.this, SalonActivity.class);
                                        startActivity(intent);
                                    }
                                }else{
                                    String firstTime_Prof_Setup_Key = Preference.getInstance(SplashActivity.this).getString("firsttimekey");
                                    Intent intent = new Intent(SplashActivity.this, MyProfileActivity.class);
                                    intent.putExtra("from", "login");
                                    intent.putExtra("show_selpopup", firstTime_Prof_Setup_Key);
                                    startActivity(intent);
                                }
                            } else {
                                // A null or zero user type also lands on the profile screen with
                                // the same extras as the other profile branches.
                                String firstTime_Prof_Setup_Key = Preference.getInstance(SplashActivity.this).getString("firsttimekey");
                                Intent intent = new Intent(SplashActivity.this, MyProfileActivity.class);
                                intent.putExtra("from", "login");
                                intent.putExtra("show_selpopup", firstTime_Prof_Setup_Key);
                                startActivity(intent);
                            }
                        }
                    }else{
                        Utility.resetSearchPreference(SplashActivity.this);
                        Utility.resetSearchPreferenceProfPage(SplashActivity.this);
                        Intent intent = new Intent(SplashActivity.this, SalonActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SplashActivity.this, SignupActivity.class);
                    startActivity(intent);
                }
                // Runs after whichever screen was started, so pressing back from it does not
                // return to the splash.
                finish();
            }
        }, 3000);

        // Starts immediately while the 3000 ms delay is still pending; the routing does not wait
        // for its result.
        callFieldStatusApi();

    }

    @Override
    protected void onDestroy() {
        // Removes the pending routing Runnable so no screen is started and finish() is not called
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void callFieldStatusApi() {

        // When offline, the reset below is skipped, so show_facebook_note keeps whatever value an
        // earlier launch stored.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            Toast.makeText(this, "" + getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared before the request, so only a "200" response whose data flag is true can leave
        // it set to true.
        Preference.getInstance(SplashActivity.this).put("show_facebook_note", false);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<NoteStatusResponse> call = apiService.getFieldStatus();
        call.enqueue(new Callback<NoteStatusResponse>() {
            @Override
            public void onResponse(Call<NoteStatusResponse> call, Response<NoteStatusResponse> response) {
                try {
                    // The code is compared as the string "200"; a null body or null code skips the
                    // update and leaves the flag false.
                    if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().getFacebookNoteVisible()) {
                            Preference.getInstance(SplashActivity.this).put("show_facebook_note", true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from reading the body is only logged, and the flag stays
                    // false.
                    Log.e(TAG + " onResponse : ", "" + e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<NoteStatusResponse> call, Throwable t) {
                // Sets false again, matching the reset made before the request was sent.
                Preference.getInstance(SplashActivity.this).put("show_facebook_note", false);
                Log.e(TAG + " onFailure : ", "" + t.getMessage());
            }
        });
    }

}
