/*
 * Shared helper base for the app's fragments. Subclasses call its protected methods to show
 * toasts, snackbars and a blocking progress dialog, to start activities, hide the soft keyboard,
 * open a location in the maps app, add or replace child fragments, look up drawables by name and
 * log the user out. Nearly every helper goes through getActivity(), so they are meant to be called
 * while the fragment is attached. The only state kept is the progress dialog, which showProgress
 * creates once and then reuses across calls.
 */
package com.org.app.lorvelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.org.app.lorvelor.LoginActivity;
import com.org.app.lorvelor.SalonActivity;
import com.org.app.lorvelor.common.Preference;
import com.lorvelor.R;

import java.util.List;

public class BaseFragment extends Fragment {


    /**
     * Created on the first showProgress(true) and reused afterwards, so repeated show calls update
     * one dialog rather than stacking new ones.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Returns whatever Fragment's default gives, so a subclass that needs a layout must override
     * this.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }




    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    protected void redirectTo(Class activity) {
        Intent mIntent = new Intent(getActivity(), activity);
        startActivity(mIntent);
    }

    protected void redirectTo(Class activity, Bundle bundle) {
        Intent mIntent = new Intent(getActivity(), activity);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * setFlags replaces any flags already on the intent with the given ones. The extras come from
     * the bundle, as in the two-argument form.
     */
    protected void redirectTo(Class activity, Bundle bundle, int flags) {
        Intent mIntent = new Intent(getActivity(), activity);
        mIntent.setFlags(flags);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    protected void showToast(String msg, int time) {
        Toast.makeText(getActivity(), msg, time).show();
    }


    protected void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses the window's decor view token, so it closes the keyboard without needing a reference to
     * the focused view, unlike the overload above.
     */
    protected void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void showSneckBar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();

    }


    /**
     * With b true, the message is set and the dialog is shown as non-cancelable, so Back and
     * outside taps cannot close it. With b false, the same dialog is dismissed.
     */
    protected void showProgress(boolean b, String msg) {
        if (b) {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }

            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();

        } else {
            progressDialog.dismiss();
        }
    }

    protected void showProgressBar(boolean b, ProgressBar progressBar) {
        if (b) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the activity's window-level indeterminate progress indicator rather than a view in
     * the layout.
     */
    protected void showProgressBar(boolean b) {
        if (b) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        } else {
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * Searches the maps app for free text. The query is URL-encoded, so "5th Ave & Main" stays a
     * single q parameter. The 0,0 centre with zoom 10 leaves positioning to the search result.
     */
    protected void openGoogleMap(String query) {
        Uri gmmIntentUri = Uri.parse("geo:0,0?z=10&q=" + Uri.encode(query));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package means only the maps app can handle the intent. If no activity
        // matches, the query below comes back empty and a toast is shown instead of starting
        // anything.
        mapIntent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        List activities = getActivity().getPackageManager().queryIntentActivities(mapIntent, 0);
        if (!activities.isEmpty()) {
            getActivity().startActivity(mapIntent);
        } else {
            showToast(getActivity().getString(R.string.msg_google_map_not_avail));

        }
    }

    /**
     * Centres on the coordinates and searches for them too. For example, lat 12.5 and lng 77.1
     * build "geo:12.5,77.1?z=10&q=12.5,77.1", which drops a pin at that point.
     */
    protected void openGoogleMap(double lat, double lng) {
        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?z=10&q=" + lat + "," + lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        List activities = getActivity().getPackageManager().queryIntentActivities(mapIntent, 0);
        if (!activities.isEmpty()) {
            getActivity().startActivity(mapIntent);
        } else {
            showToast(getActivity().getString(R.string.msg_google_map_not_avail));

        }
    }

    /**
     * Same as the double overload, but the strings are inserted as given, without encoding or
     * parsing.
     */
    protected void openGoogleMap(String lat, String lng) {
        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?z=10&q=" + lat + "," + lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        List activities = getActivity().getPackageManager().queryIntentActivities(mapIntent, 0);
        if (!activities.isEmpty()) {
            getActivity().startActivity(mapIntent);
        } else {
            showToast(getActivity().getString(R.string.msg_google_map_not_avail));

        }
    }

    /**
     * Centres on the coordinates but searches for the encoded title, so the pin comes from the
     * maps app's search for that text near the point.
     */
    protected void openGoogleMap(double lat, double lng, String title) {
        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?z=10&q=" + Uri.encode(title));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        List activities = getActivity().getPackageManager().queryIntentActivities(mapIntent, 0);
        if (!activities.isEmpty()) {
            getActivity().startActivity(mapIntent);
        } else {
            showToast(getActivity().getString(R.string.msg_google_map_not_avail));
        }

    }


    /**
     * Adds the fragment on top of whatever is already in the container. fragmentFlag is used only
     * as the back stack entry name, and only when isAddToBackStatck is true; in that case Back
     * undoes the add.
     */
    public void addFragment(Fragment fragment, int container, String fragmentFlag, boolean isAddToBackStatck) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        if (isAddToBackStatck) {
            fragmentTransaction.addToBackStack(fragmentFlag);
        }
        fragmentTransaction.commit();
    }

    /**
     * Unlike addFragment, replace removes the fragments currently in the container before adding
     * the new one.
     */
    public void replaceFragment(Fragment fragment, int container, String fragmentFlag, boolean isAddToBackStatck) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment);
        if (isAddToBackStatck) {
            fragmentTransaction.addToBackStack(fragmentFlag);
        }
        fragmentTransaction.commit();
    }


    /**
     * Looks up a drawable resource by its file name at runtime. getIdentifier returns 0 for an
     * unknown name, so an itemName with no matching drawable yields the defaultName drawable
     * instead.
     */
    protected Drawable getImageDrawable(String itemName, String defaultName) {
        int resourceID = getResources().getIdentifier(itemName, "drawable", getActivity().getPackageName());
        // Fall back to the default drawable when the named one does not exist
        if (resourceID == 0) {
            resourceID = getResources().getIdentifier(defaultName, "drawable", getActivity().getPackageName());
        }
        return getResources().getDrawable(resourceID);
    }


    /**
     * Signs out of Firebase first, then stops background jobs and wipes stored user data, and only
     * then tells the salon screen's adapter to refresh.
     */
    protected void logoutUser() {
        FirebaseAuth.getInstance().signOut();

        Preference.getInstance(getActivity()).cancelAllBackgroundJobs();
        Preference.getInstance(getActivity()).clearDataAfterLogout();
        SalonActivity.notifyMyAdapter();


        // These flags clear the current task, so the login screen becomes the only activity and
        // Back cannot return to the signed-in screens.
        Intent intent = new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The null check skips finish when the fragment has no activity.
        if (getActivity() != null)
            getActivity().finish();

    }

    /**
     * Lets long messages wrap to up to five lines and keeps the snackbar up for 10000 ms, which
     * overrides the LENGTH_LONG passed to make.
     */
    protected void showSnackbarLonText(View view, String text) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);

        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        snackbar.setDuration(10000);
        snackbar.show();
    }


}
