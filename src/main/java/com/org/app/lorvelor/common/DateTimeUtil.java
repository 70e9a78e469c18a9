package com.org.app.lorvelor.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chat time stamps. They travel and are stored in the server's date format, ISO-8601 in UTC such
 * as "2024-05-01T10:00:00Z", and are shown in the device's zone. Unparseable input gives "" (or
 * null for a Date).
 */
public class DateTimeUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String DATE_FORMAT = "dd MMM yyyy";
    private static final String TIME_FORMAT = "hh:mm a";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Millis since the epoch to the server format in UTC: 0 gives "1970-01-01T00:00:00Z".
     */
    public static String convertGMTToUTC(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(timeInMillis));
    }

    /**
     * The time of day in the device zone, e.g. "03:30 PM".
     */
    public static String getTime(String serverTime) {
        return format(serverTime, TIME_FORMAT);
    }

    /**
     * The day in the device zone, e.g. "01 May 2024"; getDateFromStringWithoutTime reads it back.
     */
    public static String getDateWithoutTime(String serverTime) {
        return format(serverTime, DATE_FORMAT);
    }

    /**
     * Midnight, in the device zone, of a day written as getDateWithoutTime writes it.
     */
    public static Date getDateFromStringWithoutTime(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from the given day to today: 0 for today, 1 for yesterday, negative for a future
     * day. Rounded, so a daylight-saving shift does not change the count.
     */
    public static int DateDifference(Date date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((today.getTimeInMillis() - date.getTime()) / (double) DAY_MS);
    }

    private static String format(String serverTime, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
            Date date = sdf.parse(serverTime);
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.US);
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
