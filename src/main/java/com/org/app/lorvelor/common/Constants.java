package com.org.app.lorvelor.common;

import com.org.app.lorvelor.model.CityResponse;

import java.util.List;

/**
 * App-wide values. The server codes and roles are Strings so they can serve as case labels and be
 * compared with the codes and types the server sends as text (db.Constants holds the table ids).
 */
public class Constants {

    // Server reply codes
    public static final String SUCCESS_CODE = "200";
    public static final String SESSION_EXPIRED = "207";
    public static final String DISABLED_ACCOUNT = "219";

    public static final String ADMINSUPPORTMAIL = "support@beauty-booking.example";

    // Request codes; 123 is the one Utility.checkPermission asks with.
    public static final int REQUEST_CAMERA = 5;
    public static final int SELECT_FILE = 6;
    public static final int MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT = 123;

    // User types
    public static final String EST_OWNER_ROLL = "4";
    public static final String CLIENT_ROLL = "5";
    public static final String PROFESSIONAL_ROLL = "6";
    public static final String STUDENT_ROLL = "7";
    public static final String BOTH_ROLL = "8";

    // Sub types of an establishment owner (type 4)
    public static final String OWNER_ROLL = "1";
    public static final String SUITE_OWNER_ROLL = "2";
    public static final String SUITE_OWNER_MULTI_PER_ROLL = "3";
    public static final String FRANCHISE_OWNER_ROLL = "4";

    // Sub types of a professional (type 6)
    public static final String EMPLOYEE_ROLL = "5";
    public static final String RENTER_ROLL = "6";

    // Sub types of an owner who is also a professional (type 8)
    public static final String OWNER_BOTH_ROLL = "7";
    public static final String SUITE_OWNER_BOTH_ROLL = "8";
    public static final String SUITE_OWNER_MULTI_PER_BOTH_ROLL = "9";

    /**
     * Countries fetched once per process; null until the first fetch fills it.
     */
    public static List<CityResponse.Data> APP_LIST_COUNTRY;
}
