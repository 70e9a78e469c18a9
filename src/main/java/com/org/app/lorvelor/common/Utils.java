/*
 * Static helpers used across the app, with no state beyond the two connectivity codes and the
 * email pattern. The helpers cover input checks for email, password, phone and web text, and phone
 * formatting. setFormatPhone builds the 14-character shape that isValidPhone accepts, and
 * convertPhoneToNormalString strips it back to digits. Other helpers convert server timestamps
 * into the device's time zone, look up the network state and error text, and measure the screen in
 * dp. trackScreen and logMyEvents cast the application context to App, so they throw
 * ClassCastException under any other Application class.
 */
package com.org.app.lorvelor.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.org.app.lorvelor.App;
import com.org.app.lorvelor.model.UserSubscriptionDetail;
import com.lorvelor.R;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Return codes of getConnectivityStatus: 1 when the active network is connected, 0 in every
     * other case.
     */
    public static int TYPE_CONNECTED = 1;
    public static int TYPE_NOT_CONNECTED = 0;
    /**
     * Used by isValidEmail after its dot checks; matches() must cover the whole string, and the
     * final part allows only two to four letters, so an address ending in a six-letter suffix such
     * as "museum" fails.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN =
            Pattern.compile(
                    "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");


    /**
     * Reads the ANDROID_ID value from Settings.System through the context's content resolver and
     * returns it as read, with no fallback.
     */
    public static String getId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }


    public static boolean isValidEmail(String email) {
        if(email != null && !email.isEmpty()) {
            // These dot rules run before the pattern because the pattern's character classes
            // accept dots anywhere; a local part with two dots in a row would match the pattern
            // but is rejected here.
            if(email.startsWith(".") || email.contains("..") || email.contains(".@")) {
                return false;
            }
        }
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }


    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        // Lookaheads require a digit, an uppercase letter, a lowercase letter and a non-word
        // character, and forbid whitespace; the total length must be 8 to 18. Underscore counts as
        // a word character, so one uppercase, five lowercase, one digit and '!' pass, but the same
        // with '_' in place of '!' fails.
        String PASSWORD_PATTERN = "^(?=.*\\d)(?=.*[A-Z])(?=.*[a-z])(?=.*\\W+)(?=^\\S*$).{8,18}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();

    }

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and falls through to TYPE_NOT_CONNECTED; a network that
        // exists but is not connected also returns 0.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.isConnected())
                return TYPE_CONNECTED;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static String getErrorMsg(Throwable t, Context context) {
        context = context.getApplicationContext();
        String msg = context.getString(R.string.msg_unable_to_process_request);
        // Only the throwable itself is tested, not its cause, so a wrapped UnknownHostException
        // still gets the generic message.
        if (t instanceof UnknownHostException || t instanceof SocketException) {
            msg = context.getString(R.string.no_internet);
        }
        return msg;
    }

    public static int countLines(String str) {
        // Null and empty both count as zero lines, while a non-empty string with no breaks counts
        // as one.
        if (str == null || str.isEmpty()) {
            return 0;
        }
        // "\r\n" is tried before "\r", so a Windows line end counts once: "a\r\nb\nc" finds two
        // breaks and returns 3, and "a\n" returns 2 because a trailing break adds a line.
        Pattern p = Pattern.compile("\r\n|\r|\n");
        Matcher m = p.matcher(str);
        int lines = 1;
        while (m.find()) {
            lines++;
        }
        return lines;
    }

    public static UserSubscriptionDetail getUserSubscriptionDetail(Context context) {

        Gson gson = new Gson();

        // Parses the JSON stored under the "subscription_plan" preference key into a
        // UserSubscriptionDetail with Gson.
        UserSubscriptionDetail userSubscriptionDetail = gson.fromJson(Preference.getInstance(context).getString("subscription_plan"), UserSubscriptionDetail.class);
        return userSubscriptionDetail;
    }

    public static void trackScreen(Context context, String message, String screenName) {
        // The cast requires the application context to be App.
        Tracker tracker = ((App) context.getApplicationContext()).getDefaultTracker();
        tracker.setScreenName(screenName);
        // The message is sent in custom dimension index 1 of the screen-view hit.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, message)
                .build());
    }

    /**
     * Returns the version code. The result is "" when the activity is null or the
     * package lookup fails.
     */
    public static String getAppVersionCode(Activity activity) {
        String version_code = "";
        try {

            if (activity != null) {

                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // getLongVersionCode exists from API 28; older releases only expose the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= 28) {
                    version_code = String.valueOf(pInfo.getLongVersionCode());
                } else {
                    version_code = String.valueOf(pInfo.versionCode);

                }
            }
            Log.e("app version code : ", "" + version_code);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    public static boolean isValidWebUrl(String url) {
        // Newlines become spaces before splitting, so each space-separated token is checked alone;
        // one token matching Patterns.WEB_URL is enough, and the loop stops at the first match.
        String[] words = url.replace("\n", " ").split(" ");
        boolean isValidUrl = false;
        if (words.length > 0) {
            for (int i = 0; i < words.length; i++) {
                if (Patterns.WEB_URL.matcher(words[i]).matches()) { //Calling android built in function for checking URLs from user input.
                    isValidUrl = true;
                    break;
                }
            }
        }
        return isValidUrl;
    }

    /**
     * Only the length is checked, not the characters; setFormatPhone turns a 10-digit string into
     * exactly this 14-character shape.
     */
    public static boolean isValidPhone(String phoneNo) {
        // formatted numbers look like "(123) 456-7890", which is 14 characters
        if (!TextUtils.isEmpty(phoneNo) && phoneNo.length() == 14) {
            return true;

        }
        return false;
    }

    public static String[] extractLinks(String text) {
        // Accepts only http, https, ftp and file schemes, case-insensitively; the last character
        // class excludes '.', ',', ';', ':', '!' and '?', so punctuation right after a link is not
        // captured.
        Pattern pattern = Pattern.compile(
                "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE);

        List<String> links = new ArrayList<>();

        // usePattern swaps the matcher's pattern but keeps its input, so matches come from the
        // local pattern above and Patterns.WEB_URL has no effect on the result.
        Matcher m = Patterns.WEB_URL.matcher(text).usePattern(pattern);
        while (m.find()) {
            String url = m.group();
            Log.d("URL extracted: ", "" + url);
            links.add(url);
        }

        // No match gives an empty array, not null.
        return links.toArray(new String[links.size()]);
    }

    public static String convertServerDateToUserTimeZone(String createdAtTime) {
        String reg_time = "";
        try {
            // The XXX field parses an ISO 8601 offset such as Z or +05:30 written in the input.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date convertedDate = sdf.parse((createdAtTime));
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
            // Output uses the device's default zone as day, short month name, year and 24-hour
            // time; noon at offset Z shows as 14:00 on a device set to UTC+2.
            timeFormat.setTimeZone(TimeZone.getDefault());
            reg_time = timeFormat.format(convertedDate);
        } catch (Exception e) {
            // unparseable input yields an empty string
        }
        return reg_time;
    }

    public static String convertServerDateOnlyToUserTimeZone(String createdAtTime) {
        String reg_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date convertedDate = sdf.parse((createdAtTime));
            // The time is dropped only after the shift to the device zone, so the day shown can
            // differ from the server's: 23:00 at offset Z shows as the next day on a UTC+2 device.
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            timeFormat.setTimeZone(TimeZone.getDefault());
            reg_time = timeFormat.format(convertedDate);
        } catch (Exception e) {
            // unparseable input yields an empty string
        }
        return reg_time;
    }


    /**
     * Requires the application context to be App; the event name and Bundle go unchanged to its
     * Firebase Analytics instance.
     */
    public static void logMyEvents(Context context, String eventName, Bundle params) {
        ((App) context.getApplicationContext()).getFirebaseAnalyticsInstance().logEvent(eventName, params);
    }

    public static String convertPhoneToNormalString(String phoneNumber) {
        // Undoes setFormatPhone: "(123) 456-7890" becomes "1234567890". Only parentheses, spaces
        // and hyphens are removed, and a null argument throws from trim().
        return phoneNumber.trim().replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
    }

    public static String setFormatPhone(String phoneNumber) {
        // Null and empty both return an empty string.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        StringBuffer formattedString = new StringBuffer();

        String phoneRegex = "";
        String phoneToBeFormatted = phoneNumber.toString();

        if (phoneToBeFormatted != null && phoneToBeFormatted.length() > 0) {
            // Up to the first three characters form the bracketed group; with fewer than three all
            // of them are used, so "12" formats as "(12) ".
            if (phoneToBeFormatted.length() >= 3) {
                phoneRegex = phoneToBeFormatted.substring(0, 3);
            } else if (phoneToBeFormatted.length() < 3) {
                phoneRegex = phoneToBeFormatted.substring(0, phoneToBeFormatted.length());
            }
            String first = "";
            String last = "";

            // Characters four to six form the middle group and everything after the sixth forms
            // the last group, with no upper limit: "12345" gives "(123) 45" and "123456789012"
            // gives "(123) 456-789012".
            if (phoneToBeFormatted.length() >= 6) {
                first = phoneToBeFormatted.substring(3, 6);
                last = phoneToBeFormatted.substring(6, phoneToBeFormatted.length());
            } else if (phoneToBeFormatted.length() > 3 && phoneToBeFormatted.length() < 6) {
                first = phoneToBeFormatted.substring(3, phoneToBeFormatted.length());
            }

            if ((phoneRegex != null) && phoneRegex.length() > 0) {
                formattedString.append("(").append(phoneRegex).append(") ");
            }

            if ((first != null) && first.length() > 0) {
                formattedString.append(first);
            }

            // The hyphen is added only when a last group exists, so six characters give "(123)
            // 456" with no trailing hyphen.
            if ((last != null) && last.length() > 0) {
                formattedString.append("-").append(last);
            }
        }
        return formattedString.toString();
    }

    public static int getScreenWidthInDPs(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The int pixel count is divided by the float density, so the quotient keeps its fraction
        // before rounding: 1080 px at density 2.625 is 411.43, returned as 411.
        int dpWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        Log.e("Screen Width In DPs", "" + dpWidth);
        return dpWidth;
    }

    public static int getScreenHeightInDPs(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Same conversion as the width: 1920 px at density 2.625 gives 731.43, rounded to 731.
        int dpHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        Log.e("Screen Height In DPs", "" + dpHeight);
        return dpHeight;
    }

}
