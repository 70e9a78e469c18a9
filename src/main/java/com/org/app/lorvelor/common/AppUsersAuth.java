/*
 * Decides which features the current user may use, from a user type and subtype that most checks
 * read again from the local database on each call. A lazily created singleton keeps the
 * application context. Each check stores the type and subtype in shared fields, then branches on
 * numeric type codes and string subtype codes. canShowLinkingInDetailPage applies the linking rule
 * to values passed in instead of the stored user.
 */
package com.org.app.lorvelor.common;

import android.content.Context;

import com.org.app.lorvelor.db.DBHelper;

public class AppUsersAuth {
    private static AppUsersAuth instance;
    private Context context = null;
    /**
     * Overwritten by most checks. The initial 0 matches no branch, so it would yield false or the
     * default result.
     */
    private Integer userType = 0;
    private String userSubType = "";

    private AppUsersAuth(Context context) {
        // The singleton lives for the whole process, so it holds the application context rather
        // than the caller's Activity.
        this.context = context.getApplicationContext();
    }

    public static AppUsersAuth getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new AppUsersAuth(context);
        }
        return instance;
    }


    public boolean isSalonFeatureAvailable() {

        // Reading fresh on every call means results follow whichever user is stored now. If
        // getType() returned null, the int comparison below would throw on unboxing.
        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();

        // Only partners and staff will can see their own salon
        if (userType == Integer.parseInt("6")) {
            return false;
        } else if (userType == Integer.parseInt("4")) {

            // For type 4, subtypes "1" and "3" allow the salon and "2" and "4" do not. Any other
            // subtype falls through to the final false.
            if (userSubType.equalsIgnoreCase("1")) {
                return true;
            } else if (userSubType.equalsIgnoreCase("2")) {
                return false;
            } else if (userSubType.equalsIgnoreCase("3")) {
                return true;
            } else if (userSubType.equalsIgnoreCase("4")) {
                return false;
            }
        } else if (userType == Integer.parseInt("8")) {
            // For type 8, subtypes "7" and "9" allow it and "8" does not.
            if (userSubType.equalsIgnoreCase("7")) {
                return true;
            } else if (userSubType.equalsIgnoreCase("8")) {
                return false;
            } else if (userSubType.equalsIgnoreCase("9")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logged in user can see their professional zone if professional user
     *
     */
    public boolean isProfessionalPageFeatureAvailable() {
        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();
        // Only professional partner  will can see their own professional page
        if (userType == Integer.parseInt("6")) {
            // Types 6 and 8 give true; every other type, including 4, gives false.
            return true;
        } else if (userType == Integer.parseInt("4")) {
            return false;
        } else return userType == Integer.parseInt("8");
    }

    /**
     * Logged in user can see salon linking
     *
     */
    public boolean isSalonLinkingAllowed() {
        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();
        // Type 6 is always allowed. Type 8 is allowed only with subtype "7" or "9", and every
        // other type is refused.
        if (userType == Integer.parseInt("6")) {
            return true;
        } else if (userType == Integer.parseInt("4")) {
            return false;
        } else if (userType == Integer.parseInt("8")) {
            if (userSubType.equalsIgnoreCase("7")) {
                return true;
            } else if (userSubType.equalsIgnoreCase("8")) {
                return false;
            } else return userSubType.equalsIgnoreCase("9");
        }
        return false;
    }

    /**
     * Same rule as isSalonLinkingAllowed, but on the given profile, and it leaves the shared
     * fields untouched.
     */
    public boolean canShowLinkingInDetailPage(Integer profileType, String profileSubType){
        if (profileType == Integer.parseInt("6")) {
            return true;
        } else if (profileType == Integer.parseInt("4")) {
            return false;
        } else if (profileType == Integer.parseInt("8")) {
            if (profileSubType.equalsIgnoreCase("7")) {
                return true;
            } else if (profileSubType.equalsIgnoreCase("8")) {
                return false;
            } else return profileSubType.equalsIgnoreCase("9");
        }
        return false;
    }


    public boolean isChatFeatureAvailable() {

        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();
        // True for types 6, 4, 8 and 7, false for any other.
        if (userType == Integer.parseInt("6")) {
            return true;
        } else if (userType == Integer.parseInt("4")) {
            return true;
        } else if (userType == Integer.parseInt("8")) {
            return true;
        } else return userType == Integer.parseInt("7");
    }

    public boolean isStudentTypeUser(){
        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();
        return  userType == Integer.parseInt("7");
    }


    public boolean canUserViewAdsLayout(String salonAdmin) {
        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();
        // Ads are hidden only from the admin of the salon
        if (userType == Integer.parseInt("5")) {
            return true;
        }else if(salonAdmin != null && !salonAdmin.isEmpty()){
            // The stored id is turned into a string and compared with salonAdmin. For example, id
            // 42 gives "42", which matches salonAdmin "42" and returns false. A null or empty
            // salonAdmin falls through to true.
            return !("" + Preference.getInstance(context).getInt("id")).equals(salonAdmin);
        }
        return true;
    }


    public boolean canClaimSalon() {
        // Returns true for every user, without reading the database.
        return true;
    }

    /**
     * users who have the privilege of claiming do not need to switch profile
     * for claiming a salon
     *
     * @return true / false
     */
    public boolean needToSwitchProfileForClaiming() {
        userType = DBHelper.getInstance(context).getUserInfo().getType();
        userSubType = DBHelper.getInstance(context).getUserInfo().getSubType();
        // All other users who have the privilege of claiming salons do not need to switch
        if (userType == Integer.parseInt("5")) {
            return true;
        } else if (userType == Integer.parseInt("7")) {
            return true;
        } else if (userType == Integer.parseInt("4")) {
            return userSubType.equalsIgnoreCase("2");
        } else if (userType == Integer.parseInt("6")) {
            return true;
        } else if (userType == Integer.parseInt("8")) {
            return userSubType.equalsIgnoreCase("8");
        }
        return false;
    }
}
