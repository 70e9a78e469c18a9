/*
 * Caches server data for the app in provider tables reached through the ContentResolver and the
 * URIs and projections of DataProviderContract, turning model objects into ContentValues on the
 * way in and Cursor rows back into model objects on the way out. All callers share one instance,
 * which getInstance creates on its first call and which holds the application context. Many insert
 * methods first delete the rows they replace, either the whole table or one salon's or page's
 * rows, and then write one row per item. The WithoutClear variants instead skip ids that are
 * already stored. Some read methods pick columns by fixed positions that must match the order of
 * the contract's PROJECTION, others look columns up by name, and ad lists are stored as Gson JSON
 * text.
 */
package com.org.app.lorvelor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.AddAmenities;
import com.org.app.lorvelor.model.AddSalonType;
import com.org.app.lorvelor.model.BusinessHours;
import com.org.app.lorvelor.model.BusinessHoursProfPage;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.Offers;
import com.org.app.lorvelor.model.PressResponse;
import com.org.app.lorvelor.model.Product;
import com.org.app.lorvelor.model.ProfessionalPageAddEdit;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.model.ProfessionalTypeResponse;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.model.SalonTypeResponse;
import com.org.app.lorvelor.model.SchoolInfoResponse;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.model.TribeResponse;
import com.org.app.lorvelor.model.UserMessageResponse;
import com.org.app.lorvelor.model.UserMessageThread;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DBHelper {

    /**
     * Application context set by the constructor. Every resolver call in this class goes through
     * it.
     */
    private Context context = null;

    /**
     * The single shared instance. getInstance creates it on first use and keeps it for as long as
     * the class stays loaded.
     */
    private static DBHelper instance;

    private DBHelper(Context context) {
        // The application context is kept rather than the caller's context, so the long-lived
        // instance does not hold on to an activity after that activity is gone.
        this.context = context.getApplicationContext();
    }

    public static DBHelper getInstance(Context context) {
        // Only the first call builds the instance. A context passed on any later call is ignored,
        // because every query uses the application context stored at that first call.
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    //region:: User

    public void insertUserInfo(LoginResponse.Data userInfo) throws JSONException {

        // Every user row is deleted before the insert, so after a successful call the table holds
        // just this user. If a later step throws, the old row is already gone and no new row has
        // been written.
        clearUserInfo();

        ContentValues values = new ContentValues();
        values.put("cID", userInfo.getId());
        values.put("email", userInfo.getEmail());
        values.put("fname", userInfo.getFirstName());
        values.put("lname", userInfo.getLastName());
        values.put("user_img", userInfo.getUserImg());
        values.put("profession_type", userInfo.getProfessionType());
        values.put("username", userInfo.getUserName());
        values.put("user_img", userInfo.getUserImg());
        values.put("state_id", userInfo.getStateId());
        values.put("state_name", userInfo.getStateName());
        values.put("city_id", userInfo.getCityId());
        values.put("city_name", userInfo.getCityName());
        values.put("user_type", userInfo.getType());

        // A null or blank sub type is stored as 0. Any other value must parse as an integer: "3"
        // is stored as 3, while text such as "x" throws NumberFormatException out of this method
        // after the user table has already been cleared.
        if (userInfo.getSubType() == null || TextUtils.isEmpty(userInfo.getSubType())) {
            values.put("user_sub_type", 0);
        } else {

            values.put("user_sub_type", Integer.parseInt(userInfo.getSubType()));
        }

        // The profile page id and school id are copied as given, even when they are null or 0.
        // Only the school text columns below depend on the school id.
        values.put("user_prof_page_id", userInfo.getProf_page_id());
        values.put("user_school_id", userInfo.getUser_school_id());

        // School text is written only when the school id is non-null and non-zero and school_info
        // is present. Every other case stores empty strings, so this method always gives the four
        // school columns a value.
        if (userInfo.getUser_school_id() != null && userInfo.getUser_school_id() != 0) {

            if (userInfo.getSchool_info() != null) {

                values.put("user_school_name", userInfo.getSchool_info().getSchool_name());
                values.put("user_school_add", userInfo.getSchool_info().getSchool_address());
                values.put("user_study_field", userInfo.getSchool_info().getStudy_field());
                values.put("user_grad_date", userInfo.getSchool_info().getGraduation_date());
            } else {

                values.put("user_school_name", "");
                values.put("user_school_add", "");
                values.put("user_study_field", "");
                values.put("user_grad_date", "");
            }
        } else {

            values.put("user_school_name", "");
            values.put("user_school_add", "");
            values.put("user_study_field", "");
            values.put("user_grad_date", "");
        }

        // Country id and name are added only when present. If they are skipped, the fresh row has
        // whatever default the table defines for these columns, because the previous row was
        // deleted above.
        if (userInfo.getCountryId() != null && userInfo.getCountryId() != 0) {
            values.put("country_id", userInfo.getCountryId());
        }

        if (userInfo.getCountryName() != null && !userInfo.getCountryName().isEmpty()) {
            values.put("country_name", userInfo.getCountryName());
        }

        // The timezone always gets a value: a null or 0 id becomes 0, and a null or empty name
        // becomes an empty string.
        if (userInfo.getTimezoneId() != null && userInfo.getTimezoneId() != 0) {
            values.put("timezone_id", userInfo.getTimezoneId());
        } else {
            values.put("timezone_id", 0);
        }

        if (userInfo.getTimezoneName() != null && !userInfo.getTimezoneName().isEmpty()) {
            values.put("timezone_name", userInfo.getTimezoneName());
        } else {
            values.put("timezone_name", "");
        }
        context.getContentResolver().insert(DataProviderContract.User.CONTENT_URI, values);

        values.clear();
    }

    /**
     * Rewrites the profile fields of the row whose cID matches. Unlike insertUserInfo, it stores
     * the sub type as the given string without parsing it, and it does not touch email, profile
     * page id or school id. A missing country id or name leaves the stored value in place, while a
     * missing timezone or missing school data resets those columns to 0 or empty strings.
     */
    public void updateUserInfo(String cID, LoginResponse.Data userInfo) {
        ContentValues values = new ContentValues();
        values.put("username", userInfo.getUserName());
        values.put("fname", userInfo.getFirstName());
        values.put("lname", userInfo.getLastName());
        values.put("user_img", userInfo.getUserImg());
        values.put("profession_type", userInfo.getProfessionType());
        values.put("state_id", userInfo.getStateId());
        values.put("state_name", userInfo.getStateName());
        values.put("city_id", userInfo.getCityId());
        values.put("city_name", userInfo.getCityName());
        values.put("user_type", userInfo.getType());
        values.put("user_sub_type", userInfo.getSubType());


        // Same school rule as insertUserInfo: a non-zero school id together with school_info
        // writes its fields, and any other case overwrites earlier school text with empty strings.
        if (userInfo.getUser_school_id() != null && userInfo.getUser_school_id() != 0) {

            if (userInfo.getSchool_info() != null) {

                values.put("user_school_name", userInfo.getSchool_info().getSchool_name());
                values.put("user_school_add", userInfo.getSchool_info().getSchool_address());
                values.put("user_study_field", userInfo.getSchool_info().getStudy_field());
                values.put("user_grad_date", userInfo.getSchool_info().getGraduation_date());
            } else {

                values.put("user_school_name", "");
                values.put("user_school_add", "");
                values.put("user_study_field", "");
                values.put("user_grad_date", "");
            }
        } else {

            values.put("user_school_name", "");
            values.put("user_school_add", "");
            values.put("user_study_field", "");
            values.put("user_grad_date", "");
        }

        // Because the put is skipped when the value is absent, this update leaves the stored
        // country untouched instead of clearing it.
        if (userInfo.getCountryId() != null && userInfo.getCountryId() != 0) {
            values.put("country_id", userInfo.getCountryId());
        }

        if (userInfo.getCountryName() != null && !userInfo.getCountryName().isEmpty()) {
            values.put("country_name", userInfo.getCountryName());
        }

        if (userInfo.getTimezoneId() != null && userInfo.getTimezoneId() != 0) {
            values.put("timezone_id", userInfo.getTimezoneId());
        } else {
            values.put("timezone_id", 0);
        }

        if (userInfo.getTimezoneName() != null && !userInfo.getTimezoneName().isEmpty()) {
            values.put("timezone_name", userInfo.getTimezoneName());
        } else {
            values.put("timezone_name", "");
        }

        // cID is the user's id as text. If no row matches, nothing changes and no row is created.
        context.getContentResolver().update(DataProviderContract.User.CONTENT_URI, values,
                "cID=?", new String[]{cID});
        values.clear();
    }

    /**
     * Returns a new, empty Data object when the table has no row, never null. If several rows
     * exist, each pass of the loop overwrites the same object, so the last row read wins.
     */
    public LoginResponse.Data getUserInfo() {
        LoginResponse.Data userInfo = new LoginResponse.Data();
        Cursor cursor;
        cursor = context.getContentResolver().query(DataProviderContract.User.CONTENT_URI,
                DataProviderContract.User.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                // Positions 1 to 15 follow the order of DataProviderContract.User.PROJECTION, and
                // position 6 is not read. Reordering that projection would move values into the
                // wrong fields without any error, whereas the reads further down look their
                // columns up by name.
                userInfo.setId(cursor.getInt(1));
                userInfo.setUserName(cursor.getString(8));
                userInfo.setEmail(cursor.getString(2));
                userInfo.setFirstName(cursor.getString(3));
                userInfo.setLastName(cursor.getString(4));
                userInfo.setProfessionType(cursor.getString(7));
                userInfo.setUserImg(cursor.getString(5));
                userInfo.setStateId(cursor.getInt(9));
                userInfo.setStateName(cursor.getString(10));
                userInfo.setCityId(cursor.getInt(11));
                userInfo.setCityName(cursor.getString(12));
                userInfo.setType(cursor.getInt(13));

                // The sub type is stored as an integer and handed back as text, so a stored 2
                // becomes "2". insertUserInfo stores a missing sub type as 0, which comes back as
                // "0".
                userInfo.setSubType(String.valueOf(cursor.getInt(14)));
                userInfo.setProf_page_id(cursor.getInt(15));
                userInfo.setUser_school_id(cursor.getInt(cursor.getColumnIndex("user_school_id")));

                // The school fields are always wrapped in a fresh SchoolInfoResponse.Data, so
                // callers get a non-null school_info even when the stored school text is empty.
                SchoolInfoResponse.Data schoolData = new SchoolInfoResponse.Data();
                schoolData.setSchool_name(cursor.getString(cursor.getColumnIndex("user_school_name")));
                schoolData.setSchool_address(cursor.getString(cursor.getColumnIndex("user_school_add")));
                schoolData.setStudy_field(cursor.getString(cursor.getColumnIndex("user_study_field")));
                schoolData.setGraduation_date(cursor.getString(cursor.getColumnIndex("user_grad_date")));

                userInfo.setSchool_info(schoolData);

                userInfo.setCountryId(cursor.getInt(cursor.getColumnIndex("country_id")));
                userInfo.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));

                userInfo.setTimezoneId(cursor.getInt(cursor.getColumnIndex("timezone_id")));
                userInfo.setTimezoneName(cursor.getString(cursor.getColumnIndex("timezone_name")));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning, as every other read method here does.
        cursor.close();
        return userInfo;
    }

    /**
     * Deletes all user rows, with no selection. insertUserInfo calls this first so that only one
     * user row remains.
     */
    public void clearUserInfo() {
        context.getContentResolver().delete(DataProviderContract.User.CONTENT_URI, null, null);
    }
    //endregion:: User

    //region:: Business Hours

    public void insertBusinessHours(String sID, List<BusinessHours.HoursJson> data) {
        // The whole hours table is emptied, not just this salon's rows. Only the salon passed to
        // the most recent call keeps stored hours, and getBusinessHours for any other salon then
        // returns an empty list.
        clearBh();
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            // Each day's row keeps the server's hour id in cID. updateHours later uses that id as
            // its only key.
            values.put("cID", data.get(i).getId());
            values.put("salon_id", sID);
            values.put("isOpen", data.get(i).getIsOpen());
            values.put("open", data.get(i).getOpen());
            values.put("close", data.get(i).getClose());
            context.getContentResolver().insert(DataProviderContract.BusinessHours.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Finds the row by hour id alone, since salonID is not part of the filter, so hour ids must be
     * unique across the table. Only the open flag and the two times are rewritten.
     */
    public void updateHours(String salonID, BusinessHours.HoursJson data) {
        ContentValues values = new ContentValues();
        values.put("isOpen", data.getIsOpen());
        values.put("open", data.getOpen());
        values.put("close", data.getClose());
        context.getContentResolver().update(DataProviderContract.BusinessHours.CONTENT_URI, values, "cID=?", new String[]{data.getId() + ""});
        values.clear();
    }

    /**
     * Returns an empty list when the salon has no stored hours. Columns are read by position in
     * BusinessHours.PROJECTION order, and position 2 is skipped, so the returned items carry no
     * salon id.
     */
    public ArrayList<BusinessHours.HoursJson> getBusinessHours(String salonID) {
        ArrayList<BusinessHours.HoursJson> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.BusinessHours.CONTENT_URI, DataProviderContract.BusinessHours.PROJECTION
                , "salon_id=?", new String[]{salonID}, null);

        if (cursor.moveToFirst()) {
            do {
                BusinessHours.HoursJson hours = new BusinessHours.HoursJson();
                hours.setId(cursor.getInt(1));
                hours.setIsOpen(cursor.getInt(3));
                hours.setOpen(cursor.getString(4));
                hours.setClose(cursor.getString(5));
                data.add(hours);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Builds seven placeholder days in memory with ids 0 to 6, each open from 09:00 AM to 09:00
     * PM. Nothing is read from or written to the provider.
     */
    public ArrayList<BusinessHours.HoursJson> getBusinessHoursDemo() {

        ArrayList<BusinessHours.HoursJson> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            BusinessHours.HoursJson hours = new BusinessHours.HoursJson();
            hours.setId(i);
            hours.setIsOpen(1);
            hours.setOpen("09:00 AM");
            hours.setClose("09:00 PM");
            data.add(hours);
        }
        return data;
    }

    /**
     * Empties the whole business hours table. Both insertBusinessHours and insertMySalonData call
     * it.
     */
    public void clearBh() {
        context.getContentResolver().delete(DataProviderContract.BusinessHours.CONTENT_URI, null, null);
    }
    //endregion:: Business Hours

    //region:: Salon Type

    public void insertSalonTypeData(List<SalonTypeResponse.Data> data) throws JSONException {

        // Upserts each type by cID: an existing row has its title rewritten, and a new one is
        // inserted. The values carry only cID and title, so an update keeps the row's isSelect
        // flag and the user's selection survives a refresh of the list. Each item costs one lookup
        // query plus one write.
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("cID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            if (isSalonTypeAvailableInDB(data.get(i).getId() + "")) {
                context.getContentResolver().update(DataProviderContract.SalonType.CONTENT_URI, values,
                        "cID=?", new String[]{data.get(i).getId() + ""});
            } else {
                context.getContentResolver().insert(DataProviderContract.SalonType.CONTENT_URI, values);
            }
            values.clear();
        }
    }

    /**
     * True when at least one salon type row has this cID. The cursor is only counted, never read.
     */
    public boolean isSalonTypeAvailableInDB(String cID) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.SalonType.CONTENT_URI, DataProviderContract.SalonType.PROJECTION
                , "cID=?", new String[]{cID}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }

        cursor.close();
        return isAvailable;
    }

    /**
     * True when the salon type table holds any row at all, whatever its selection flag.
     */
    public boolean isSalonTypeAvailable() {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.SalonType.CONTENT_URI, DataProviderContract.SalonType.PROJECTION, null, null, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }
        cursor.close();
        return isAvailable;
    }

    /**
     * Writes only the isSelect flag of each listed type, matched by id. Types not in the list keep
     * their current flag, so resetSalonTypeData must run first when a selection is to be replaced
     * rather than added to.
     */
    public void updateSalonTypeData(ArrayList<SalonTypeResponse.Data> types) throws JSONException {

        for (int i = 0; i < types.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("isSelect", types.get(i).getIsSelect());
            context.getContentResolver().update(DataProviderContract.SalonType.CONTENT_URI, values,
                    "cID =?", new String[]{types.get(i).getId() + ""});
            values.clear();
        }
    }

    /**
     * Sets isSelect to 0 on every salon type row in one update call.
     */
    public void resetSalonTypeData() {
        ContentValues values = new ContentValues();
        values.put("isSelect", 0);
        context.getContentResolver().update(DataProviderContract.SalonType.CONTENT_URI, values, null, null);
        values.clear();
    }

    /**
     * Reads id, title and isSelect from positions 1, 2 and 3 of the SalonType projection. An empty
     * table gives an empty list.
     */
    public ArrayList<SalonTypeResponse.Data> getSalonType() {

        ArrayList<SalonTypeResponse.Data> salonTypes = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonType.CONTENT_URI,
                DataProviderContract.SalonType.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                SalonTypeResponse.Data salonType = new SalonTypeResponse.Data();
                salonType.setId(cursor.getInt(1));
                salonType.setTitle(cursor.getString(2));
                salonType.setIsSelect(cursor.getInt(3));
                salonTypes.add(salonType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return salonTypes;
    }

    /**
     * Same query as getSalonType, but it fills the add-salon model and reads no selection flag.
     */
    public ArrayList<AddSalonType.Data> getSalonTypeForAdd() {

        ArrayList<AddSalonType.Data> salonTypes = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonType.CONTENT_URI,
                DataProviderContract.SalonType.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                AddSalonType.Data salonType = new AddSalonType.Data();
                salonType.setId(cursor.getInt(1));
                salonType.setTitle(cursor.getString(2));
                salonTypes.add(salonType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return salonTypes;
    }

    /**
     * Projects only cID and keeps the rows whose isSelect equals 1, returning their ids as text:
     * with types 4 and 9 selected the result is ["4", "9"]. Rows flagged 0, or any value other
     * than 1, are left out.
     */
    public ArrayList<String> getSalonTypeSelected() {
        ArrayList<String> salonTypeIds = new ArrayList<>();

        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.SalonType.CONTENT_URI, new String[]{"cID"}
                , "isSelect=?", new String[]{"1"}, null);
        if (cursor.moveToFirst()) {
            do {
                salonTypeIds.add(cursor.getString(cursor.getColumnIndex("cID")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return salonTypeIds;
    }

    /**
     * Deletes every salon type row, selections included.
     */
    public void clearSalonType() {
        context.getContentResolver().delete(DataProviderContract.SalonType.CONTENT_URI, null, null);
    }
    //endregion:: Salon Type

    //region:: Amenities

    public void insertAmenitiesData(List<AddAmenities.Data> amenities) throws JSONException {
        // Replaces the whole amenities list. All old rows are deleted first and then one row is
        // written per item, so amenities the server dropped also disappear here.
        clearAmenities();
        for (int i = 0; i < amenities.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("cID", amenities.get(i).getId());
            values.put("title", amenities.get(i).getTitle());
            context.getContentResolver().insert(DataProviderContract.Amenities.CONTENT_URI, values);
            values.clear();

        }
    }

    /**
     * Reads id and title from positions 1 and 2 of the Amenities projection. An empty table gives
     * an empty list.
     */
    public ArrayList<AddAmenities.Data> getAmenitiesForAdd() {

        ArrayList<AddAmenities.Data> amenities = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.Amenities.CONTENT_URI,
                DataProviderContract.Amenities.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                AddAmenities.Data amenitie = new AddAmenities.Data();
                amenitie.setId(cursor.getInt(1));
                amenitie.setTitle(cursor.getString(2));
                amenities.add(amenitie);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return amenities;
    }

    public void clearAmenities() {
        context.getContentResolver().delete(DataProviderContract.Amenities.CONTENT_URI, null, null);
    }
    //endregion:: Amenities

    //region:: Salon

    public void insertSalonData(List<Salon.Datum> data) throws JSONException {

        // Empties the salon list together with the per-salon tables named in clearSalonInfo, then
        // inserts the new list in the order given.
        clearSalonInfo();

        for (int i = 0; i < data.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("cID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            values.put("address", data.get(i).getAddress());
            values.put("distance", data.get(i).getDistance());
            values.put("salon_pic", data.get(i).getSalonPic());
            values.put("is_fav", data.get(i).getFavId());
            values.put("ownerID", data.get(i).getOwnerID());
            values.put("owner_name", data.get(i).getOwnerName());
            values.put("type", data.get(i).getType());
            values.put("ad_details", data.get(i).getAd_details());
            values.put("rating", data.get(i).getRating());
            // Ads are stored as a Gson JSON array string, and getSalon parses the same column back
            // with a TypeToken for List<AdBean>. A null list is written as the text null and comes
            // back as null.
            values.put("ads", new Gson().toJson(data.get(i).getAds()));
            context.getContentResolver().insert(DataProviderContract.Salon.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Empties the salon list, employee compensation, press, tribe, service price and rental price
     * tables completely. Salon detail, gallery and product rows are not touched;
     * clearSalonInfo_MySalon also clears detail and gallery.
     */
    public void clearSalonInfo() {

        clearSalonData();
        clearEmpCompensation();
        clearPressData();
        clearTribeData();
        clearServicePricData();
        clearRentalPricData();
    }

    /**
     * Same as clearSalonInfo, plus the whole salon detail table and every gallery row, including
     * rows with status 0. Product rows remain.
     */
    public void clearSalonInfo_MySalon() {

        clearSalonData();
        clearSalonDetail();
        clearGallery();
        clearEmpCompensation();
        clearPressData();
        clearTribeData();
        clearServicePricData();
        clearRentalPricData();
    }

    /**
     * Removes one salon's detail, gallery, compensation, press, tribe, service and rental rows.
     * Detail is matched by cID and the others by salonID. The salon list row and the product row
     * for this salon remain.
     */
    public void clearSalonInfo(String sID) {

        clearSalonDetail(sID);
        // Every gallery row of the salon is deleted whatever its status, unlike resetGallery,
        // which keeps status 0 rows.
        context.getContentResolver().delete(DataProviderContract.SalonGallery.CONTENT_URI, "salonID=?", new String[]{sID});
        clearEmpCompensation(sID);
        clearPressData(sID);
        clearTribeData(sID);
        clearServicePricData(sID);
        clearRentalPricData(sID);
    }

    /**
     * Appends another page of salons and skips any id already in the list table, so loading the
     * same page twice adds no duplicate rows. Rows that already exist are not refreshed with the
     * new values.
     */
    public void insertSalonDataWithoutClearData(List<Salon.Datum> data) throws JSONException {

        for (int i = 0; i < data.size(); i++) {

            if (isSalonAvailableInDB(data.get(i).getId())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("cID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            values.put("address", data.get(i).getAddress());
            values.put("distance", data.get(i).getDistance());
            values.put("salon_pic", data.get(i).getSalonPic());
            values.put("is_fav", data.get(i).getFavId());
            values.put("ownerID", data.get(i).getOwnerID());
            values.put("owner_name", data.get(i).getOwnerName());
            values.put("type", data.get(i).getType());
            values.put("ad_details", data.get(i).getAd_details());
            values.put("rating", data.get(i).getRating());
            values.put("ads", new Gson().toJson(data.get(i).getAds()));
            context.getContentResolver().insert(DataProviderContract.Salon.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Reads by position from Salon.PROJECTION: 1 to 6, then 12 to 16, leaving 7 to 11 unread.
     * Rating is looked up by name. The id comes back as text, so a stored 15 gives "15".
     */
    public ArrayList<Salon.Datum> getSalon() {

        ArrayList<Salon.Datum> salon = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.Salon.CONTENT_URI,
                DataProviderContract.Salon.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Salon.Datum salons = new Salon.Datum();
                salons.setId(cursor.getInt(1) + "");
                salons.setTitle(cursor.getString(2));
                salons.setAddress(cursor.getString(3));
                salons.setDistance(cursor.getDouble(4));
                salons.setSalonPic(cursor.getString(5));
                salons.setFavId(cursor.getInt(6));
                salons.setOwnerID(cursor.getInt(12));
                salons.setOwnerName(cursor.getString(13));
                salons.setType(cursor.getString(14));
                salons.setAd_details(cursor.getString(15));
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the generic List<AdBean> type, so Gson
                // builds AdBean objects instead of untyped maps.
                Type type = new TypeToken<List<AdBean>>() {
                }.getType();

                List<AdBean> stat = gson.fromJson(cursor.getString(16), type);
                salons.setAds(stat);

                salons.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));

                salon.add(salons);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return salon;
    }

    /**
     * A count(*) projection returns a single number instead of every row. The result is true when
     * that number is above 0.
     */
    public boolean hasSalons() {
        boolean isDataFound = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.Salon.CONTENT_URI,
                new String[]{"count(*)"}
                , null, null, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isDataFound = true;
            }
        }
        cursor.close();
        return isDataFound;
    }

    /**
     * True when the salon list already holds this cID. insertSalonDataWithoutClearData uses it to
     * skip rows that are already stored.
     */
    public boolean isSalonAvailableInDB(String cID) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.Salon.CONTENT_URI, DataProviderContract.Salon.PROJECTION
                , "cID=?", new String[]{cID}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }

        cursor.close();
        return isAvailable;
    }

    /**
     * Same check as isSalonAvailableInDB, but against the favourite table.
     */
    public boolean isFavSalonAvailableInDB(String cID) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.FavouriteSalon.CONTENT_URI, DataProviderContract.FavouriteSalon.PROJECTION
                , "cID=?", new String[]{cID}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }

        cursor.close();
        return isAvailable;
    }

    /**
     * Writes the flag text into is_fav of the matching salon list row; the favourite table is not
     * changed. Any exception from the resolver is swallowed, so a failed update leaves the old
     * flag and the caller is not told.
     */
    public void updateIsFavourite(String id, String isFavourite) {

        try {
            ContentValues values = new ContentValues();
            values.put("is_fav", isFavourite);
            context.getContentResolver().update(DataProviderContract.Salon.CONTENT_URI, values,
                    "cID=?", new String[]{id});
        } catch (Exception e) {
        }
    }

    public void clearSalonData() {
        context.getContentResolver().delete(DataProviderContract.Salon.CONTENT_URI, null, null);
    }
    //endregion:: Salon

    //region::  Favourite Salon

    public void insertSalonDataInFavourite(List<FavSalon.Datum> data) throws JSONException {

        // Clears the favourite table and also runs clearSalonInfo before inserting. The salon list
        // and its per-salon tables are therefore emptied by a favourites refresh as well.
        clearFavouriteSalonData();
        clearSalonInfo();


        for (int i = 0; i < data.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("cID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            values.put("address", data.get(i).getAddress());
            values.put("distance", data.get(i).getDistance());
            values.put("salon_pic", data.get(i).getSalonPic());
            values.put("is_fav", data.get(i).getFavId());
            values.put("ownerID", data.get(i).getOwnerID());
            values.put("owner_name", data.get(i).getOwnerName());
            values.put("type", data.get(i).getType());
            values.put("ad_details", data.get(i).getAd_details());
            values.put("ads", new Gson().toJson(data.get(i).getAds()));
            values.put("rating", data.get(i).getRating());
            // Favourite rows get the same columns as salon list rows, including the JSON ads and
            // the rating.
            context.getContentResolver().insert(DataProviderContract.FavouriteSalon.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Sorted by cID in descending order, so ids 3, 12 and 7 come back as 12, 7, 3, assuming the
     * column sorts as a number. Column positions mirror getSalon.
     */
    public ArrayList<FavSalon.Datum> getFavouriteSalon() {
        ArrayList<FavSalon.Datum> salon = new ArrayList<>();
        String sortOrder = "cID DESC";
        Cursor cursor = context.getContentResolver().query(DataProviderContract.FavouriteSalon.CONTENT_URI, DataProviderContract.FavouriteSalon.PROJECTION
                , null, null, sortOrder);

        if (cursor.moveToFirst()) {
            do {
                FavSalon.Datum salons = new FavSalon.Datum();
                salons.setId(cursor.getInt(1) + "");
                salons.setTitle(cursor.getString(2));
                salons.setAddress(cursor.getString(3));
                salons.setDistance(cursor.getDouble(4));
                salons.setSalonPic(cursor.getString(5));
                salons.setFavId(cursor.getInt(6));
                salons.setOwnerID(cursor.getInt(12));
                salons.setOwnerName(cursor.getString(13));
                salons.setType(cursor.getString(14));
                salons.setAd_details(cursor.getString(15));
                Gson gson = new Gson();
                Type type = new TypeToken<List<AdBean>>() {
                }.getType();

                List<AdBean> stat = gson.fromJson(cursor.getString(16), type);
                salons.setAds(stat);
                salons.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                salon.add(salons);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return salon;
    }

    /**
     * True when the favourite table holds at least one row, using a single count(*) value.
     */
    public boolean hasFavSalons() {
        boolean isDataFound = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.FavouriteSalon.CONTENT_URI, new String[]{"count(*)"}
                , null, null, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isDataFound = true;
            }
        }
        cursor.close();
        return isDataFound;
    }

    /**
     * Appends favourites not yet stored, keyed by cID. This variant writes fewer columns than
     * insertSalonDataInFavourite: type, ad details, ads and rating are not put, so those columns
     * get no value from this call.
     */
    public void insertMyFavouriteSalonDataWithoutClearData(List<FavSalon.Datum> data) throws JSONException {

        for (int i = 0; i < data.size(); i++) {

            if (isFavSalonAvailableInDB(data.get(i).getId())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("cID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            values.put("address", data.get(i).getAddress());
            values.put("distance", data.get(i).getDistance());
            values.put("salon_pic", data.get(i).getSalonPic());
            values.put("is_fav", data.get(i).getFavId());
            values.put("ownerID", data.get(i).getOwnerID());
            values.put("owner_name", data.get(i).getOwnerName());
            context.getContentResolver().insert(DataProviderContract.FavouriteSalon.CONTENT_URI, values);
            values.clear();
        }
    }

    // salonDistance is not stored; the distance column is always 0 here
    public void insertSingleSalonInFav(String sID, String salonTitle,String salonAddress,String salonDistance,String salonImage,String salonRating,String ownerID,String ownerName,String ads,String type,Float fRating) {

        // Inserts one favourite row from separate values. Nothing here checks whether the cID is
        // already stored; isFavSalonAvailableInDB answers that. The ads text is stored as given,
        // and getFavouriteSalon later parses it as a JSON list of AdBean.
        ContentValues values = new ContentValues();
        values.put("cID",sID);
        values.put("title", salonTitle);
        values.put("address", salonAddress);
        values.put("distance", 0);
        values.put("salon_pic", salonImage);
        values.put("is_fav", salonRating);
        values.put("ownerID", ownerID);
        values.put("owner_name", ownerName);
        values.put("ads", ads);
        values.put("type", type);
        values.put("rating", fRating);
        context.getContentResolver().insert(DataProviderContract.FavouriteSalon.CONTENT_URI, values);
        values.clear();

    }

    /**
     * Deletes the favourite rows with this cID. Exceptions are swallowed, so a failed delete
     * passes silently.
     */
    public void deletMyFavItem(String id) {

        try {
            context.getContentResolver().delete(DataProviderContract.FavouriteSalon.CONTENT_URI,
                    "cID=?", new String[]{id});
        } catch (Exception e) {
        }
    }

    /**
     * Empties the whole favourite salon table.
     */
    public void clearFavouriteSalonData() {
        context.getContentResolver().delete(DataProviderContract.FavouriteSalon.CONTENT_URI, null, null);
    }


    /**
     * Deletes only the favourite rows whose cID equals sID.
     */
    public void clearFavouriteSalonData(String sID) {
        context.getContentResolver().delete(DataProviderContract.FavouriteSalon.CONTENT_URI, "cID=?", new String[]{sID});
    }
    //endregion:: Favourite Salon

    //region:: Salon Detail

    public void insertSalonDetail(SalonDetailResponse.Data data, String sID) {
        // Deletes every detail row before inserting, so the table holds one salon's detail at a
        // time. getSalonDetail for a different salon id then returns null.
        clearSalonDetail();
        ContentValues values = new ContentValues();
        // The detail row is keyed by the sID argument, not by an id taken from data.
        // updateRatingStatusSalonDetail and updateJobStatusInSalonDetailTable match on this same
        // key.
        values.put("cID", sID);
        values.put("bio", data.getBio());
        values.put("about", data.getAbout());
        values.put("tribeCulture", data.getCulture());
        values.put("amenities", data.getAmenities());
        values.put("tribe", data.getSalonTribe());
        values.put("press", data.getSalonPress());
        values.put("product", data.getProduct());
        values.put("service", data.getServicePrice());
        values.put("rental", data.getRentelPrice());
        values.put("empComp", data.getEmpCompensation());
        values.put("latitude", data.getLatitude());
        values.put("longitude", data.getLongitude());
        values.put("name", data.getSalonName());
        values.put("address", data.getSalonAddress());
        values.put("contact", data.getSalonContact());
        values.put("type", data.getSalonType());
        values.put("u_type", data.getU_type());
        values.put("admin_type", data.getType());
        values.put("ad_details", data.getAd_details());
        values.put("description", data.getDescription());
        // Ads are stored as Gson JSON text, as in the salon list. getSalonDetail reads this column
        // back at position 22.
        values.put("ads", new Gson().toJson(data.getAds()));
        values.put("rating", data.getRating());
        values.put("reviews_count", data.getReviews_counts());
        values.put("is_rated", data.getIs_rated());
        values.put("user_id", data.getUser_id());
        values.put("user_name", data.getUser_name());
        values.put("user_image", data.getUser_image());
        values.put("is_job_applied", data.getIs_job_applied());
        context.getContentResolver().insert(DataProviderContract.SalonDetail.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Returns null when no detail row matches sID, and otherwise a filled object. If several rows
     * matched, the last one would win.
     */
    public SalonDetailResponse.Data getSalonDetail(String sID) {

        SalonDetailResponse.Data data = new SalonDetailResponse.Data();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonDetail.CONTENT_URI, DataProviderContract.SalonDetail.PROJECTION
                , "cID=?", new String[]{sID}, null);

        // The row count is checked before the loop. The loop then starts from the position before
        // the first row, so moveToNext lands on the first row.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // A null bio comes back as empty text rather than null. The other string fields
                // below come back as plain null when their column is null.
                data.setBio(cursor.isNull(2) ? "" : cursor.getString(2));
                data.setAbout(cursor.getString(3));
                data.setCulture(cursor.getString(4));
                data.setAmenities(cursor.getString(5));
                // Positions 6 to 11 hold the integers that insertSalonDetail wrote. Reads follow
                // SalonDetail.PROJECTION order, so any change to that order shifts these indexes
                // as well.
                data.setSalonTribe(cursor.getInt(6));
                data.setSalonPress(cursor.getInt(7));
                data.setProduct(cursor.getInt(8));
                data.setServicePrice(cursor.getInt(9));
                data.setRentelPrice(cursor.getInt(10));
                data.setEmpCompensation(cursor.getInt(11));
                data.setLatitude(cursor.getDouble(12));
                data.setLongitude(cursor.getDouble(13));
                data.setSalonName(cursor.getString(14));
                data.setSalonAddress(cursor.getString(15));
                data.setSalonContact(cursor.getString(16));
                data.setSalonType(cursor.getString(17));
                data.setU_type(cursor.getInt(18));
                data.setType(cursor.getString(19));
                data.setAd_details(cursor.getString(20));
                data.setDescription(cursor.getString(21));
                Gson gson = new Gson();
                Type type = new TypeToken<List<AdBean>>() {
                }.getType();

                // Ads are parsed from position 22 here but attached only after the name-based
                // reads below. That order has no effect on the result.
                List<AdBean> stat = gson.fromJson(cursor.getString(22), type);
                data.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                data.setReviews_counts(cursor.getLong(cursor.getColumnIndex("reviews_count")));
                data.setIs_rated(cursor.getInt(cursor.getColumnIndex("is_rated")));
                data.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                data.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                data.setUser_image(cursor.getString(cursor.getColumnIndex("user_image")));
                data.setIs_job_applied(cursor.getInt(cursor.getColumnIndex("is_job_applied")));
                data.setAds(stat);


            }
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }

    }


    /**
     * Empties the whole salon detail table.
     */
    public void clearSalonDetail() {
        context.getContentResolver().delete(DataProviderContract.SalonDetail.CONTENT_URI, null, null);
    }

    /**
     * Deletes only the detail row whose cID equals sID.
     */
    public void clearSalonDetail(String sID) {
       context.getContentResolver().delete(DataProviderContract.SalonDetail.CONTENT_URI, "cID=?", new String[]{sID});
    }
    //endregion:: Salon Detail

    //region:: Tribe

    public void insertTribeData(List<TribeResponse.Data> data, String sID) {
        // Replaces only this salon's tribe rows. Tribe rows of other salons stay.
        clearTribeData(sID);
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("salonID", sID);
            values.put("title", data.get(i).getName());
            values.put("role", data.get(i).getRole());
            values.put("profile_image", data.get(i).getProfileImg());
            values.put("description", data.get(i).getDescription());
            // cID holds the tribe entry's id, which clearTribeDataWithTribeID deletes by.
            values.put("cID", data.get(i).getTribeId());
            context.getContentResolver().insert(DataProviderContract.SalonTribe.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Reads positions 2 to 6 of the SalonTribe projection for rows whose salonID matches. An
     * unknown salon gives an empty list.
     */
    public ArrayList<TribeResponse.Data> getSalonTribe(String sID) {

        ArrayList<TribeResponse.Data> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonTribe.CONTENT_URI, DataProviderContract.SalonTribe.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                TribeResponse.Data salon = new TribeResponse.Data();
                salon.setName(cursor.getString(2));
                salon.setRole(cursor.getString(3));
                salon.setProfileImg(cursor.getString(4));
                salon.setDescription(cursor.getString(5));
                salon.setTribeId(cursor.getInt(6));
                data.add(salon);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * The argument is matched against salonID, so every tribe row stored under that salon is
     * deleted.
     */
    public void clearTribeData(String tribeId) {
        context.getContentResolver().delete(DataProviderContract.SalonTribe.CONTENT_URI, "salonID=?", new String[]{tribeId});
    }

    /**
     * Deletes a single tribe entry by its cID, whatever salon it belongs to.
     */
    public void clearTribeDataWithTribeID(String tribeId) {
        context.getContentResolver().delete(DataProviderContract.SalonTribe.CONTENT_URI, "cID=?", new String[]{tribeId});
    }

    /**
     * Empties the whole tribe table. clearSalonInfo and clearSalonInfo_MySalon call it.
     */
    public void clearTribeData() {
        context.getContentResolver().delete(DataProviderContract.SalonTribe.CONTENT_URI, null, null);
    }
    //endregion:: Tribe

    //region:: Press

    public void insertPressData(List<PressResponse.Data> data, String sID) {
        // Replaces only this salon's press rows before inserting the new ones. Press rows of other
        // salons stay.
        clearPressData(sID);
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("salonID", sID);
            values.put("cID", data.get(i).getPressID());
            values.put("title", data.get(i).getTitle());
            values.put("image", data.get(i).getImage());
            values.put("description", data.get(i).getDescription());
            values.put("video", data.get(i).getVideo());
            values.put("type", data.get(i).getType());
            context.getContentResolver().insert(DataProviderContract.SalonPress.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Reads positions 2 to 7 of the SalonPress projection, so the returned items carry no salon
     * id.
     */
    public ArrayList<PressResponse.Data> getSalonPress(String sID) {

        ArrayList<PressResponse.Data> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonPress.CONTENT_URI, DataProviderContract.SalonPress.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                PressResponse.Data salon = new PressResponse.Data();
                salon.setTitle(cursor.getString(2));
                salon.setImage(cursor.getString(3));
                salon.setDescription(cursor.getString(4));
                salon.setPressID(cursor.getInt(5));
                salon.setVideo(cursor.getString(6));
                salon.setType(cursor.getString(7));
                data.add(salon);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Counts the press rows of one type for one salon, returning 0 when none match. With three
     * rows for the salon, two of them of the given type, the result is 2.
     */
    public int getPressCountByType(String type, String sID) {

        int count = 0;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonPress.CONTENT_URI, new String[]{"count(*)"}
                , "type=? AND salonID=?", new String[]{type, sID}, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count;
    }

    /**
     * Deletes every press row stored under this salon id.
     */
    public void clearPressData(String salonId) {
        context.getContentResolver().delete(DataProviderContract.SalonPress.CONTENT_URI, "salonID=?", new String[]{salonId});
    }

    /**
     * Deletes one press entry by its cID.
     */
    public void clearPressDataWithPressID(String pressId) {
        context.getContentResolver().delete(DataProviderContract.SalonPress.CONTENT_URI, "cID=?", new String[]{pressId});
    }

    public void clearPressData() {
        context.getContentResolver().delete(DataProviderContract.SalonPress.CONTENT_URI, null, null);
    }
    //endregion:: Press

    //region:: Gallery

    public void insertGallery(List<Gallery.Datum> data, String salonID) {

        // A single ContentValues is reused for every row and cleared after each insert, so no
        // field carries over from one image to the next.
        ContentValues values = new ContentValues();

        // resetGallery deletes only this salon's rows with status 1. Status 0 rows, which
        // getUnUploadedImages reads, therefore survive the refresh. Every row inserted here is
        // given status 1.
        resetGallery(salonID);
        for (int i = 0; i < data.size(); i++) {
            values.put("salonID", salonID);
            values.put("img_id", data.get(i).getImgId());
            values.put("img_url", data.get(i).getImgUrl());
            values.put("is_primary", data.get(i).getIsPrimary());
            values.put("status", 1);
            context.getContentResolver().insert(DataProviderContract.SalonGallery.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Appends without deleting anything and keeps each item's own status. Items with status 0 join
     * the set that getUnUploadedImages returns. There is no duplicate check on img_id.
     */
    public void insertGalleryWithoutClearData(List<Gallery.Datum> data, String salonID) {

        ContentValues values = new ContentValues();

        for (int i = 0; i < data.size(); i++) {
            values.put("salonID", salonID);
            values.put("img_id", data.get(i).getImgId());
            values.put("img_url", data.get(i).getImgUrl());
            values.put("is_primary", data.get(i).getIsPrimary());
            values.put("status", data.get(i).getStatus());
            context.getContentResolver().insert(DataProviderContract.SalonGallery.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Clears is_primary on every gallery row, then sets it on the rows holding this img_id. The
     * reset covers every salon's rows, not one salon's. Exceptions are printed and swallowed, so
     * if the second update fails, no image stays marked primary.
     */
    public void updateImageIsPrimery(String imageId) {

        try {
            updateAllWithNotPrimery();

            ContentValues values = new ContentValues();
            values.put("is_primary", 1);
            context.getContentResolver().update(DataProviderContract.SalonGallery.CONTENT_URI, values,
                    "img_id=?", new String[]{imageId});
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets is_primary to 0 on every gallery row of every salon in one update call.
     */
    public void updateAllWithNotPrimery() {
        ContentValues values = new ContentValues();
        values.put("is_primary", 0);
        context.getContentResolver().update(DataProviderContract.SalonGallery.CONTENT_URI, values, null, null);
        values.clear();
    }

    /**
     * Reads positions 1 to 5 of the SalonGallery projection. The image id is read as a long, and
     * the salon id as text.
     */
    public ArrayList<Gallery.Datum> getGallery(String sID) {

        ArrayList<Gallery.Datum> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonGallery.CONTENT_URI, DataProviderContract.SalonGallery.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                Gallery.Datum in = new Gallery.Datum();
                in.setImgId(cursor.getLong(1));
                in.setSalonID(cursor.getString(2));
                in.setImgUrl(cursor.getString(3));
                in.setIsPrimary(cursor.getInt(4));
                in.setStatus(cursor.getInt(5));
                data.add(in);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * The sort order has no effect on a count(*) result, which is a single row. Rows of every
     * status are counted.
     */
    public boolean hasPhotos(String sID) {
        String sortOrder = "img_id DESC";
        boolean photosfound = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonGallery.CONTENT_URI, new String[]{"count(*)"}
                , "salonID=?", new String[]{sID}, sortOrder);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                photosfound = true;
            }
        }
        cursor.close();
        return photosfound;
    }

    /**
     * True when the salon has at least one gallery row with is_primary equal to 1.
     */
    public boolean hasPrimaryImage(String sID) {

        boolean isPrimary = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonGallery.CONTENT_URI, new String[]{"count(*)"}
                , "salonID=? AND is_primary=? ", new String[]{sID, "1"}, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isPrimary = true;
            }
        }
        cursor.close();
        return isPrimary;
    }


    /**
     * Returns the status 0 rows of every salon. Each item carries its salonID, so callers can tell
     * which salon it belongs to.
     */
    public ArrayList<Gallery.Datum> getUnUploadedImages() {

        ArrayList<Gallery.Datum> data = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonGallery.CONTENT_URI, DataProviderContract.SalonGallery.PROJECTION
                , "status=?", new String[]{"0"}, null);

        if (cursor.moveToFirst()) {
            do {
                Gallery.Datum in = new Gallery.Datum();
                in.setImgId(cursor.getLong(1));
                in.setSalonID(cursor.getString(2));
                in.setImgUrl(cursor.getString(3));
                in.setIsPrimary(cursor.getInt(4));
                in.setStatus(cursor.getInt(5));
                data.add(in);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Sets status to 1 on the matching rows. They then drop out of getUnUploadedImages and become
     * subject to resetGallery. Exceptions are printed and swallowed.
     */
    public void updateDocumentStatus(String imageId) {

        try {
            ContentValues values = new ContentValues();
            values.put("status", 1);
            context.getContentResolver().update(DataProviderContract.SalonGallery.CONTENT_URI, values,
                    "img_id = ?", new String[]{imageId});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites img_id from oldDocId to newdocId on every row that held the old id, so later
     * lookups by the old id find nothing. Status is left as it was, and updateDocumentStatus is a
     * separate call.
     */
    public void updateDocumentID(String oldDocId, String newdocId) {
        ContentValues values = new ContentValues();
        values.put("img_id", newdocId);
        context.getContentResolver().update(DataProviderContract.SalonGallery.CONTENT_URI, values,
                "img_id = ?", new String[]{oldDocId});
    }

    /**
     * Checks every salon's gallery for rows with the given is_primary value. Passing 1 asks
     * whether any primary image exists at all.
     */
    public boolean isPrimeryImageAvailable(int primery) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.SalonGallery.CONTENT_URI, DataProviderContract.SalonGallery.PROJECTION
                , "is_primary=?", new String[]{primery + ""}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }
        cursor.close();
        return isAvailable;
    }

    /**
     * Returns the status of the last matching row, or 0 when img_id is not stored. A missing image
     * and a status 0 image therefore give the same answer.
     */
    public int getStatusOfPhoto(String imageid) {
        int uploadSatus = 0;

        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.SalonGallery.CONTENT_URI, new String[]{"status"}
                , "img_id=?", new String[]{imageid}, null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                uploadSatus = cursor.getInt(cursor.getColumnIndex("status"));
            }
        }
        cursor.close();
        return uploadSatus;

    }

    /**
     * Deletes gallery rows by img_id, whatever salon they belong to.
     */
    public void clearGallery(String imageId) {
        context.getContentResolver().delete(DataProviderContract.SalonGallery.CONTENT_URI, "img_id=?", new String[]{imageId});
    }

    /**
     * Deletes the status 0 rows of every salon. These are the same rows that getUnUploadedImages
     * returns.
     */
    public void clearUnUploadedImages() {
        context.getContentResolver().delete(DataProviderContract.SalonGallery.CONTENT_URI, "status=?", new String[]{"0"});
    }

    /**
     * Empties the whole gallery table, status 0 rows included.
     */
    public void clearGallery() {
        context.getContentResolver().delete(DataProviderContract.SalonGallery.CONTENT_URI, null, null);
    }

    /**
     * Deletes one salon's rows with status 1 and keeps its status 0 rows. insertGallery runs this
     * before writing a fresh list.
     */
    public void resetGallery(String salonId) {
        context.getContentResolver().delete(DataProviderContract.SalonGallery.CONTENT_URI
                , "salonID=? AND status=?", new String[]{salonId, "1"});
    }
    //endregion:: Gallery

    //region:: Product

    public void insertProductData(Product.Datum data, String salonID) {

        // Deletes this salon's product row first, so each salon keeps at most one product row. The
        // new row gets status 1.
        clearProductData(salonID);

        ContentValues values = new ContentValues();
        values.put("salonID", salonID);
        values.put("productID", data.getProductId());
        values.put("retail", data.getRetailBrand());
        values.put("color", data.getColorBrand());
        values.put("back_bar", data.getBackBarBrand());
        values.put("other", data.getOther());
        values.put("status", 1);
        context.getContentResolver().insert(DataProviderContract.SalonProduct.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Returns null when the salon has no product row, otherwise the fields of the last matching
     * row. Positions 2 to 7 follow SalonProduct.PROJECTION order.
     */
    public Product.Datum getSalonProduct(String sID) {

        Product.Datum data = new Product.Datum();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonProduct.CONTENT_URI, DataProviderContract.SalonProduct.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                data.setRetailBrand(cursor.getString(2));
                data.setColorBrand(cursor.getString(3));
                data.setBackBarBrand(cursor.getString(4));
                data.setOther(cursor.getString(5));
                data.setStatus(cursor.getInt(6));
                data.setProductId(cursor.getInt(7));
            } while (cursor.moveToNext());
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }

    }

    public void clearProductData(String salonId) {
        context.getContentResolver().delete(DataProviderContract.SalonProduct.CONTENT_URI, "salonID=?", new String[]{salonId});
    }

    public void clearProductData() {
        context.getContentResolver().delete(DataProviderContract.SalonProduct.CONTENT_URI, null, null);
    }
    //endregion:: Product

    //region:: Service Price

    public void insertServicePriceData(Services.Datum data, String salonID) {

        // Replaces this salon's service price row, so the salon keeps at most one. The new row
        // gets status 1.
        clearServicePricData(salonID);

        ContentValues values = new ContentValues();
        values.put("salonID", salonID);
        values.put("cID", data.getId());
        values.put("general", data.getGeneral());
        values.put("other", data.getOther());
        values.put("status", 1);
        context.getContentResolver().insert(DataProviderContract.SalonServicePrice.CONTENT_URI, values);
        values.clear();

    }

    /**
     * Returns null when the salon has no service price row. Otherwise it returns positions 2 to 5
     * of the last matching row.
     */
    public Services.Datum getServicePrice(String sID) {

        Services.Datum data = new Services.Datum();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonServicePrice.CONTENT_URI, DataProviderContract.SalonServicePrice.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                data.setGeneral(cursor.getString(2));
                data.setOther(cursor.getString(3));
                data.setStatus(cursor.getInt(4));
                data.setId(cursor.getInt(5));
            } while (cursor.moveToNext());
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }
    }

    public void clearServicePricData(String salonId) {
        context.getContentResolver().delete(DataProviderContract.SalonServicePrice.CONTENT_URI, "salonID=?", new String[]{salonId});
    }

    public void clearServicePricData() {
        context.getContentResolver().delete(DataProviderContract.SalonServicePrice.CONTENT_URI, null, null);
    }
    //endregion:: Service Price

    //region:: Rental Price

    public void insertRentalPriceData(Services.Datum data, String salonID) {

        // Same replace-one-row pattern as service prices, on the rental price table.
        clearRentalPricData(salonID);

        ContentValues values = new ContentValues();
        values.put("salonID", salonID);
        values.put("general", data.getGeneral());
        values.put("other", data.getOther());
        values.put("status", 1);
        values.put("cID", data.getId());
        context.getContentResolver().insert(DataProviderContract.SalonRentalPrice.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Returns null when there is no rental row. Otherwise it returns the fields of the last
     * matching row, read by position.
     */
    public Services.Datum getRentalPrice(String sID) {

        Services.Datum data = new Services.Datum();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonRentalPrice.CONTENT_URI, DataProviderContract.SalonRentalPrice.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                data.setGeneral(cursor.getString(2));
                data.setOther(cursor.getString(3));
                data.setStatus(cursor.getInt(4));
                data.setId(cursor.getInt(5));
            } while (cursor.moveToNext());
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }

    }

    public void clearRentalPricData(String salonId) {
        context.getContentResolver().delete(DataProviderContract.SalonRentalPrice.CONTENT_URI, "salonID=?", new String[]{salonId});
    }

    public void clearRentalPricData() {
        context.getContentResolver().delete(DataProviderContract.SalonRentalPrice.CONTENT_URI, null, null);
    }
    //endregion:: Rental Price

    //region:: Employee Compensation

    public void insertEmpCompensation(Services.Datum data, String salonID) {

        // Same replace-one-row pattern as service prices, on the employee compensation table.
        clearEmpCompensation(salonID);

        ContentValues values = new ContentValues();
        values.put("salonID", salonID);
        values.put("general", data.getGeneral());
        values.put("other", data.getOther());
        values.put("status", 1);
        values.put("cID", data.getId());
        context.getContentResolver().insert(DataProviderContract.SalonEmpCompensation.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Returns null when there is no compensation row, otherwise positions 2 to 5 of the last
     * matching row.
     */
    public Services.Datum getEmpCompensation(String sID) {

        Services.Datum data = new Services.Datum();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.SalonEmpCompensation.CONTENT_URI, DataProviderContract.SalonEmpCompensation.PROJECTION
                , "salonID=?", new String[]{sID}, null);

        if (cursor.moveToFirst()) {
            do {
                data.setGeneral(cursor.getString(2));
                data.setOther(cursor.getString(3));
                data.setStatus(cursor.getInt(4));
                data.setId(cursor.getInt(5));
            } while (cursor.moveToNext());
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }
    }

    public void clearEmpCompensation(String sID) {
        context.getContentResolver().delete(DataProviderContract.SalonEmpCompensation.CONTENT_URI, "salonID=?", new String[]{sID});
    }

    public void clearEmpCompensation() {
        context.getContentResolver().delete(DataProviderContract.SalonEmpCompensation.CONTENT_URI, null, null);
    }
    //endregion:: Employee Compensation

    //region:: Chat - Messages

    public void insertMessageList(List<UserMessageResponse.Data> data) {
        // Replaces the whole conversation list. Optional fields get defaults: a null or 0 salon
        // id, page id or last used resource becomes 0, and a null or empty salon or page title
        // becomes an empty string.
        clearuserMessage();
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("messageID", data.get(i).getMsgId());
            values.put("userID", data.get(i).getUserID());
            values.put("userName", data.get(i).getUserName());
            values.put("userImage", data.get(i).getUserImage());
            values.put("lastMessage", data.get(i).getLastMessage());
            values.put("lastMessageTime", data.get(i).getLastMessageTime());
            // count holds the per-conversation number that getTotalUnreadCount adds up across all
            // rows.
            values.put("count", data.get(i).getMsgCount());

            if (data.get(i).getLastSalonId() != null && data.get(i).getLastSalonId() != 0) {
                values.put("last_salon_id", data.get(i).getLastSalonId());
            } else {
                values.put("last_salon_id", 0);
            }

            if (data.get(i).getLastPageId() != null && data.get(i).getLastPageId() != 0) {
                values.put("last_page_id", data.get(i).getLastPageId());
            } else {
                values.put("last_page_id", 0);
            }

            if (data.get(i).getLastSalonTitle() != null && !data.get(i).getLastSalonTitle().isEmpty()) {
                values.put("last_salon_title", data.get(i).getLastSalonTitle());
            } else {
                values.put("last_salon_title", "");
            }

            if (data.get(i).getLastPageTitle() != null && !data.get(i).getLastPageTitle().isEmpty()) {
                values.put("last_page_title", data.get(i).getLastPageTitle());
            } else {
                values.put("last_page_title", "");
            }

            if (data.get(i).getLastUsedResource() != null && data.get(i).getLastUsedResource() != 0) {
                values.put("last_used_resource", data.get(i).getLastUsedResource());
            } else {
                values.put("last_used_resource", 0);
            }

            context.getContentResolver().insert(DataProviderContract.Message.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Nothing is cleared first, so this adds one row to whatever insertMessageList stored.
     */
    public void insertNewMessage(UserMessageResponse.Data data) {

        // Same defaults as insertMessageList, with no existence check. hasConversation can
        // tell whether this messageID is already stored.
        ContentValues values = new ContentValues();
        values.put("messageID", data.getMsgId());
        values.put("userID", data.getUserID());
        values.put("userName", data.getUserName());
        values.put("userImage", data.getUserImage());
        values.put("lastMessage", data.getLastMessage());
        values.put("lastMessageTime", data.getLastMessageTime());
        values.put("count", data.getMsgCount());

        if (data.getLastSalonId() != null && data.getLastSalonId() != 0) {
            values.put("last_salon_id", data.getLastSalonId());
        } else {
            values.put("last_salon_id", 0);
        }

        if (data.getLastPageId() != null && data.getLastPageId() != 0) {
            values.put("last_page_id", data.getLastPageId());
        } else {
            values.put("last_page_id", 0);
        }

        if (data.getLastSalonTitle() != null && !data.getLastSalonTitle().isEmpty()) {
            values.put("last_salon_title", data.getLastSalonTitle());
        } else {
            values.put("last_salon_title", "");
        }

        if (data.getLastPageTitle() != null && !data.getLastPageTitle().isEmpty()) {
            values.put("last_page_title", data.getLastPageTitle());
        } else {
            values.put("last_page_title", "");
        }

        if (data.getLastUsedResource() != null && data.getLastUsedResource() != 0) {
            values.put("last_used_resource", data.getLastUsedResource());
        } else {
            values.put("last_used_resource", 0);
        }

        context.getContentResolver().insert(DataProviderContract.Message.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Updates the last message text and its time on the conversation row with this messageID.
     * Exceptions are swallowed.
     */
    public void updateLastMsgMessage(String msgId, String lastMsg, String time) {
        try {
            ContentValues values = new ContentValues();
            values.put("lastMessage", lastMsg);
            values.put("lastMessageTime", time);
            context.getContentResolver().update(DataProviderContract.Message.CONTENT_URI, values,
                    "messageID=?", new String[]{msgId});
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the stored count with the given value instead of adding to it. Exceptions are
     * swallowed.
     */
    public void updateMsgCount(String msgId, String count) {
        try {
            ContentValues values = new ContentValues();
            values.put("count", count);
            context.getContentResolver().update(DataProviderContract.Message.CONTENT_URI, values,
                    "messageID=?", new String[]{msgId});
        } catch (Exception e) {
        }
    }

    /**
     * Empties the whole conversation list table. Thread rows are not touched.
     */
    public void clearuserMessage() {
        context.getContentResolver().delete(DataProviderContract.Message.CONTENT_URI, null, null);
    }

    public void insertMessageThreadList(List<UserMessageThread.Data> data, String msgId, int isDelivered) {

        // clearuserMessageThread removes only status 0 thread rows, across all conversations, so
        // status 1 rows survive a reload. Every inserted row takes isDelivered as its status and
        // the msgId argument as its messageID.
        clearuserMessageThread();
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("messageID", msgId);
            values.put("threadID", data.get(i).getThreadId());
            values.put("userID", data.get(i).getUserID());
            values.put("message", data.get(i).getMessage());
            values.put("time", data.get(i).getMessageTime());
            values.put("status", isDelivered);
            context.getContentResolver().insert(DataProviderContract.MessageThread.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Same row layout as insertMessageThreadList, but nothing is deleted first, so the new rows
     * are added to what is already stored.
     */
    public void insertMessageThreadListWithoutClear(List<UserMessageThread.Data> data, String msgId, int isDelivered) {

        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("messageID", msgId);
            values.put("threadID", data.get(i).getThreadId());
            values.put("userID", data.get(i).getUserID());
            values.put("message", data.get(i).getMessage());
            values.put("time", data.get(i).getMessageTime());
            values.put("status", isDelivered);
            context.getContentResolver().insert(DataProviderContract.MessageThread.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Appends one thread row and takes the status from the thread object rather than from an
     * argument.
     */
    public void insertMessageThreadLWithoutClear(UserMessageThread.Data thread, String msgId) {

        ContentValues values = new ContentValues();
        values.put("messageID", msgId);
        values.put("threadID", thread.getThreadId());
        values.put("userID", thread.getUserID());
        values.put("message", thread.getMessage());
        values.put("time", thread.getMessageTime());
        values.put("status", thread.getStatus());
        context.getContentResolver().insert(DataProviderContract.MessageThread.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Returns the messageID of the last row for this user as text, so a stored 42 gives "42". The
     * result is an empty string when the user has no conversation row.
     */
    public String getMessageID(String userId) {
        String id = "";
        Cursor cursor = context.getContentResolver().query(DataProviderContract.Message.CONTENT_URI, new String[]{"messageID"}
                , "userID=?", new String[]{userId}, null);

        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(0) + "";
            } while (cursor.moveToNext());
        }
        cursor.close();
        return id;
    }

    /**
     * Finds the thread row whose threadID equals uniqueIdentifier, replaces its threadID and
     * messageID with the given values and sets its status to 0. The row then drops out of
     * getUnsentMessageThread and is removed by the next clearuserMessageThread. Exceptions are
     * swallowed.
     */
    public void updateMessage(String threadID, String sID, long uniqueIdentifier) {

        try {
            ContentValues values = new ContentValues();
            values.put("threadID", threadID);
            values.put("messageID", sID);
            values.put("status", 0);
            context.getContentResolver().update(DataProviderContract.MessageThread.CONTENT_URI, values,
                    "threadID=?", new String[]{uniqueIdentifier + ""});
        } catch (Exception e) {
        }
    }

    /**
     * True when a conversation row with this messageID exists, read from a single count(*) value.
     */
    public boolean hasConversation(String msgID) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.Message.CONTENT_URI, new String[]{"count(*)"}
                , "messageID=?", new String[]{msgID}, null);

        boolean isAvailable = false;

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isAvailable = true;
            }
        }
        cursor.close();
        return isAvailable;
    }

    /**
     * Creates a conversation row with count 0. The last salon, page, title and resource columns
     * are not written.
     */
    public void insertMessage(int msgId, int userId, String userName, String userImage, String lastMsg, String dateTime) {

        ContentValues values = new ContentValues();
        values.put("messageID", msgId);
        values.put("userID", userId);
        values.put("userName", userName);
        values.put("userImage", userImage);
        values.put("lastMessage", lastMsg);
        values.put("lastMessageTime", dateTime);
        values.put("count", 0);
        context.getContentResolver().insert(DataProviderContract.Message.CONTENT_URI, values);
        values.clear();

    }

    /**
     * Deletes a thread row only when both its threadID and its messageID match. Exceptions are
     * swallowed.
     */
    public void deleteMessageThread(String threadID, String sID) {

        try {
            context.getContentResolver().delete(DataProviderContract.MessageThread.CONTENT_URI,
                    "threadID=? AND messageID=?", new String[]{threadID, sID});
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the conversation row first and then all of its thread rows. Both deletes share one
     * try block, so if the first throws, the second is skipped without any signal.
     */
    public void deleteConversation(String msgId) {

        try {
            context.getContentResolver().delete(DataProviderContract.Message.CONTENT_URI,
                    "messageID=?", new String[]{msgId});
            context.getContentResolver().delete(DataProviderContract.MessageThread.CONTENT_URI,
                    "messageID=?", new String[]{msgId});
        } catch (Exception e) {
        }
    }

    /**
     * Ordered by threadID ascending. Positions 1 to 4 and 6 follow MessageThread.PROJECTION, and
     * position 5 is not read, so the returned items carry no messageID.
     */
    public ArrayList<UserMessageThread.Data> getMessageThread(String msgId) {

        ArrayList<UserMessageThread.Data> data = new ArrayList<>();

        String sortOrder = "threadID ASC";
        Cursor cursor = context.getContentResolver().query(DataProviderContract.MessageThread.CONTENT_URI, DataProviderContract.MessageThread.PROJECTION
                , "messageID=?", new String[]{msgId}, sortOrder);

        if (cursor.moveToFirst()) {
            do {

                UserMessageThread.Data thread = new UserMessageThread.Data();
                thread.setThreadId(cursor.getLong(1));
                thread.setUserID(cursor.getInt(2));
                thread.setMessage(cursor.getString(3));
                thread.setMessageTime(cursor.getString(4));
                thread.setStatus(cursor.getInt(6));
                data.add(thread);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Returns the number of thread rows for the conversation, or 0 when it has none.
     */
    public int getMessageThreadCount(String msgID) {
        Cursor cursor = null;
        int totalCount = 0;
        cursor = context.getContentResolver().query(DataProviderContract.MessageThread.CONTENT_URI, new String[]{"count(*)"}
                , "messageID=?", new String[]{msgID}, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                totalCount = cursor.getInt(0);
            }
        }
        cursor.close();
        return totalCount;
    }

    /**
     * Adds up count over every conversation in one query. Any sum of 0 or less is returned as 0;
     * counts of 2, 0 and 5 give 7.
     */
    public int getTotalUnreadCount() {
        int totalCount = 0;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.Message.CONTENT_URI, new String[]{"SUM(count)"}
                , null, null, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                totalCount = cursor.getInt(0);
            }
        }
        cursor.close();
        return totalCount;
    }

    /**
     * Returns the rows of one conversation whose status is 1. No sort order is given, so their
     * order is not guaranteed.
     */
    public ArrayList<UserMessageThread.Data> getUnsentMessageThread(String msgId) {

        ArrayList<UserMessageThread.Data> data = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.MessageThread.CONTENT_URI, DataProviderContract.MessageThread.PROJECTION
                , "messageID=? AND status=?", new String[]{msgId, "1"}, null);

        if (cursor.moveToFirst()) {
            do {

                UserMessageThread.Data thread = new UserMessageThread.Data();
                thread.setThreadId(cursor.getLong(1));
                thread.setUserID(cursor.getInt(2));
                thread.setMessage(cursor.getString(3));
                thread.setMessageTime(cursor.getString(4));
                thread.setStatus(cursor.getInt(6));
                data.add(thread);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Deletes the status 0 thread rows of every conversation, not just one. Status 1 rows are
     * kept.
     */
    public void clearuserMessageThread() {
        context.getContentResolver().delete(DataProviderContract.MessageThread.CONTENT_URI,
                "status=?", new String[]{"0"});
    }
    //endregion:: Chat - Messages

    //region:: My Salon Listing Page

    public void insertMySalonData(List<Salon.Datum> data) {

        // Before inserting, empties the my-salon table and the whole business hours table. Through
        // clearSalonInfo_MySalon it also empties the salon list, detail, gallery (including status
        // 0 rows), compensation, press, tribe, service and rental tables. Product rows are not
        // cleared.
        clearMySalonData();
        clearBh();
        clearSalonInfo_MySalon();

        for (int i = 0; i < data.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("cID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            values.put("address", data.get(i).getAddress());
            values.put("salon_pic", data.get(i).getSalonPic());
            values.put("salon_type", data.get(i).getSalonType());
            values.put("phone", data.get(i).getContactNo());
            values.put("amenities", data.get(i).getAmenities());
            values.put("latitude", data.get(i).getLatitude());
            values.put("longitude", data.get(i).getLongitude());
            values.put("status", data.get(i).getStatus());
            values.put("ad_details", data.get(i).getAd_details());
            // Ads are stored as Gson JSON text, and getMySalon parses them back from position 13.
            values.put("ads", new Gson().toJson(data.get(i).getAds()));


            context.getContentResolver().insert(DataProviderContract.MySalon.CONTENT_URI, values);
            values.clear();

        }
    }

    /**
     * Reads positions 1 to 5 and 7 to 13 of the MySalon projection, skipping 6. Distance,
     * favourite flag and rating are not part of this table, so those fields stay unset.
     */
    public ArrayList<Salon.Datum> getMySalon() {

        ArrayList<Salon.Datum> salon = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.MySalon.CONTENT_URI,
                DataProviderContract.MySalon.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {

                Salon.Datum salons = new Salon.Datum();
                salons.setId(cursor.getInt(1) + "");
                salons.setTitle(cursor.getString(2));
                salons.setAddress(cursor.getString(3));
                salons.setSalonPic(cursor.getString(4));
                salons.setContactNo(cursor.getString(5));
                salons.setSalonType(cursor.getString(7));
                salons.setAmenities(cursor.getString(8));
                salons.setStatus(cursor.getInt(9));
                salons.setLatitude(cursor.getDouble(10));
                salons.setLongitude(cursor.getDouble(11));
                salons.setAd_details(cursor.getString(12));
                Gson gson = new Gson();
                Type type = new TypeToken<List<AdBean>>() {
                }.getType();

                List<AdBean> stat = gson.fromJson(cursor.getString(13), type);
                salons.setAds(stat);

                salon.add(salons);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return salon;
    }


    /**
     * Returns the row count itself, 0 when the table is empty, unlike the boolean hasSalons.
     */
    public int getMySalonCount() {
        Cursor cursor = context.getContentResolver().query(DataProviderContract.MySalon.CONTENT_URI,
                new String[]{"count(*)"}
                , null, null, null);
        int salonCount = 0;
        if (cursor.moveToFirst()) {
            salonCount = cursor.getInt(0);
        }
        cursor.close();
        return salonCount;
    }

    /**
     * True when the my-salon table already holds this cID.
     */
    public boolean isMySalonAvailableInDB(String cID) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.MySalon.CONTENT_URI, DataProviderContract.MySalon.PROJECTION
                , "cID=?", new String[]{cID}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }

        cursor.close();
        return isAvailable;
    }

    public void clearMySalonData() {
        context.getContentResolver().delete(DataProviderContract.MySalon.CONTENT_URI, null, null);
    }

    /**
     * Deletes only the my-salon row with this cID. Its detail, gallery and other per-salon rows
     * remain.
     */
    public void clearMySalonData(String sID) {
        context.getContentResolver().delete(DataProviderContract.MySalon.CONTENT_URI, "cID=?", new String[]{sID});
    }

    //endregion:: My Salon Listing Page

    //region:: Offers

    public void insertOffers(List<Offers.Datum> data) {
        // Replaces all offers. A single ContentValues is reused for every row and cleared after
        // each insert, and the list size is read once before the loop.
        clearOffers();

        ContentValues values = new ContentValues();

        int sz = data.size();

        for (int i = 0; i < sz; i++) {

            Offers.Datum d = data.get(i);

            values.put("cID", d.getId());
            values.put("title", d.getTitle());
            values.put("sku_id", d.getSkuId());
            values.put("description", d.getDescription());
            values.put("period", d.getPeriod());
            values.put("amount", d.getAmount());
            values.put("salons", d.getSalons());

            context.getContentResolver().insert(DataProviderContract.Offers.CONTENT_URI, values);
            values.clear();

        }
    }

    /**
     * Sorted by salons ascending, so offers with salons values 5, 1 and 3 come back in the order
     * 1, 3, 5.
     */
    public ArrayList<Offers.Datum> getOffers() {
        ArrayList<Offers.Datum> offersList = new ArrayList<>();
        String sortOrder = "salons ASC";
        Cursor cursor = context.getContentResolver().query(DataProviderContract.Offers.CONTENT_URI,
                DataProviderContract.Offers.PROJECTION
                , null, null, sortOrder);

        if (cursor.moveToFirst()) {
            do {

                Offers.Datum offer = new Offers.Datum();
                offer.setId(cursor.getInt(1));
                offer.setTitle(cursor.getString(2));
                offer.setSkuId(cursor.getString(3));
                offer.setDescription(cursor.getString(4));
                offer.setPeriod(cursor.getString(5));
                offer.setAmount(cursor.getString(6));
                offer.setSalons(cursor.getInt(7));

                offersList.add(offer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return offersList;
    }

    public void clearOffers() {
        context.getContentResolver().delete(DataProviderContract.Offers.CONTENT_URI, null, null);
    }

    //endregion:: Offers

    //region:: Prof Page Type

    public boolean isProfTypeAvailableInDB(String cID) {
        // Looks up professional types by PID, the column insertProfessionalTypeData uses as its
        // key.
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.ProfessionalType.CONTENT_URI, DataProviderContract.ProfessionalType.PROJECTION
                , "PID=?", new String[]{cID}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }
        cursor.close();
        return isAvailable;
    }

    public void insertProfessionalTypeData(List<ProfessionalTypeResponse.Data> data) throws JSONException {

        // Upserts each type by PID. An update writes only PID and title, so an existing isSelect
        // flag is kept when the type list is refreshed.
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("PID", data.get(i).getId());
            values.put("title", data.get(i).getTitle());
            if (isProfTypeAvailableInDB("" + data.get(i).getId())) {
                context.getContentResolver().update(DataProviderContract.ProfessionalType.CONTENT_URI, values,
                        "PID=?", new String[]{data.get(i).getId() + ""});
            } else {
                context.getContentResolver().insert(DataProviderContract.ProfessionalType.CONTENT_URI, values);
            }
            values.clear();
        }
    }

    /**
     * Id and title come from positions 1 and 2, while isSelect is looked up by name.
     */
    public ArrayList<ProfessionalTypeResponse.Data> getProfessionalTypeList() {

        ArrayList<ProfessionalTypeResponse.Data> profTypes = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfessionalType.CONTENT_URI,
                DataProviderContract.ProfessionalType.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ProfessionalTypeResponse.Data salonType = new ProfessionalTypeResponse.Data();
                salonType.setId(cursor.getInt(1));
                salonType.setTitle(cursor.getString(2));
                salonType.setIsSelect(cursor.getInt(cursor.getColumnIndex("isSelect")));
                profTypes.add(salonType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return profTypes;
    }

    //endregion:: Prof Page Type

    //region:: Business Hours professional page

    public ArrayList<BusinessHoursProfPage.HoursJson> getBusinessHoursProfPage(String pp_id) {
        // Reads positions 1 and 3 to 5 for the given page, skipping position 2, so the returned
        // items carry no page id.
        ArrayList<BusinessHoursProfPage.HoursJson> data = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfPageBusinessHours.CONTENT_URI, DataProviderContract.ProfPageBusinessHours.PROJECTION
                , "prof_page_id=?", new String[]{pp_id}, null);

        if (cursor.moveToFirst()) {
            do {
                BusinessHoursProfPage.HoursJson hours = new BusinessHoursProfPage.HoursJson();
                hours.setId(cursor.getInt(1));
                hours.setIsOpen(cursor.getInt(3));
                hours.setOpen(cursor.getString(4));
                hours.setClose(cursor.getString(5));
                data.add(hours);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    public void insertBusinessHoursProfPage(String prof_pp_id, List<BusinessHoursProfPage.HoursJson> data) {
        // Empties the whole professional page hours table, not only this page's rows, so only the
        // most recent page's hours are stored. The server id goes into hour_id.
        clearBhProfPage();
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("hour_id", data.get(i).getId());
            values.put("prof_page_id", prof_pp_id);
            values.put("isOpen", data.get(i).getIsOpen());
            values.put("open", data.get(i).getOpen());
            values.put("close", data.get(i).getClose());
            context.getContentResolver().insert(DataProviderContract.ProfPageBusinessHours.CONTENT_URI, values);
            values.clear();
        }
    }

    public void clearBhProfPage() {
        context.getContentResolver().delete(DataProviderContract.ProfPageBusinessHours.CONTENT_URI, null, null);
    }

    /**
     * Matches rows by hour_id alone, since the page id argument is not part of the filter. Only
     * the open flag and the two times are rewritten.
     */
    public void updateHoursProfPage(String prof_pp_id, BusinessHoursProfPage.HoursJson data) {
        ContentValues values = new ContentValues();
        values.put("isOpen", data.getIsOpen());
        values.put("open", data.getOpen());
        values.put("close", data.getClose());
        context.getContentResolver().update(DataProviderContract.ProfPageBusinessHours.CONTENT_URI, values,
                "hour_id=?", new String[]{data.getId() + ""});
        values.clear();
    }


    /**
     * Seven in-memory placeholder days with ids 0 to 6, each open from 09:00 AM to 09:00 PM. The
     * provider is not touched.
     */
    public ArrayList<BusinessHoursProfPage.HoursJson> getBusinessHoursDemoProfPage() {

        ArrayList<BusinessHoursProfPage.HoursJson> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            BusinessHoursProfPage.HoursJson hours = new BusinessHoursProfPage.HoursJson();
            hours.setId(i);
            hours.setIsOpen(1);
            hours.setOpen("09:00 AM");
            hours.setClose("09:00 PM");
            data.add(hours);
        }
        return data;
    }

    /**
     * Changes only user_prof_page_id on the user row with this cID. A null userId becomes the text
     * "null" and matches no row.
     */
    public void updateUserProfPageId(Integer userId, Integer prof_page_id) {
        ContentValues values = new ContentValues();
        values.put("user_prof_page_id", prof_page_id);
        context.getContentResolver().update(DataProviderContract.User.CONTENT_URI, values,
                "cID=?", new String[]{userId + ""});
        values.clear();
    }

    /**
     * Empties the whole table that holds the user's own professional page.
     */
    public void clearMyProfPageData() {
        context.getContentResolver().delete(DataProviderContract.MyProfessionalPage.CONTENT_URI, null, null);
    }

    public void insertMyProfPageData(ProfessionalPageDetails.Data data) {
        // Clears the table first, so it holds only the page written by the most recent call.
        clearMyProfPageData();

        ContentValues values = new ContentValues();
        values.put("prof_page_id", data.getProf_page_id());
        values.put("prof_type_ids", data.getProf_type_ids());
        values.put("title", data.getTitle());
        values.put("salon_id", data.getSalon_id());
        values.put("salon_name", data.getSalon_name());
        values.put("salon_address", data.getSalon_address());
        values.put("salon_lat", data.getSalon_lat());
        values.put("salon_long", data.getSalon_long());
        values.put("prof_bio", data.getProf_bio());
        values.put("image1_id", data.getImage1_id());
        values.put("image1_path", data.getImage1_path());
        values.put("image2_id", data.getImage2_id());
        values.put("image2_path", data.getImage2_path());
        values.put("image3_id", data.getImage3_id());
        values.put("image3_path", data.getImage3_path());
        values.put("phone", data.getPhone());

        context.getContentResolver().insert(DataProviderContract.MyProfessionalPage.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Deletes one page's gallery rows with status 1 and keeps its status 0 rows.
     */
    public void resetGalleryProfPage(String profPageID) {
        context.getContentResolver().delete(DataProviderContract.ProfGallery.CONTENT_URI
                , "prof_page_id=? AND status=?", new String[]{profPageID, "1"});
    }

    /**
     * As with salon galleries, status 0 rows survive resetGalleryProfPage, and each inserted row
     * is given status 1. The ContentValues object is reused and cleared after each insert.
     */
    public void insertGalleryProfPage(List<GalleryProfPage.Datum> data, String profPageID) {

        ContentValues values = new ContentValues();

        resetGalleryProfPage(profPageID);
        for (int i = 0; i < data.size(); i++) {
            values.put("prof_page_id", profPageID);
            values.put("img_id", data.get(i).getId());
            values.put("img_url", data.get(i).getImg_url());
            values.put("is_primary", data.get(i).getIsPrimary());
            values.put("status", 1);
            context.getContentResolver().insert(DataProviderContract.ProfGallery.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Unlike getProfessionalPageDetail, this returns an empty object rather than null when no row
     * matches. String.valueOf turns a null id into the text "null", which matches no row, so that
     * case also returns the empty object.
     */
    public ProfessionalPageAddEdit.Data getMyProfPage(Integer prof_page_id) {
        ProfessionalPageAddEdit.Data data = new ProfessionalPageAddEdit.Data();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.MyProfessionalPage.CONTENT_URI,
                DataProviderContract.MyProfessionalPage.PROJECTION
                , "prof_page_id=?", new String[]{String.valueOf(prof_page_id)}, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                data.setProf_page_id(cursor.getInt(cursor.getColumnIndex("prof_page_id")));
                data.setProf_type_ids(cursor.getString(cursor.getColumnIndex("prof_type_ids")));
                data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                data.setSalon_id(cursor.getInt(cursor.getColumnIndex("salon_id")));
                data.setSalon_name(cursor.getString(cursor.getColumnIndex("salon_name")));
                data.setSalon_address(cursor.getString(cursor.getColumnIndex("salon_address")));
                data.setSalon_lat(cursor.getString(cursor.getColumnIndex("salon_lat")));
                data.setSalon_long(cursor.getString(cursor.getColumnIndex("salon_long")));
                data.setProf_bio(cursor.getString(cursor.getColumnIndex("prof_bio")));
                data.setImage1_id(cursor.getInt(cursor.getColumnIndex("image1_id")));
                data.setImage1_path(cursor.getString(cursor.getColumnIndex("image1_path")));
                data.setImage2_id(cursor.getInt(cursor.getColumnIndex("image2_id")));
                data.setImage2_path(cursor.getString(cursor.getColumnIndex("image2_path")));
                data.setImage3_id(cursor.getInt(cursor.getColumnIndex("image3_id")));
                data.setImage3_path(cursor.getString(cursor.getColumnIndex("image3_path")));
                data.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            }
        }
        cursor.close();
        return data;
    }

    /**
     * Deletes the product row of one professional page.
     */
    public void clearProfPageProductData(String prof_page_id) {
        context.getContentResolver().delete(DataProviderContract.ProfPageProduct.CONTENT_URI, "prof_page_id=?", new String[]{prof_page_id});
    }

    public void insertProfPageProductData(Product.Datum data, String profPageID) {

        // Replaces the page's product row, so each page keeps at most one. The new row gets status
        // 1.
        clearProfPageProductData(profPageID);

        ContentValues values = new ContentValues();
        values.put("prof_page_id", profPageID);
        values.put("productID", data.getProductId());
        values.put("retail", data.getRetailBrand());
        values.put("color", data.getColorBrand());
        values.put("back_bar", data.getBackBarBrand());
        values.put("other", data.getOther());
        values.put("status", 1);
        context.getContentResolver().insert(DataProviderContract.ProfPageProduct.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Returns null when the page has no product row, otherwise positions 2 to 7 of the last
     * matching row.
     */
    public Product.Datum getProfPageProduct(String prof_page_id) {

        Product.Datum data = new Product.Datum();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfPageProduct.CONTENT_URI, DataProviderContract.ProfPageProduct.PROJECTION
                , "prof_page_id=?", new String[]{prof_page_id}, null);

        if (cursor.moveToFirst()) {
            do {
                data.setRetailBrand(cursor.getString(2));
                data.setColorBrand(cursor.getString(3));
                data.setBackBarBrand(cursor.getString(4));
                data.setOther(cursor.getString(5));
                data.setStatus(cursor.getInt(6));
                data.setProductId(cursor.getInt(7));
            } while (cursor.moveToNext());
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }

    }

    public void clearProfPageServicePricData(String prof_page_id) {
        context.getContentResolver().delete(DataProviderContract.ProfServicePrice.CONTENT_URI, "prof_page_id=?", new String[]{prof_page_id});
    }

    public void insertProfPageServicePriceData(Services.Datum data, String profPageID) {

        // Replaces the page's service price row. The new row gets status 1.
        clearProfPageServicePricData(profPageID);

        ContentValues values = new ContentValues();
        values.put("prof_page_id", profPageID);
        values.put("cID", data.getId());
        values.put("general", data.getGeneral());
        values.put("other", data.getOther());
        values.put("status", 1);
        context.getContentResolver().insert(DataProviderContract.ProfServicePrice.CONTENT_URI, values);
        values.clear();

    }

    /**
     * Returns null when the page has no service price row, otherwise the fields of the last
     * matching row, read by position.
     */
    public Services.Datum getProfPageServicePrice(String prof_page_id) {

        Services.Datum data = new Services.Datum();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfServicePrice.CONTENT_URI, DataProviderContract.ProfServicePrice.PROJECTION
                , "prof_page_id=?", new String[]{prof_page_id}, null);

        if (cursor.moveToFirst()) {
            do {
                data.setGeneral(cursor.getString(2));
                data.setOther(cursor.getString(3));
                data.setStatus(cursor.getInt(4));
                data.setId(cursor.getInt(5));
            } while (cursor.moveToNext());
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * The sort order does not affect a single count(*) value. Rows of every status are counted.
     */
    public boolean hasPhotosProfPage(String prof_page_id) {
        String sortOrder = "img_id DESC";
        boolean photosfound = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfGallery.CONTENT_URI, new String[]{"count(*)"}
                , "prof_page_id=?", new String[]{prof_page_id}, sortOrder);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                photosfound = true;
            }
        }
        cursor.close();
        return photosfound;
    }

    /**
     * Returns the status 0 rows of every professional page, each with its page id.
     */
    public ArrayList<GalleryProfPage.Datum> getUnUploadedImagesProfPage() {

        ArrayList<GalleryProfPage.Datum> data = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfGallery.CONTENT_URI, DataProviderContract.ProfGallery.PROJECTION
                , "status=?", new String[]{"0"}, null);

        if (cursor.moveToFirst()) {
            do {
                GalleryProfPage.Datum in = new GalleryProfPage.Datum();
                in.setId(cursor.getLong(1));
                in.setPage_id(cursor.getInt(2));
                in.setImg_url(cursor.getString(3));
                in.setIsPrimary(cursor.getInt(4));
                in.setStatus(cursor.getInt(5));
                data.add(in);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Deletes the status 0 rows of every professional page.
     */
    public void clearUnUploadedImagesProfPage() {
        context.getContentResolver().delete(DataProviderContract.ProfGallery.CONTENT_URI, "status=?", new String[]{"0"});
    }

    /**
     * Reads positions 1 to 5 of the ProfGallery projection for one page, whatever each row's
     * status.
     */
    public ArrayList<GalleryProfPage.Datum> getGalleryProfPage(String prof_page_id) {

        ArrayList<GalleryProfPage.Datum> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfGallery.CONTENT_URI, DataProviderContract.ProfGallery.PROJECTION
                , "prof_page_id=?", new String[]{prof_page_id}, null);

        if (cursor.moveToFirst()) {
            do {
                GalleryProfPage.Datum in = new GalleryProfPage.Datum();
                in.setId(cursor.getLong(1));
                in.setPage_id(cursor.getInt(2));
                in.setImg_url(cursor.getString(3));
                in.setIsPrimary(cursor.getInt(4));
                in.setStatus(cursor.getInt(5));
                data.add(in);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }


    /**
     * Returns the status of the last matching row, or 0 when the image is not stored, so those two
     * cases look the same to callers.
     */
    public int getStatusOfPhotoProfPage(String imageid) {
        int uploadSatus = 0;

        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.ProfGallery.CONTENT_URI, new String[]{"status"}
                , "img_id=?", new String[]{imageid}, null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                uploadSatus = cursor.getInt(cursor.getColumnIndex("status"));
            }
        }
        cursor.close();
        return uploadSatus;

    }

    /**
     * Deletes professional page gallery rows by img_id, whatever page they belong to.
     */
    public void clearGalleryProfPage(String imageId) {
        context.getContentResolver().delete(DataProviderContract.ProfGallery.CONTENT_URI, "img_id=?", new String[]{imageId});
    }

    /**
     * Sets is_primary to 0 on every professional page gallery row of every page.
     */
    public void updateAllWithNotPrimeryProfPage() {
        ContentValues values = new ContentValues();
        values.put("is_primary", 0);
        context.getContentResolver().update(DataProviderContract.ProfGallery.CONTENT_URI, values, null, null);
        values.clear();
    }

    /**
     * Clears the primary flag on every page's images, then sets it on rows with this img_id.
     * Exceptions are printed and swallowed, so a failure after the reset leaves no primary image.
     */
    public void updateImageIsPrimeryProfPage(String imageId) {

        try {
            updateAllWithNotPrimeryProfPage();

            ContentValues values = new ContentValues();
            values.put("is_primary", 1);
            context.getContentResolver().update(DataProviderContract.ProfGallery.CONTENT_URI, values,
                    "img_id=?", new String[]{imageId});
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without deleting and keeps each item's own status, so status 0 items are returned
     * later by getUnUploadedImagesProfPage.
     */
    public void insertGalleryWithoutClearDataProfPage(List<GalleryProfPage.Datum> data, String profPageID) {

        ContentValues values = new ContentValues();

        for (int i = 0; i < data.size(); i++) {
            values.put("prof_page_id", profPageID);
            values.put("img_id", data.get(i).getId());
            values.put("img_url", data.get(i).getImg_url());
            values.put("is_primary", data.get(i).getIsPrimary());

            values.put("status", data.get(i).getStatus());
            context.getContentResolver().insert(DataProviderContract.ProfGallery.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * True when the page has at least one gallery row with is_primary equal to 1.
     */
    public boolean hasPrimaryImageProfPage(String profPageID) {
        boolean isPrimary = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfGallery.CONTENT_URI, new String[]{"count(*)"}
                , "prof_page_id=? AND is_primary=? ", new String[]{profPageID, "1"}, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isPrimary = true;
            }
        }
        cursor.close();
        return isPrimary;
    }

    /**
     * Sets status 1 on matching rows, which removes them from the upload list and exposes them to
     * resetGalleryProfPage. Exceptions are printed and swallowed.
     */
    public void updateDocumentStatusProfPage(String imageId) {

        try {
            ContentValues values = new ContentValues();
            values.put("status", 1);
            context.getContentResolver().update(DataProviderContract.ProfGallery.CONTENT_URI, values,
                    "img_id = ?", new String[]{imageId});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites img_id from the old value to the new one on every matching row. Status is not
     * changed here.
     */
    public void updateDocumentIDProfPage(String oldDocId, String newdocId) {
        ContentValues values = new ContentValues();
        values.put("img_id", newdocId);
        context.getContentResolver().update(DataProviderContract.ProfGallery.CONTENT_URI, values,
                "img_id = ?", new String[]{oldDocId});
    }


    /**
     * Deletes every press row stored under this professional page id.
     */
    public void clearProfPagePressData(String prof_page_id) {
        context.getContentResolver().delete(DataProviderContract.ProfPagePress.CONTENT_URI, "prof_page_id=?", new String[]{prof_page_id});
    }

    public void insertProfPagePressData(List<PressResponse.Data> data, String profPageId) {
        // Replaces only this page's press rows. Press rows of other pages stay.
        clearProfPagePressData(profPageId);
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("prof_page_id", profPageId);
            values.put("cID", data.get(i).getPressID());
            values.put("title", data.get(i).getTitle());
            values.put("image", data.get(i).getImage());
            values.put("description", data.get(i).getDescription());
            values.put("video", data.get(i).getVideo());
            values.put("type", data.get(i).getType());
            context.getContentResolver().insert(DataProviderContract.ProfPagePress.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Reads positions 2 to 7 of the ProfPagePress projection for the page. An unknown page gives
     * an empty list.
     */
    public ArrayList<PressResponse.Data> getProfPagePress(String prof_page_id) {

        ArrayList<PressResponse.Data> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfPagePress.CONTENT_URI, DataProviderContract.ProfPagePress.PROJECTION
                , "prof_page_id=?", new String[]{prof_page_id}, null);

        if (cursor.moveToFirst()) {
            do {
                PressResponse.Data salon = new PressResponse.Data();
                salon.setTitle(cursor.getString(2));
                salon.setImage(cursor.getString(3));
                salon.setDescription(cursor.getString(4));
                salon.setPressID(cursor.getInt(5));
                salon.setVideo(cursor.getString(6));
                salon.setType(cursor.getString(7));
                data.add(salon);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Deletes one professional page press entry by its cID.
     */
    public void clearPressDataWithPressIDProfPage(String pressId) {
        context.getContentResolver().delete(DataProviderContract.ProfPagePress.CONTENT_URI, "cID=?", new String[]{pressId});
    }

    /**
     * Counts one page's press rows of the given type, returning 0 when none match.
     */
    public int getPressCountByTypeProfPage(String type, String prof_page_id) {

        int count = 0;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfPagePress.CONTENT_URI, new String[]{"count(*)"}
                , "type=? AND prof_page_id=?", new String[]{type, prof_page_id}, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count;
    }

    public void clearProfPagesTable() {
        context.getContentResolver().delete(DataProviderContract.ProfessionalPages.CONTENT_URI, null, null);
    }

    public void clearPressAllProfPages() {
        context.getContentResolver().delete(DataProviderContract.ProfPagePress.CONTENT_URI, null, null);
    }

    public void clearProductAllProfPages() {
        context.getContentResolver().delete(DataProviderContract.ProfPageProduct.CONTENT_URI, null, null);
    }

    public void clearServiceAllProfPages() {
        context.getContentResolver().delete(DataProviderContract.ProfServicePrice.CONTENT_URI, null, null);
    }

    public void clearGalleryAllProfPages() {
        context.getContentResolver().delete(DataProviderContract.ProfGallery.CONTENT_URI, null, null);
    }

    /**
     * Empties the page list, the whole page hours table and every page's press, product and
     * service rows. Professional page gallery rows are not included; clearGalleryAllProfPages
     * removes those.
     */
    public void clearProfPagesData() {
        clearProfPagesTable();
        clearBhProfPage();
        clearPressAllProfPages();
        clearProductAllProfPages();
        clearServiceAllProfPages();
    }

    public void insertProfessionalPagesData(List<ProfessionalPageList.Datum> data) throws JSONException {

        // Clears the page list and its related tables before inserting the new pages in the order
        // given.
        clearProfPagesData();

        for (int i = 0; i < data.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("prof_page_id", data.get(i).getId());
            values.put("user_id", data.get(i).getUser_id());
            values.put("user_name", data.get(i).getUser_name());
            values.put("user_image", data.get(i).getUser_image());
            values.put("title", data.get(i).getProfessional_title());
            values.put("salon_name", data.get(i).getSalon_name());
            values.put("salon_address", data.get(i).getSalon_address());
            values.put("salon_city", data.get(i).getSalon_city());
            values.put("salon_state", data.get(i).getSalon_state());
            values.put("salon_country", data.get(i).getSalon_country());
            values.put("salon_distance", data.get(i).getSalon_distance());
            values.put("page_image", data.get(i).getPage_image());
            values.put("is_fav", data.get(i).getIsfav());
            values.put("rating", data.get(i).getRating());
            values.put("user_country", data.get(i).getUserCountryName());
            values.put("user_state", data.get(i).getUserStateName());
            values.put("user_city", data.get(i).getUserCityName());

            context.getContentResolver().insert(DataProviderContract.ProfessionalPages.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Every column is looked up by name, so this read does not depend on the order of
     * ProfessionalPages.PROJECTION, only on the column names.
     */
    public ArrayList<ProfessionalPageList.Datum> fetchProfessionalPagesData() {
        ArrayList<ProfessionalPageList.Datum> data = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfessionalPages.CONTENT_URI, DataProviderContract.ProfessionalPages.PROJECTION
                , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ProfessionalPageList.Datum d = new ProfessionalPageList.Datum();
                d.setId(cursor.getInt(cursor.getColumnIndex("prof_page_id")));
                d.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                d.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                d.setUser_image(cursor.getString(cursor.getColumnIndex("user_image")));
                d.setProfessional_title(cursor.getString(cursor.getColumnIndex("title")));
                d.setSalon_name(cursor.getString(cursor.getColumnIndex("salon_name")));
                d.setSalon_address(cursor.getString(cursor.getColumnIndex("salon_address")));
                d.setSalon_city(cursor.getString(cursor.getColumnIndex("salon_city")));
                d.setSalon_state(cursor.getString(cursor.getColumnIndex("salon_state")));
                d.setSalon_country(cursor.getString(cursor.getColumnIndex("salon_country")));
                d.setSalon_distance(cursor.getDouble(cursor.getColumnIndex("salon_distance")));
                d.setPage_image(cursor.getString(cursor.getColumnIndex("page_image")));
                d.setIsfav(cursor.getInt(cursor.getColumnIndex("is_fav")));
                d.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                d.setUserCountryName(cursor.getString(cursor.getColumnIndex("user_country")));
                d.setUserStateName(cursor.getString(cursor.getColumnIndex("user_state")));
                d.setUserCityName(cursor.getString(cursor.getColumnIndex("user_city")));

                data.add(d);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * True when the page list holds this page id. A null id becomes the text "null" and is
     * reported as absent.
     */
    public boolean isProfPageAvailableInDB(Integer prof_page_id) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.ProfessionalPages.CONTENT_URI, DataProviderContract.ProfessionalPages.PROJECTION
                , "prof_page_id=?", new String[]{String.valueOf(prof_page_id)}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }

        cursor.close();
        return isAvailable;
    }

    /**
     * Appends pages not yet stored, keyed by prof_page_id. Pages already stored are skipped and
     * keep their old values.
     */
    public void insertProfPagesDataWithoutClearData(List<ProfessionalPageList.Datum> data) throws JSONException {

        for (int i = 0; i < data.size(); i++) {

            if (isProfPageAvailableInDB(data.get(i).getId())) {
                continue;
            }

            ContentValues values = new ContentValues();
            values.put("prof_page_id", data.get(i).getId());
            values.put("user_id", data.get(i).getUser_id());
            values.put("user_name", data.get(i).getUser_name());
            values.put("user_image", data.get(i).getUser_image());
            values.put("title", data.get(i).getProfessional_title());
            values.put("salon_name", data.get(i).getSalon_name());
            values.put("salon_address", data.get(i).getSalon_address());
            values.put("salon_city", data.get(i).getSalon_city());
            values.put("salon_state", data.get(i).getSalon_state());
            values.put("salon_country", data.get(i).getSalon_country());
            values.put("salon_distance", data.get(i).getSalon_distance());
            values.put("page_image", data.get(i).getPage_image());
            values.put("is_fav", data.get(i).getIsfav());
            values.put("rating", data.get(i).getRating());
            values.put("user_country", data.get(i).getUserCountryName());
            values.put("user_state", data.get(i).getUserStateName());
            values.put("user_city", data.get(i).getUserCityName());

            context.getContentResolver().insert(DataProviderContract.ProfessionalPages.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * True when the page list holds at least one row, read from a single count(*) value.
     */
    public boolean hasProfPages() {
        boolean isDataFound = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfessionalPages.CONTENT_URI,
                new String[]{"count(*)"}
                , null, null, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isDataFound = true;
            }
        }
        cursor.close();
        return isDataFound;
    }

    /**
     * True when the professional type table holds any row, whatever the selection flags.
     */
    public boolean isProfessionalTypesAvailable() {
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfessionalType.CONTENT_URI,
                DataProviderContract.ProfessionalType.PROJECTION
                , null, null, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }
        cursor.close();
        return isAvailable;
    }

    /**
     * Sets isSelect to 0 on every professional type row.
     */
    public void resetProfessionalTypesData() {
        ContentValues values = new ContentValues();
        values.put("isSelect", 0);
        context.getContentResolver().update(DataProviderContract.ProfessionalType.CONTENT_URI, values, null, null);
        values.clear();
    }

    /**
     * Writes the favourite flag into the page list row only. The favourite pages table is handled
     * by its own methods. Exceptions are swallowed.
     */
    public void updateIsFavouriteProfPage(Integer id, Integer isFavourite) {

        try {
            ContentValues values = new ContentValues();
            values.put("is_fav", isFavourite);
            context.getContentResolver().update(DataProviderContract.ProfessionalPages.CONTENT_URI, values,
                    "prof_page_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
    }

    /**
     * Writes only isSelect for each listed type, matched by PID. Unlisted types keep their flag
     * unless resetProfessionalTypesData runs first.
     */
    public void updateProfessionTypeData(ArrayList<ProfessionalTypeResponse.Data> types) throws JSONException {

        for (int i = 0; i < types.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("isSelect", types.get(i).getIsSelect());
            context.getContentResolver().update(DataProviderContract.ProfessionalType.CONTENT_URI, values,
                    "PID =?", new String[]{types.get(i).getId() + ""});
            values.clear();
        }
    }

    /**
     * Returns, as text, the PID of every type whose isSelect is 1.
     */
    public ArrayList<String> getProfessionalTypeSelected() {
        ArrayList<String> profTypeIds = new ArrayList<>();

        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.ProfessionalType.CONTENT_URI, new String[]{"PID"}
                , "isSelect=?", new String[]{"1"}, null);
        if (cursor.moveToFirst()) {
            do {
                profTypeIds.add(cursor.getString(cursor.getColumnIndex("PID")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return profTypeIds;
    }

    /**
     * Returns null when no detail row has this page id. Otherwise it rebuilds the nested user
     * details, and country, state and city objects are always created from the stored user_*
     * names, even when those names are empty.
     */
    public ProfessionalPageDetails.Data getProfessionalPageDetail(Integer prof_page_id) {

        ProfessionalPageDetails.Data data = new ProfessionalPageDetails.Data();

        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfPageDetail.CONTENT_URI, DataProviderContract.ProfPageDetail.PROJECTION
                , "page_id=?", new String[]{String.valueOf(prof_page_id)}, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                data.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                data.setProf_page_id(cursor.getInt(cursor.getColumnIndex("page_id")));
                data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                data.setSalon_name(cursor.getString(cursor.getColumnIndex("salon_name")));
                data.setSalon_address(cursor.getString(cursor.getColumnIndex("salon_address")));
                data.setSalon_lat(cursor.getString(cursor.getColumnIndex("latitude")));
                data.setSalon_long(cursor.getString(cursor.getColumnIndex("longitude")));
                data.setProf_bio(cursor.getString(cursor.getColumnIndex("bio")));
                data.setCity(cursor.getString(cursor.getColumnIndex("city")));
                data.setState(cursor.getString(cursor.getColumnIndex("state")));
                data.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                data.setZipcode(cursor.getString(cursor.getColumnIndex("zipcode")));
                data.setSalon_id(cursor.getInt(cursor.getColumnIndex("salon_id")));
                data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                data.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                data.setProducts_count(cursor.getInt(cursor.getColumnIndex("products_count")));
                data.setReviews_count(cursor.getInt(cursor.getColumnIndex("reviews_count")));
                data.setPress_count(cursor.getInt(cursor.getColumnIndex("press_count")));
                data.setServices_count(cursor.getInt(cursor.getColumnIndex("services_count")));
                data.setIs_rated(cursor.getInt(cursor.getColumnIndex("is_rated")));
                data.setPhone(cursor.getString(cursor.getColumnIndex("phone")));

                ProfessionalPageDetails.UserDetails userDetails = new ProfessionalPageDetails.UserDetails();
                userDetails.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                userDetails.setProfile_pic(cursor.getString(cursor.getColumnIndex("user_image")));
                userDetails.setType(cursor.getInt(cursor.getColumnIndex("user_type")));
                userDetails.setSub_type(cursor.getInt(cursor.getColumnIndex("user_sub_type")));
                userDetails.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));

                ProfessionalPageDetails.Country country = new ProfessionalPageDetails.Country();
                ProfessionalPageDetails.State state = new ProfessionalPageDetails.State();
                ProfessionalPageDetails.City city = new ProfessionalPageDetails.City();

                country.setName(cursor.getString(cursor.getColumnIndex("user_country")));
                state.setName(cursor.getString(cursor.getColumnIndex("user_state")));
                city.setName(cursor.getString(cursor.getColumnIndex("user_city")));

                userDetails.setCountry(country);
                userDetails.setState(state);
                userDetails.setCity(city);

                data.setUserDetails(userDetails);
            }
            cursor.close();
            return data;
        } else {
            cursor.close();
            return null;
        }
    }

    public void clearProfPageDetail() {
        context.getContentResolver().delete(DataProviderContract.ProfPageDetail.CONTENT_URI, null, null);
    }

    public void insertProfPageDetails(ProfessionalPageDetails.Data data, String profPageID) {

        // Empties the whole detail table first, so only one page's detail is stored at a time.
        // data.getUserDetails() is dereferenced without a check, so callers must pass non-null
        // user details.
        clearProfPageDetail();

        ContentValues values = new ContentValues();
        values.put("page_id", profPageID);
        values.put("user_id", data.getUser_id());
        values.put("prof_type_ids", data.getProf_type_ids());
        values.put("title", data.getTitle());
        values.put("salon_name", data.getSalon_name());
        values.put("salon_address", data.getSalon_address());
        values.put("latitude", data.getSalon_lat());
        values.put("longitude", data.getSalon_long());
        values.put("bio", data.getProf_bio());
        values.put("city", data.getCity());
        values.put("state", data.getState());
        values.put("country", data.getCountry());
        values.put("zipcode", data.getZipcode());
        values.put("salon_id", data.getSalon_id());
        values.put("status", data.getStatus());
        values.put("rating", data.getRating());
        values.put("products_count", data.getProducts_count());
        values.put("reviews_count", data.getReviews_count());
        values.put("press_count", data.getPress_count());
        values.put("services_count", data.getServices_count());
        values.put("is_rated", data.getIs_rated());
        values.put("phone", data.getPhone());
        values.put("user_name", data.getUserDetails().getUser_name());
        values.put("user_image", data.getUserDetails().getProfile_pic());
        values.put("user_type", data.getUserDetails().getType());
        values.put("user_sub_type", data.getUserDetails().getSub_type());
        values.put("user_email", data.getUserDetails().getEmail());

        // A missing country, state or city object, or an empty name, is stored as an empty string,
        // so getProfessionalPageDetail reads "" rather than null for these columns.
        if (data.getUserDetails().getCountry() != null && data.getUserDetails().getCountry().getName() != null && !data.getUserDetails().getCountry().getName().isEmpty()) {
            values.put("user_country", data.getUserDetails().getCountry().getName());
        } else {
            values.put("user_country", "");
        }

        if (data.getUserDetails().getState() != null && data.getUserDetails().getState().getName() != null && !data.getUserDetails().getState().getName().isEmpty()) {
            values.put("user_state", data.getUserDetails().getState().getName());
        } else {
            values.put("user_state", "");
        }

        if (data.getUserDetails().getCity() != null && data.getUserDetails().getCity().getName() != null && !data.getUserDetails().getCity().getName().isEmpty()) {
            values.put("user_city", data.getUserDetails().getCity().getName());
        } else {
            values.put("user_city", "");
        }

        context.getContentResolver().insert(DataProviderContract.ProfPageDetail.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Updates both the rated flag and the rating on the salon detail row with this cID. Other
     * tables keep their rating until updateRatingInSalonTable runs.
     */
    public void updateRatingStatusSalonDetail(String sID, Integer isRated, float rating) {
        ContentValues values = new ContentValues();
        values.put("is_rated", isRated);
        values.put("rating", rating);
        context.getContentResolver().update(DataProviderContract.SalonDetail.CONTENT_URI, values,
                "cID=?", new String[]{sID});
        values.clear();
    }

    /**
     * Same as updateRatingStatusSalonDetail, but on the professional page detail row keyed by
     * page_id.
     */
    public void updateRatingStatusProfPageDetail(String prof_page_id, Integer isRated, float rating) {
        ContentValues values = new ContentValues();
        values.put("is_rated", isRated);
        values.put("rating", rating);
        context.getContentResolver().update(DataProviderContract.ProfPageDetail.CONTENT_URI, values,
                "page_id=?", new String[]{prof_page_id});
        values.clear();
    }

    /**
     * Empties the whole favourite professional pages table.
     */
    public void clearFavProfPages() {
        context.getContentResolver().delete(DataProviderContract.FavouriteProfPages.CONTENT_URI, null, null);
    }

    public void insertFavProfPages(List<FavProfPages.Datum> data) throws JSONException {

        // Clears the favourite pages and also the page list with its related tables before
        // inserting. salon_distance is not among the columns written for favourites.
        clearFavProfPages();
        clearProfPagesData();


        for (int i = 0; i < data.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("prof_page_id", data.get(i).getId());
            values.put("user_id", data.get(i).getUser_id());
            values.put("user_name", data.get(i).getUser_name());
            values.put("user_image", data.get(i).getUser_image());
            values.put("title", data.get(i).getProfessional_title());
            values.put("salon_name", data.get(i).getSalon_name());
            values.put("salon_address", data.get(i).getSalon_address());
            values.put("salon_city", data.get(i).getSalon_city());
            values.put("salon_state", data.get(i).getSalon_state());
            values.put("salon_country", data.get(i).getSalon_country());
            values.put("page_image", data.get(i).getPage_image());
            values.put("is_fav", data.get(i).getIsfav());
            values.put("rating", data.get(i).getRating());
            values.put("user_country", data.get(i).getUserCountryName());
            values.put("user_state", data.get(i).getUserStateName());
            values.put("user_city", data.get(i).getUserCityName());

            context.getContentResolver().insert(DataProviderContract.FavouriteProfPages.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * True when the favourite table holds this page id. A null id becomes "null" and matches
     * nothing.
     */
    public boolean isFavProfPageAvailableInDB(Integer prof_page_id) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(DataProviderContract.FavouriteProfPages.CONTENT_URI, DataProviderContract.FavouriteProfPages.PROJECTION
                , "prof_page_id=?", new String[]{String.valueOf(prof_page_id)}, null);
        boolean isAvailable = false;

        if (cursor.getCount() > 0) {
            isAvailable = true;
        }

        cursor.close();
        return isAvailable;
    }

    /**
     * Appends favourite pages not yet stored, keyed by prof_page_id. Existing rows are left
     * unchanged.
     */
    public void insertFavProfPagesWithoutClearData(List<FavProfPages.Datum> data) throws JSONException {

        for (int i = 0; i < data.size(); i++) {

            if (isFavProfPageAvailableInDB(data.get(i).getId())) {
                continue;
            }

            ContentValues values = new ContentValues();
            values.put("prof_page_id", data.get(i).getId());
            values.put("user_id", data.get(i).getUser_id());
            values.put("user_name", data.get(i).getUser_name());
            values.put("user_image", data.get(i).getUser_image());
            values.put("title", data.get(i).getProfessional_title());
            values.put("salon_name", data.get(i).getSalon_name());
            values.put("salon_address", data.get(i).getSalon_address());
            values.put("salon_city", data.get(i).getSalon_city());
            values.put("salon_state", data.get(i).getSalon_state());
            values.put("salon_country", data.get(i).getSalon_country());
            values.put("page_image", data.get(i).getPage_image());
            values.put("is_fav", data.get(i).getIsfav());
            values.put("rating", data.get(i).getRating());
            values.put("user_country", data.get(i).getUserCountryName());
            values.put("user_state", data.get(i).getUserStateName());
            values.put("user_city", data.get(i).getUserCityName());

            context.getContentResolver().insert(DataProviderContract.FavouriteProfPages.CONTENT_URI, values);
            values.clear();
        }
    }

    /**
     * Deletes the favourite rows for this page id. Exceptions are swallowed.
     */
    public void deleteMyFavItemProfPage(Integer id) {

        try {
            context.getContentResolver().delete(DataProviderContract.FavouriteProfPages.CONTENT_URI,
                    "prof_page_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
    }

    /**
     * Adds one favourite row with the same columns as insertFavProfPages. The page id is not
     * checked for an existing row first.
     */
    public void insertSingleProfPageInFav(FavProfPages.Datum data) {

        ContentValues values = new ContentValues();
        values.put("prof_page_id", data.getId());
        values.put("user_id", data.getUser_id());
        values.put("user_name", data.getUser_name());
        values.put("user_image", data.getUser_image());
        values.put("title", data.getProfessional_title());
        values.put("salon_name", data.getSalon_name());
        values.put("salon_address", data.getSalon_address());
        values.put("salon_city", data.getSalon_city());
        values.put("salon_state", data.getSalon_state());
        values.put("salon_country", data.getSalon_country());
        values.put("page_image", data.getPage_image());
        values.put("is_fav", data.getIsfav());
        values.put("rating", data.getRating());
        values.put("user_country", data.getUserCountryName());
        values.put("user_state", data.getUserStateName());
        values.put("user_city", data.getUserCityName());

        context.getContentResolver().insert(DataProviderContract.FavouriteProfPages.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Same columns as the other single-page overload, filled from a page list entry.
     */
    public void insertSingleProfPageInFav(ProfessionalPageList.Datum data) {

        ContentValues values = new ContentValues();
        values.put("prof_page_id", data.getId());
        values.put("user_id", data.getUser_id());
        values.put("user_name", data.getUser_name());
        values.put("user_image", data.getUser_image());
        values.put("title", data.getProfessional_title());
        values.put("salon_name", data.getSalon_name());
        values.put("salon_address", data.getSalon_address());
        values.put("salon_city", data.getSalon_city());
        values.put("salon_state", data.getSalon_state());
        values.put("salon_country", data.getSalon_country());
        values.put("page_image", data.getPage_image());
        values.put("is_fav", data.getIsfav());
        values.put("rating", data.getRating());
        values.put("user_country", data.getUserCountryName());
        values.put("user_state", data.getUserStateName());
        values.put("user_city", data.getUserCityName());

        context.getContentResolver().insert(DataProviderContract.FavouriteProfPages.CONTENT_URI, values);
        values.clear();
    }

    /**
     * The page's city, state and country fill the salon_* columns, and the image and flag come
     * from the arguments. The user details and their country, state and city objects are
     * dereferenced without checks, so all of them must be non-null.
     */
    public void insertSingleProfPageInFav(ProfessionalPageDetails.Data data, Integer isFavourite, String image) {
        ContentValues values = new ContentValues();
        values.put("prof_page_id", data.getProf_page_id());
        values.put("user_id", data.getUser_id());
        values.put("user_name", data.getUserDetails().getUser_name());
        values.put("user_image", data.getUserDetails().getProfile_pic());
        values.put("title", data.getTitle());
        values.put("salon_name", data.getSalon_name());
        values.put("salon_address", data.getSalon_address());
        values.put("salon_city", data.getCity());
        values.put("salon_state", data.getState());
        values.put("salon_country", data.getCountry());
        values.put("page_image", image);
        values.put("is_fav", isFavourite);
        values.put("rating", data.getRating());
        values.put("user_country", data.getUserDetails().getCountry().getName());
        values.put("user_state", data.getUserDetails().getState().getName());
        values.put("user_city", data.getUserDetails().getCity().getName());

        context.getContentResolver().insert(DataProviderContract.FavouriteProfPages.CONTENT_URI, values);
        values.clear();
    }

    /**
     * Sorted by prof_page_id descending, so pages 3, 12 and 7 come back as 12, 7, 3. Columns are
     * read by name.
     */
    public ArrayList<FavProfPages.Datum> fetchFavProfPagesList() {
        ArrayList<FavProfPages.Datum> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.FavouriteProfPages.CONTENT_URI, DataProviderContract.FavouriteProfPages.PROJECTION
                , null, null, "prof_page_id DESC");

        if (cursor.moveToFirst()) {
            do {
                FavProfPages.Datum d = new FavProfPages.Datum();
                d.setId(cursor.getInt(cursor.getColumnIndex("prof_page_id")));
                d.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                d.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                d.setUser_image(cursor.getString(cursor.getColumnIndex("user_image")));
                d.setProfessional_title(cursor.getString(cursor.getColumnIndex("title")));
                d.setSalon_name(cursor.getString(cursor.getColumnIndex("salon_name")));
                d.setSalon_address(cursor.getString(cursor.getColumnIndex("salon_address")));
                d.setSalon_city(cursor.getString(cursor.getColumnIndex("salon_city")));
                d.setSalon_state(cursor.getString(cursor.getColumnIndex("salon_state")));
                d.setSalon_country(cursor.getString(cursor.getColumnIndex("salon_country")));
                d.setPage_image(cursor.getString(cursor.getColumnIndex("page_image")));
                d.setIsfav(cursor.getInt(cursor.getColumnIndex("is_fav")));
                d.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                d.setUserCountryName(cursor.getString(cursor.getColumnIndex("user_country")));
                d.setUserStateName(cursor.getString(cursor.getColumnIndex("user_state")));
                d.setUserCityName(cursor.getString(cursor.getColumnIndex("user_city")));

                data.add(d);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * True when at least one favourite professional page is stored.
     */
    public boolean hasFavProfPages() {
        boolean isDataFound = false;
        Cursor cursor = context.getContentResolver().query(DataProviderContract.FavouriteProfPages.CONTENT_URI, new String[]{"count(*)"}
                , null, null, null);

        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                isDataFound = true;
            }
        }
        cursor.close();
        return isDataFound;
    }

    /**
     * Changes only user_school_id on the user row. The school text columns keep their values until
     * insertUserInfo or updateUserInfo rewrites them.
     */
    public void updateUserSchoolId(Integer userId, Integer user_school_id) {
        ContentValues values = new ContentValues();
        values.put("user_school_id", user_school_id);
        context.getContentResolver().update(DataProviderContract.User.CONTENT_URI, values,
                "cID=?", new String[]{userId + ""});
        values.clear();
    }

    /**
     * Writes type and sub type as the given strings. insertUserInfo, by contrast, stores the sub
     * type as a parsed integer.
     */
    public void updateUserTypeAndSubtype(Integer userId, String user_type, String user_subtype) {
        ContentValues values = new ContentValues();
        values.put("user_type", user_type);
        values.put("user_sub_type", user_subtype);
        context.getContentResolver().update(DataProviderContract.User.CONTENT_URI, values,
                "cID=?", new String[]{userId + ""});
        values.clear();
    }

    /**
     * Only the rating column of the salon list row is written; the isRated argument is not stored.
     */
    public void updateRatingInSalonTable(String sID, Integer isRated, float rating) {
        ContentValues values = new ContentValues();
        values.put("rating", rating);
        context.getContentResolver().update(DataProviderContract.Salon.CONTENT_URI, values,
                "cID=?", new String[]{sID});
        values.clear();
    }

    /**
     * Only the rating column of the page list row is written; the isRated argument is not stored.
     */
    public void updateRatingInProfPagesTable(String prof_page_id, Integer isRated, float rating) {
        ContentValues values = new ContentValues();
        values.put("rating", rating);
        context.getContentResolver().update(DataProviderContract.ProfessionalPages.CONTENT_URI, values,
                "prof_page_id=?", new String[]{prof_page_id});
        values.clear();
    }

    /**
     * Updates is_job_applied on the single salon detail row whose cID matches. No row changes when
     * another salon's detail is the one stored.
     */
    public void updateJobStatusInSalonDetailTable(String sID, int is_job_applied) {
        ContentValues values = new ContentValues();
        values.put("is_job_applied", is_job_applied);
        context.getContentResolver().update(DataProviderContract.SalonDetail.CONTENT_URI, values,
                "cID=?", new String[]{sID});
        values.clear();
    }

    /**
     * Returns one page's gallery rows whose is_primary is 0, whatever their upload status.
     */
    public ArrayList<GalleryProfPage.Datum> getGalleryProfPageNonPrimary(String prof_page_id) {
        ArrayList<GalleryProfPage.Datum> data = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DataProviderContract.ProfGallery.CONTENT_URI, DataProviderContract.ProfGallery.PROJECTION
                , "prof_page_id=? AND is_primary=? ", new String[]{prof_page_id, "0"}, null);

        if (cursor.moveToFirst()) {
            do {
                GalleryProfPage.Datum in = new GalleryProfPage.Datum();
                in.setId(cursor.getLong(1));
                in.setPage_id(cursor.getInt(2));
                in.setImg_url(cursor.getString(3));
                in.setIsPrimary(cursor.getInt(4));
                in.setStatus(cursor.getInt(5));
                data.add(in);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    //endregion:: Business Hours professional page
}
