package com.org.app.lorvelor.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.org.app.lorvelor.db.DBHelper;

/**
 * Permission and search-filter helpers for the photo screens and the search lists.
 */
public class Utility {

    private static final String[] PHOTO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when camera and storage are all granted. Otherwise asks for the three of them, in that
     * order, and returns false; the answer arrives in the activity's onRequestPermissionsResult
     * with request code Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT (123).
     */
    public static boolean checkPermission(Activity activity) {
        for (String permission : PHOTO_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PHOTO_PERMISSIONS,
                        Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT);
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the salon search: place, coordinates, chosen salon types and the paging cursor, so
     * the next request asks for the first unfiltered page.
     */
    public static void resetSearchPreference(Context context) {
        Preference preference = Preference.getInstance(context);
        preference.put("city", "");
        preference.put("state", "");
        preference.put("country", "");
        preference.put("latitude", "");
        preference.put("longitude", "");
        preference.put("salon_type", "");
        preference.put("last_id", "");
        try {
            DBHelper.getInstance(context).resetSalonTypeData();
        } catch (SQLiteException e) {
            // The provider refuses an update of no rows: the types are not fetched yet.
        }
    }

    /**
     * Same for the professional page search, which keeps its own keys ending in "_page".
     */
    public static void resetSearchPreferenceProfPage(Context context) {
        Preference preference = Preference.getInstance(context);
        preference.put("city_page", "");
        preference.put("state_page", "");
        preference.put("country_page", "");
        preference.put("latitude_page", "");
        preference.put("longitude_page", "");
        preference.put("profession_type", "");
        preference.put("last_id_page", "");
        try {
            DBHelper.getInstance(context).resetProfessionalTypesData();
        } catch (SQLiteException e) {
            // The provider refuses an update of no rows: the types are not fetched yet.
        }
    }
}
