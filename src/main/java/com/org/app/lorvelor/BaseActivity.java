/*
 * Common base for the app's screens: each subclass supplies its layout through
 * getLayoutResourceId, which onCreate sets as the content view. A broadcast receiver for
 * connectivity and location-provider changes is registered in onResume and unregistered in
 * onPause, so it listens only while the screen is in the foreground. When the network drops it
 * shows a snackbar whose Close action ends the screen, and dismisses that snackbar when the
 * network returns. The other protected helpers cover toasts, snackbars, navigation, progress
 * indicators, the soft keyboard, email, drawable lookup by name and logout.
 */
package com.org.app.lorvelor;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.interfaces.OnRetryListener;
import com.lorvelor.R;

public abstract class BaseActivity extends AppCompatActivity {

    private IntentFilter intentFilter = null;
    private ProgressDialog progressDialog = null;
    private MyBroadcastReceiver mReceiver = null;
    /**
     * Shared between successive broadcasts so that a later reconnect broadcast can dismiss the
     * snackbar an earlier disconnect showed.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        mReceiver = new MyBroadcastReceiver();
        intentFilter = new IntentFilter();
        // The filter is built once here and reused on every registration in onResume.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    }



    protected abstract int getLayoutResourceId();

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the two calls must stay in these matching
        // lifecycle methods.
        unregisterReceiver(mReceiver);
    }


    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the literal string behind ConnectivityManager.CONNECTIVITY_ACTION;
            // location-provider broadcasts also reach this receiver but take no action.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (Utils.getConnectivityStatus(context) == Utils.TYPE_NOT_CONNECTED) {

                    try {
                        // Anchors on the view with id ll1; any exception while building or showing
                        // the snackbar is logged below and nothing is shown.
                        snackbar = Snackbar.make(BaseActivity.this.getWindow().getDecorView().getRootView().findViewById(R.id.ll1), getString(R.string.no_internet),
                                Snackbar.LENGTH_LONG);

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setAction(getResources().getString(R.string.close),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                        // Close both dismisses the message and finishes the
                                        // screen.
                                        finish();
                                    }
                                });

                        snackbar.show();

                    } catch (Exception ee) {
                        Log.e("Base activity:", ee.getMessage() + "");
                    }

                } else {
                     // Null until the first disconnect, so a connected broadcast before any loss
                     // does nothing.
                     if (snackbar != null)
                        snackbar.dismiss();
                }
            }

        }

    }

	// Show toast message
    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void showToast(String message, int second) {
        // The second argument is passed straight to Toast as its duration, so it takes
        // Toast.LENGTH_SHORT or LENGTH_LONG.
        Toast.makeText(this, message, second).show();
    }

	// Redirect to the specific screen
    protected void redirectTo(Class TargetActivityClass) {
        Intent intent = new Intent(BaseActivity.this, TargetActivityClass);
        startActivity(intent);
    }

    //show snack bar text, with or without an action for retry

    protected void showSneckBar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

        snackbar.show();

    }
    protected void showSneckBarWithAction(View view, String message, final OnRetryListener onRetryListener) {
        // Indefinite length keeps the message up until Retry is tapped or it is dismissed; the
        // listener is called on each tap.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        onRetryListener.onRetry();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();

    }


    	// Redirect to the specific screen with bundle
    protected void redirectTo(Class TargetActivityClass, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, TargetActivityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }
	// Redirect to the specific screen with intent flags
    protected void redirectTo(Class TargetActivityClass, Bundle bundle, int intent_flag) {
        Intent intent = new Intent(this, TargetActivityClass);
        // setFlags replaces any flags already on the Intent with the given value.
        intent.setFlags(intent_flag);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	// Show/Hide progress dialog
    protected void showProgress(boolean show, String message) {
        if (show) {
            // One dialog is created lazily and reused, so repeated show calls update its message
            // instead of stacking dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(message);
            // Not cancelable, so it stays until showProgress(false, ...) is called; a hide request
            // before any show does nothing.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Show progress loader
    protected void showProgressBar(boolean show) {
        if(show) {
            setProgressBarIndeterminateVisibility(true);
        }
        else{
            setProgressBarIndeterminateVisibility(false);
        }
    }

    protected void showProgressBar(boolean show, ProgressBar pb) {
        if(show)
            pb.setVisibility(View.VISIBLE);
        else
            pb.setVisibility(View.GONE);
    }

    protected void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it works without knowing which view has focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void hideKeyBoard(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    protected void sendEmail(String recipient) {
        String subject = "";
        String message = "";

        // A mailto SENDTO Intent is offered only to email apps; the subject and body are sent
        // empty.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",recipient, null));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(email, "Send email..."));
    }

    protected Drawable getImageDrawable(String imgName){

        // getIdentifier returns 0 when no drawable has that name, in which case the
        // ic_close_filter drawable is returned instead.
        if(getResources().getIdentifier(imgName, "drawable", getPackageName()) == 0){
            return getResources().getDrawable(R.drawable.ic_close_filter);
        }
        else
            return getResources().getDrawable(getResources().getIdentifier(imgName, "drawable", getPackageName()));
    }

    protected void logoutUser(){

        // Signs out first, then cancels background jobs and clears saved data so no job runs for
        // the signed-out user.
        FirebaseAuth.getInstance().signOut();

        Preference.getInstance(BaseActivity.this).cancelAllBackgroundJobs();

        Preference.getInstance(BaseActivity.this).clearDataAfterLogout();;

        SalonActivity.notifyMyAdapter();
        // The clear-task and new-task flags leave Login as the only screen, so Back cannot return
        // to a signed-in screen.
        startActivity(new Intent(BaseActivity.this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

    }

    protected void showSnackbarLonText(View view , String msg){

        Snackbar snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snack.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Allows up to five lines of text before it is cut off.
        textView.setMaxLines(5);
        // The explicit 10000 ms duration replaces the LENGTH_LONG given to make.
        snack.setDuration(10000);
        snack.show();
    };
}
