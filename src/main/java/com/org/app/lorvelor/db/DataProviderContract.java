/*
 * Defines the app's local SQLite schema and its content-URI naming as a set of constants, with no
 * methods or mutable state. Each nested class stands for one table and keeps several pieces in
 * step: a TABLE_NAME, a CONTENT_URI made by appending that name to DATABASE_URI, column-name
 * constants, a CREATE_TABLE statement concatenated from those same constants, and a PROJECTION
 * array of columns to request. A cursor built from a PROJECTION numbers its columns in array
 * order, so adding or renaming a column means editing the constant, CREATE_TABLE and PROJECTION
 * together. Several tables share one layout and differ only in their name or key column.
 */
package com.org.app.lorvelor.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class DataProviderContract {

    // The content provider authority
    public static final String AUTHORITY = "com.lorvelor";

    // The content URI scheme
    public static final String SCHEME = "content";

    // The MIME type for a bundle of rows
    public static final String MIME_TYPE_ROWS = "vnd.android.cursor.dir/vnd" + "." + AUTHORITY;

    // The content provider database name
    public static final String DATABASE_NAME = "lorvelorDB";

    // The content provider database version code, which determines
    // the database schema version
    public static final int DATABASE_VERSION = 12;

    // The Uniform Resource Identifier for the content provider
    public static final Uri DATABASE_URI = Uri.parse(SCHEME + "://" + AUTHORITY);

   /**
    * A private constructor stops anyone from creating an instance. The class only holds constants
    * and public static nested classes, which are all reached through the type name.
    */
   private DataProviderContract(){
    }

    /**
     * Amenities is a small lookup table with a server-side id and a title. Implementing
     * BaseColumns supplies the inherited constants _ID ("_id") and _COUNT, which is why _ID can
     * appear unqualified in PROJECTION here and in every other nested class.
     */
    public static final class Amenities implements BaseColumns {
        /**
         * TABLE_NAME feeds both CREATE_TABLE and CONTENT_URI, so renaming it changes the SQL table
         * name and the URI path together.
         */
        public static final String TABLE_NAME = "amenities";

        /**
         * Resolves to DATABASE_URI with "amenities" added as the final path segment.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        /**
         * "cID" is an integer id kept separately from _id, which SQLite assigns itself. The schema
         * puts no UNIQUE constraint on it, so two rows with the same cID are both accepted.
         * Several other tables in this contract use the same "cID" column string.
         */
        public static final String CID = "cID";
        public static final String TITLE = "title";

        /**
         * Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, and AUTOINCREMENT
         * stops ids of deleted rows from being handed out again. The concatenation produces:
         * CREATE TABLE amenities (_id INTEGER PRIMARY KEY AUTOINCREMENT,cID INTEGER, title TEXT);
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                                            +" ("
                                            +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                            +CID+" INTEGER, "
                                            +TITLE+" TEXT);";


        /**
         * Array position is the column index in a cursor queried with this projection: _id is 0,
         * cID is 1, title is 2. _ID comes first here as in every PROJECTION in this contract, and
         * Android's CursorAdapter classes need a column named _id.
         */
        public static final String [] PROJECTION = {_ID, CID, TITLE};

    }

    /**
     * SalonType has the same id-and-title layout as Amenities plus an integer selection flag, the
     * same shape as ProfessionalType further down.
     */
    public static final class SalonType implements BaseColumns {
        public static final String TABLE_NAME = "salonType";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String CID = "cID";
        public static final String TITLE = "title";
        /**
         * isSelect is stored as an integer. With INTEGER DEFAULT 0, an insert that leaves the
         * column out gets 0, but an insert that explicitly puts null keeps null.
         */
        public static final String IS_SELECT = "isSelect";


        /**
         * Produces a four-column table: _id, cID, title and isSelect, in that order.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " +TABLE_NAME+
                " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    CID + " INTEGER, " +
                    TITLE + " TEXT, " +
                    IS_SELECT + " INTEGER DEFAULT 0" +
                    ");";


        /**
         * In a cursor from this projection isSelect is index 3, after _id, cID and title.
         */
        public static final String [] PROJECTION = {_ID, CID, TITLE, IS_SELECT};

    }

    /**
     * User stores profile fields in one flat row. Ids such as state, city, country and timezone
     * sit beside their display names as separate columns rather than pointing at other tables.
     */
    public static final class User implements BaseColumns {
        public static final String TABLE_NAME = "user";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        /**
         * cID is the INTEGER id kept next to the local _id, with no uniqueness constraint, as in
         * the other tables.
         */
        public static final String CID = "cID";
        public static final String EMAIL = "email";
        public static final String FNAME = "fname";
        public static final String LNAME = "lname";
        public static final String USER_IMAGE = "user_img";
        /**
         * PHONE_NO is TEXT, so values such as a leading zero or a "+" prefix are stored as written
         * rather than converted to a number.
         */
        public static final String PHONE_NO = "phone_no";
        public static final String USER_NAME = "username";
        public static final String PROFESSION_TYPE = "profession_type";
        /**
         * STATE_ID and STATE_NAME form a pair that the schema does not link. Whoever writes the
         * row keeps them consistent, and the same holds for the city, country and timezone pairs.
         */
        public static final String STATE_ID = "state_id";
        public static final String STATE_NAME = "state_name";
        public static final String CITY_ID = "city_id";
        public static final String CITY_NAME = "city_name";
        /**
         * The constant name is USERTYPE but the column string is "user_type". Code must use the
         * constant, not a guessed name.
         */
        public static final String USERTYPE = "user_type";
        public static final String USER_SUB_TYPE = "user_sub_type";
        public static final String USER_PROF_PAGE_ID = "user_prof_page_id";
        public static final String USER_SCHOOL_ID = "user_school_id";
        public static final String USER_SCHOOL_NAME = "user_school_name";
        public static final String USER_SCHOOL_ADD = "user_school_add";
        public static final String USER_STUDY_FIELD = "user_study_field";
        /**
         * The graduation date is TEXT, so SQLite compares and orders these values as strings, not
         * as dates.
         */
        public static final String USER_GRAD_DATE = "user_grad_date";
        public static final String COUNTRY_ID = "country_id";
        public static final String COUNTRY_NAME = "country_name";
        public static final String TIMEZONE_ID = "timezone_id";
        public static final String TIMEZONE_NAME = "timezone_name";


        /**
         * Builds 25 columns whose order matches PROJECTION exactly, so a cursor from PROJECTION
         * and one from SELECT * number the columns the same way.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " +TABLE_NAME+
                " ("
                +   BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +   CID+" INTEGER, "
                +   EMAIL+" TEXT, "
                +   FNAME+" TEXT, "
                +   LNAME+" TEXT , "
                +   USER_IMAGE+" TEXT, "
                +   PHONE_NO+" TEXT , "
                +   PROFESSION_TYPE+" TEXT , "
                +   USER_NAME+" TEXT, "
                +   STATE_ID +" INTEGER, "
                +   STATE_NAME +" TEXT, "
                +   CITY_ID +" INTEGER, "
                +   CITY_NAME +" TEXT, "
                +   USERTYPE+" INTEGER, "
                +   USER_SUB_TYPE+" INTEGER, "
                +   USER_PROF_PAGE_ID+" INTEGER, "
                +   USER_SCHOOL_ID+" INTEGER, "
                +   USER_SCHOOL_NAME+" TEXT, "
                +   USER_SCHOOL_ADD+" TEXT, "
                +   USER_STUDY_FIELD+" TEXT, "
                +   USER_GRAD_DATE+" TEXT, "
                +   COUNTRY_ID+" INTEGER, "
                +   COUNTRY_NAME+" TEXT, "
                +   TIMEZONE_ID +" INTEGER, "
                +   TIMEZONE_NAME +" TEXT"
                + ");";


        /**
         * 25 entries counted from 0. For example, index 8 is username: _id 0, cID 1, email 2,
         * fname 3, lname 4, user_img 5, phone_no 6, profession_type 7, username 8.
         */
        public static final String [] PROJECTION = {_ID, CID, EMAIL, FNAME, LNAME, USER_IMAGE, PHONE_NO, PROFESSION_TYPE, USER_NAME, STATE_ID,
                                             STATE_NAME, CITY_ID, CITY_NAME, USERTYPE, USER_SUB_TYPE, USER_PROF_PAGE_ID, USER_SCHOOL_ID,  USER_SCHOOL_NAME,
                                             USER_SCHOOL_ADD, USER_STUDY_FIELD, USER_GRAD_DATE, COUNTRY_ID, COUNTRY_NAME, TIMEZONE_ID, TIMEZONE_NAME
                                            };

    }


    /**
     * Salon holds list-level salon rows: title, address, distance, picture, contact details, type
     * and amenity text, status, owner, ad fields and a REAL rating.
     */
    public static final class Salon implements BaseColumns {
        public static final String TABLE_NAME = "salon";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String CID = "cID";
        public static final String TITLE = "title";
        public static final String ADDRESS = "address";
        /**
         * distance is declared TEXT, so ORDER BY on it sorts as strings: "10" comes before "9".
         * ProfessionalPages stores its distance as REAL instead.
         */
        public static final String DISTANCE = "distance";
        public static final String SALON_PIC = "salon_pic";
        /**
         * is_fav is INTEGER with no default, so a row inserted without it holds null, not 0.
         */
        public static final String IS_FAV = "is_fav";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        /**
         * salon_type and amenities are single TEXT columns. Any list kept in them is held as one
         * string, and the schema does not link them to the salonType or amenities tables.
         */
        public static final String SALON_TYPE = "salon_type";
        public static final String AMENITIES = "amenities";
        public static final String STATUS = "status";
        public static final String OWNER_ID = "ownerID";
        public static final String OWNER_NAME = "owner_name";
        public static final String TYPE = "type";
        public static final String AD_DETAILS = "ad_details";
        public static final String ADS = "ads";
        /**
         * rating has REAL affinity, so an integer written here is stored as a floating-point
         * value.
         */
        public static final String RATING = "rating";


        /**
         * TYPE is spelled "Text", which gives the same TEXT affinity as "TEXT" because SQLite type
         * names are case-insensitive. The statement creates 18 columns in the same order as
         * PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +CID+" INTEGER, "
                +TITLE+" TEXT, "
                +ADDRESS+" TEXT, "
                +DISTANCE+" TEXT, "
                +SALON_PIC+" TEXT, "
                +IS_FAV+" INTEGER, "
                +PHONE+" TEXT, "
                +EMAIL+" TEXT, "
                +SALON_TYPE+" TEXT, "
                +AMENITIES+" TEXT, "
                +STATUS+" TEXT, "
                +OWNER_ID+" INTEGER, "
                +OWNER_NAME+" TEXT, "
                +TYPE+" Text, "
                +AD_DETAILS+" TEXT, "
                +ADS+" TEXT, "
                +RATING+" REAL"
                +");";


        /**
         * 18 entries. is_fav is index 6, owner_name 13, and rating the last at index 17.
         */
        public static final String [] PROJECTION = {_ID, CID, TITLE, ADDRESS, DISTANCE, SALON_PIC, IS_FAV, PHONE, EMAIL, SALON_TYPE, AMENITIES, STATUS, OWNER_ID, OWNER_NAME, TYPE, AD_DETAILS, ADS, RATING};
    }

    /**
     * FavouriteSalon repeats Salon's column names, affinities and PROJECTION order under another
     * table name. A cursor row from one can therefore be copied into the other by name or by
     * index, as long as both classes are changed together.
     */
    public static final class FavouriteSalon implements BaseColumns {
        public static final String TABLE_NAME = "favourite_salon";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        /**
         * Each column constant here carries the same string as its counterpart in Salon. Renaming
         * one side without the other breaks copying rows between the two tables by name.
         */
        public static final String CID = "cID";
        public static final String TITLE = "title";
        public static final String ADDRESS = "address";
        public static final String DISTANCE = "distance";
        public static final String SALON_PIC = "salon_pic";
        public static final String IS_FAV = "is_fav";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String SALON_TYPE = "salon_type";
        public static final String AMENITIES = "amenities";
        public static final String STATUS = "status";
        public static final String OWNER_ID = "ownerID";
        public static final String OWNER_NAME = "owner_name";
        public static final String TYPE = "type";
        public static final String AD_DETAILS = "ad_details";
        public static final String ADS = "ads";
        public static final String RATING = "rating";


        /**
         * Apart from the table name, this differs from Salon.CREATE_TABLE only in spelling "Text"
         * for ad_details and ads, which gives the same affinity.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +CID+" INTEGER, "
                +TITLE+" TEXT, "
                +ADDRESS+" TEXT, "
                +DISTANCE+" TEXT, "
                +SALON_PIC+" TEXT, "
                +IS_FAV+" INTEGER, "
                +PHONE+" TEXT, "
                +EMAIL+" TEXT, "
                +SALON_TYPE+" TEXT, "
                +AMENITIES+" TEXT, "
                +STATUS+" TEXT, "
                +OWNER_ID+" INTEGER, "
                +OWNER_NAME+" TEXT, "
                +TYPE+" Text, "
                +AD_DETAILS+" Text, "
                +ADS+" Text, "
                +RATING+" REAL"
                +");";


        /**
         * Same 18 entries in the same order as Salon.PROJECTION, so index-based reads work the
         * same for both tables.
         */
        public static final String [] PROJECTION = {_ID, CID, TITLE, ADDRESS, DISTANCE, SALON_PIC, IS_FAV, PHONE, EMAIL, SALON_TYPE, AMENITIES, STATUS, OWNER_ID, OWNER_NAME, TYPE, AD_DETAILS, ADS, RATING};
    }

    /**
     * SalonDetail holds one detailed salon record: text sections, integer section fields, REAL
     * coordinates, contact and type fields, ad fields, rating, review count, and user id, name and
     * image columns.
     */
    public static final class SalonDetail implements BaseColumns {
        public static final String TABLE_NAME = "salon_detail";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String CID = "cID";
        public static final String BIO = "bio";
        public static final String ABOUT = "about";
        public static final String TRIBE_CULTURE = "tribeCulture";
        public static final String AMENITIES = "amenities";
        public static final String TRIBE = "tribe";
        public static final String PRESS = "press";
        /**
         * product, tribe, service, rental, press and empComp are INTEGER here, even though tables
         * with similar names hold rows of those kinds. The schema does not tie these integers to
         * those tables.
         */
        public static final String PRODUCT = "product";
        public static final String SERVICE = "service";
        public static final String RENTAL = "rental";
        public static final String EMPCOMP = "empComp";
        /**
         * latitude and longitude are REAL here. ProfPageDetail declares the same column names as
         * TEXT.
         */
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String NAME = "name";
        public static final String ADDRESS = "address";
        public static final String CONTACT = "contact";
        public static final String TYPE = "type";
        /**
         * u_type is INTEGER while type and admin_type are TEXT, so the three are not
         * interchangeable in comparisons.
         */
        public static final String U_TYPE = "u_type";
        public static final String ADMIN_TYPE = "admin_type";
        public static final String AD_DETAILS = "ad_details";
        /**
         * The constant is named AD_DESCRIPTION, but its column string is "description".
         */
        public static final String AD_DESCRIPTION = "description";
        public static final String ADS = "ads";
        public static final String RATING = "rating";
        public static final String REVIEWS_COUNT = "reviews_count";
        /**
         * is_rated and is_job_applied are integer flags with no default, so they are null until
         * written.
         */
        public static final String IS_RATED = "is_rated";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMAGE = "user_image";
        public static final String IS_JOB_APPLIED = "is_job_applied";

        /**
         * The column order here differs from PROJECTION: product comes before tribe, service,
         * rental and press. A SELECT * cursor follows this order, while a cursor from PROJECTION
         * follows the array. The statement creates 30 columns.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +CID+" INTEGER, "
                +BIO+" TEXT, "
                +ABOUT+" TEXT, "
                +TRIBE_CULTURE+" TEXT, "
                +AMENITIES+" TEXT, "
                +PRODUCT+" INTEGER, "
                +TRIBE+" INTEGER, "
                +SERVICE+" INTEGER, "
                +RENTAL+" INTEGER, "
                +PRESS+" INTEGER, "
                +EMPCOMP+" INTEGER, "
                +LATITUDE+" REAL, "
                +LONGITUDE+" REAL, "
                +NAME+" TEXT, "
                +ADDRESS+" TEXT, "
                +CONTACT+" TEXT, "
                +TYPE+" TEXT, "
                +U_TYPE+" INTEGER, "
                +ADMIN_TYPE +" TEXT, "
                +AD_DETAILS+" Text, "
                +AD_DESCRIPTION+" Text, "
                +ADS+" Text, "
                +RATING +" REAL, "
                +REVIEWS_COUNT+" INTEGER, "
                +IS_RATED+" INTEGER, "
                +USER_ID+" INTEGER, "
                +USER_NAME+" TEXT, "
                +USER_IMAGE+" TEXT, "
                +IS_JOB_APPLIED+ " INTEGER"
                +");";


        /**
         * 30 entries. In this array index 6 is tribe and product is index 8, while in CREATE_TABLE
         * order product is index 6. Reading by position must use PROJECTION's order, and
         * getColumnIndex by name avoids the mismatch altogether.
         */
        public static final String [] PROJECTION = {_ID, CID, BIO, ABOUT, TRIBE_CULTURE,
                                             AMENITIES, TRIBE, PRESS, PRODUCT, SERVICE, RENTAL,
                                             EMPCOMP, LATITUDE, LONGITUDE, NAME, ADDRESS,
                                             CONTACT, TYPE, U_TYPE, ADMIN_TYPE, AD_DETAILS,
                                             AD_DESCRIPTION, ADS, RATING, REVIEWS_COUNT, IS_RATED,
                                             USER_ID, USER_NAME, USER_IMAGE, IS_JOB_APPLIED};
    }

    /**
     * SalonServicePrice, SalonRentalPrice and SalonEmpCompensation share one six-column layout:
     * salonID, general, other, status and cID, plus _id. Only the table names differ.
     */
    public static final class SalonServicePrice implements BaseColumns {
        public static final String TABLE_NAME = "salon_service_price";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        /**
         * salonID is a plain INTEGER column. The schema declares no foreign key, so SQLite neither
         * checks that a matching salon exists nor deletes these rows along with one.
         */
        public static final String SALON_ID = "salonID";
        public static final String GENERAL = "general";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        /**
         * The constant is named C_ID here, but it maps to the same "cID" string that other tables
         * name CID.
         */
        public static final String C_ID = "cID";

        /**
         * Creates _id, salonID, general, other, status and cID, in the same order as PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +SALON_ID+" INTEGER, "
                +GENERAL+" TEXT, "
                +OTHER+" TEXT, "
                +STATUS+" INTEGER, "
                +C_ID +" INTEGER"
                +");";


        /**
         * Index 1 is salonID and index 4 is status in a cursor built from this array.
         */
        public static final String [] PROJECTION = {_ID, SALON_ID, GENERAL, OTHER, STATUS, C_ID};
    }

    /**
     * SalonRentalPrice is column-for-column the same as SalonServicePrice, so code written against
     * one layout reads the other by the same indexes.
     */
    public static final class SalonRentalPrice implements BaseColumns {
        public static final String TABLE_NAME = "salon_rental_price";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String SALON_ID = "salonID";
        public static final String GENERAL = "general";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        public static final String C_ID = "cID";


        /**
         * Same DDL as SalonServicePrice with only the table name changed.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +SALON_ID+" INTEGER, "
                +GENERAL+" TEXT, "
                +OTHER+" TEXT, "
                +STATUS+" INTEGER, "
                +C_ID +" INTEGER"
                +");";


        /**
         * Same six entries in the same order as SalonServicePrice.PROJECTION.
         */
        public static final String [] PROJECTION = {_ID, SALON_ID, GENERAL, OTHER, STATUS, C_ID};
    }

    /**
     * SalonEmpCompensation uses the same six-column layout as the service and rental price tables.
     */
    public static final class SalonEmpCompensation implements BaseColumns {
        public static final String TABLE_NAME = "salon_emp_compensation ";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String SALON_ID = "salonID";
        public static final String GENERAL = "general";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        public static final String C_ID = "cID";

        // TABLE_NAME already ends with a space
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+"("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                                +SALON_ID+" INTEGER, "
                                                +GENERAL+" TEXT, "
                                                +OTHER+" TEXT, "
                                                +STATUS+" INTEGER, "
                                                +C_ID +" INTEGER"
                                                + ");";


        /**
         * Index 2 is general and index 3 is other, matching the two price tables above.
         */
        public static final String [] PROJECTION = {_ID, SALON_ID, GENERAL, OTHER, STATUS, C_ID};
    }

    /**
     * SalonTribe holds per-salon rows with a title, a role, a profile image and a description
     * text, plus a cID.
     */
    public static final class SalonTribe implements BaseColumns {
        public static final String TABLE_NAME = "salon_tribe";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String SALON_ID = "salonID";
        public static final String TITLE = "title";
        public static final String ROLE = "role";
        public static final String PROFILE_IMAGE = "profile_image";
        /**
         * The constant is spelled DESCREPTION but maps to the column "description". References
         * must use the constant as it is spelled.
         */
        public static final String DESCREPTION = "description";
        public static final String C_ID = "cID";

        /**
         * Creates seven columns in PROJECTION order, with salonID stored as INTEGER and no foreign
         * key.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +SALON_ID+" INTEGER, "
                +TITLE+" TEXT, "
                +ROLE+" TEXT, "
                +PROFILE_IMAGE+" TEXT, "
                +DESCREPTION+" TEXT, "
                +C_ID+" INTEGER"
                + ");";

        /**
         * Seven entries; profile_image is index 4 and description index 5.
         */
        public static final String [] PROJECTION = {_ID, SALON_ID, TITLE, ROLE, PROFILE_IMAGE, DESCREPTION, C_ID};
    }

    /**
     * SalonPress holds per-salon entries with a title, image, description, cID, video and type,
     * all text apart from the ids.
     */
    public static final class SalonPress implements BaseColumns {

        public static final String TABLE_NAME = "salon_press";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String SALON_ID = "salonID";
        public static final String TITLE = "title";
        public static final String IMAGE = "image";
        public static final String DESCREPTION = "description";
        public static final String C_ID = "cID";
        public static final String VIDEO = "video";
        /**
         * type is free TEXT, and the schema does not restrict it to any set of values.
         */
        public static final String TYPE = "type";


        /**
         * Creates eight columns; video and type come after cID, matching PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                            +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                            +SALON_ID+" INTEGER, "
                                            +TITLE+" TEXT, "
                                            +IMAGE+" TEXT, "
                                            +DESCREPTION+" TEXT, "
                                            +C_ID+" INTEGER, "
                                            +VIDEO+" TEXT, "
                                            +TYPE+" TEXT"
                                            + ");";


        /**
         * Eight entries; video is index 6 and type index 7.
         */
        public static final String [] PROJECTION = {_ID, SALON_ID, TITLE, IMAGE, DESCREPTION, C_ID, VIDEO, TYPE};
    }

    /**
     * SalonProduct keeps four text product fields (retail, color, back_bar, other) per salon, with
     * a status and a productID instead of the cID column used by the price tables.
     */
    public static final class SalonProduct implements BaseColumns {
        public static final String TABLE_NAME = "salon_product";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String SALON_ID = "salonID";
        public static final String RETAIL = "retail";
        public static final String COLOR = "color";
        public static final String BACK_BAR = "back_bar";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        /**
         * productID is an INTEGER id kept next to _id and salonID, with no uniqueness constraint.
         */
        public static final String PRODUCT_ID = "productID";

        /**
         * Creates eight columns in the same order as PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                                +SALON_ID+" INTEGER, "
                                                +RETAIL+" TEXT, "
                                                +COLOR+" TEXT, "
                                                +BACK_BAR+" TEXT, "
                                                +OTHER+" TEXT, "
                                                +STATUS+" INTEGER, "
                                                +PRODUCT_ID +" INTEGER"
                                                + ");";


        /**
         * Eight entries; status is index 6 and productID index 7.
         */
        public static final String [] PROJECTION = {_ID, SALON_ID, RETAIL, COLOR, BACK_BAR, OTHER, STATUS, PRODUCT_ID };
    }

    /**
     * SalonGallery holds image rows per salon: an image id separate from _id, the image URL, a
     * primary flag, a status and a job id.
     */
    public static final class SalonGallery implements BaseColumns {

        public static final String TABLE_NAME = "salon_gallery ";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String IMAGE_ID = "img_id";
        public static final String SALON_ID = "salonID";
        public static final String IMAGE_URL = "img_url";
        /**
         * is_primary is a plain integer. Nothing in the schema limits a salon to a single primary
         * image.
         */
        public static final String IS_PRIMARY = "is_primary";
        public static final String STATUS = "status";
        /**
         * job_id is declared TEXT, while the other id columns in this table are INTEGER.
         */
        public static final String JOB_ID = "job_id";

        // TABLE_NAME already ends with a space
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+"("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +IMAGE_ID+" INTEGER, "
                                                +SALON_ID+" INTEGER, "
                                                +IMAGE_URL+" TEXT, "
                                                +IS_PRIMARY+" INTEGER, "
                                                +STATUS+" INTEGER, "
                                                +JOB_ID +" TEXT"
                                                + ");";


        /**
         * Seven entries; img_url is index 3 and is_primary index 4.
         */
        public static final String [] PROJECTION = {_ID, IMAGE_ID, SALON_ID, IMAGE_URL, IS_PRIMARY, STATUS, JOB_ID};
    }

    /**
     * MySalon keeps a smaller salon layout than Salon. It has no distance, is_fav, owner or rating
     * columns, but adds REAL latitude and longitude.
     */
    public static final class MySalon implements BaseColumns {
        public static final String TABLE_NAME = "mysalon";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String CID = "cID";
        public static final String TITLE = "title";
        public static final String ADDRESS = "address";
        public static final String SALON_PIC = "salon_pic";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String SALON_TYPE = "salon_type";
        public static final String AMENITIES = "amenities";
        public static final String STATUS = "status";
        public static final String AD_DETAILS = "ad_details";
        public static final String ADS = "ads";
        /**
         * latitude and longitude are REAL, so numeric range filters on them compare as numbers.
         */
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";

        /**
         * Creates 14 columns. ad_details and ads come last, after the coordinates, matching
         * PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                +" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +CID+" INTEGER, "
                +TITLE+" TEXT, "
                +ADDRESS+" TEXT, "
                +SALON_PIC+" TEXT, "
                +PHONE+" TEXT, "
                +EMAIL+" TEXT, "
                +SALON_TYPE+" TEXT, "
                +AMENITIES+" TEXT, "
                +STATUS+" TEXT, "
                +LATITUDE+" REAL, "
                +LONGITUDE +" REAL, "
                +AD_DETAILS +" TEXT, "
                +ADS +" Text"
                +");";


        /**
         * 14 entries; latitude is index 10 and ads index 13.
         */
        public static final String [] PROJECTION = {_ID, CID, TITLE, ADDRESS, SALON_PIC, PHONE, EMAIL, SALON_TYPE,
                                             AMENITIES, STATUS, LATITUDE, LONGITUDE, AD_DETAILS, ADS};
    }

    /**
     * Message stores one summary row per entry: the other user's id, name and image, the last
     * message text and time, a count, and the last salon and page ids and titles.
     */
    public static final class Message implements BaseColumns {

        public static final String TABLE_NAME = "message";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String MESSAGE_ID = "messageID";
        public static final String USER_ID = "userID";
        public static final String USER_NAME = "userName";
        public static final String USER_IMAGE = "userImage";
        public static final String LAST_MESSAGE = "lastMessage";
        /**
         * lastMessageTime is TEXT, so ORDER BY on it sorts as strings. That matches time order
         * only when the stored format sorts that way, for example a fixed-width year-first
         * timestamp.
         */
        public static final String LAST_MESSAGE_TIME = "lastMessageTime";
        /**
         * count is a plain INTEGER with no default, so it is null until written.
         */
        public static final String COUNT = "count";
        public static final String LAST_SALON_ID = "last_salon_id";
        public static final String LAST_PAGE_ID = "last_page_id";
        public static final String LAST_SALON_TITLE = "last_salon_title";
        public static final String LAST_PAGE_TITLE = "last_page_title";
        public static final String LAST_USED_RESOURCE = "last_used_resource";

        /**
         * Creates 13 columns in PROJECTION order, with last_used_resource as an INTEGER at the
         * end.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +MESSAGE_ID+" INTEGER, "
                +USER_ID+" INTEGER, "
                +USER_NAME+" TEXT, "
                +USER_IMAGE+" TEXT, "
                +LAST_MESSAGE+" TEXT, "
                +LAST_MESSAGE_TIME+" TEXT, "
                +COUNT+" INTEGER, "
                +LAST_SALON_ID+" INTEGER, "
                +LAST_PAGE_ID+" INTEGER, "
                +LAST_SALON_TITLE+" TEXT, "
                +LAST_PAGE_TITLE +" TEXT, "
                +LAST_USED_RESOURCE +" INTEGER"
                + ");";


        /**
         * 13 entries; lastMessage is index 5 and count index 7.
         */
        public static final String [] PROJECTION = {_ID, MESSAGE_ID, USER_ID, USER_NAME, USER_IMAGE,
                                             LAST_MESSAGE, LAST_MESSAGE_TIME, COUNT, LAST_SALON_ID,
                                             LAST_PAGE_ID, LAST_SALON_TITLE, LAST_PAGE_TITLE, LAST_USED_RESOURCE};
    }

    /**
     * MessageThread holds individual message rows with a thread id, a sender user id, the text, a
     * time, a message id and an integer status.
     */
    public static final class MessageThread implements BaseColumns {

        public static final String TABLE_NAME = "messageThread";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String THREAD_ID = "threadID";
        public static final String USER_ID = "userID";
        public static final String MESSAGE = "message";
        /**
         * The constant is MESSAGE_TIME, but the column string is "time". Queries must use the
         * constant.
         */
        public static final String MESSAGE_TIME = "time";
        public static final String MESSAGE_ID = "messageID";
        public static final String STATUS = "status";

        /**
         * Creates seven columns; messageID is stored as INTEGER, and time as TEXT, which sorts as
         * strings.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +THREAD_ID+" INTEGER, "
                +USER_ID+" INTEGER, "
                +MESSAGE+" TEXT, "
                +MESSAGE_TIME+" TEXT, "
                +MESSAGE_ID+" INTEGER, "
                +STATUS +" INTEGER"
                + ");";

        /**
         * Seven entries; message is index 3 and status index 6.
         */
        public static final String [] PROJECTION = {_ID, THREAD_ID, USER_ID, MESSAGE, MESSAGE_TIME, MESSAGE_ID, STATUS};
    }

    /**
     * BusinessHours holds rows with an isOpen flag and open and close times, tied to a salon by
     * salon_id.
     */
    public static final class BusinessHours implements BaseColumns {

        public static final String TABLE_NAME = "business_hour";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String CID = "cID";
        /**
         * salon_id here is TEXT and named "salon_id", while the salon child tables use "salonID"
         * INTEGER. A number inserted here is stored as its text form.
         */
        public static final String SALON_ID = "salon_id";
        public static final String IS_OPEN = "isOpen";
        /**
         * open and close are TEXT, so comparing or sorting them uses string order, not clock
         * order.
         */
        public static final String OPEN = "open";
        public static final String CLOSE = "close";

        /**
         * Creates six columns, with cID as INTEGER and isOpen as an integer flag with no default.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +CID+" INTEGER, "
                                                +SALON_ID+" TEXT, "
                                                +IS_OPEN+" INTEGER, "
                                                +OPEN+" TEXT, "
                                                +CLOSE +" TEXT "
                                                + ");";


        /**
         * Six entries; isOpen is index 3, open index 4 and close index 5.
         */
        public static final String [] PROJECTION = {_ID, CID, SALON_ID, IS_OPEN, OPEN, CLOSE};
    }

    /**
     * Offers holds offer rows: cID, title, a sku_id, description, period, amount and an integer
     * salons column.
     */
    public static final class Offers implements BaseColumns {
        public static final String TABLE_NAME = "offers";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String CID = "cID";
        public static final String TITLE = "title";
        /**
         * The constant is DESC, but the column string is "description", not the SQL keyword.
         */
        public static final String DESC = "description";
        public static final String PERIOD = "period";
        /**
         * amount is TEXT, so ORDER BY amount sorts as strings: "100" comes before "20".
         */
        public static final String AMOUNT = "amount";
        public static final String SALONS = "salons";
        /**
         * SKU maps to "sku_id" and is stored as TEXT.
         */
        public static final String SKU    = "sku_id";

        /**
         * sku_id is placed right after title, before description, in both this statement and
         * PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +CID+" INTEGER, "
                +TITLE+" TEXT, "
                +SKU+" TEXT, "
                +DESC+" TEXT, "
                +PERIOD+" TEXT, "
                +AMOUNT+" TEXT, "
                +SALONS +" INTEGER"
                + ");";

        /**
         * Eight entries; sku_id is index 3 and amount index 6.
         */
        public static final String [] PROJECTION = {_ID, CID, TITLE, SKU, DESC, PERIOD, AMOUNT, SALONS };
    }

    /**
     * ProfessionalType has the same layout as SalonType, but its integer id column is "PID"
     * instead of "cID".
     */
    public static final class ProfessionalType implements BaseColumns {
        public static final String TABLE_NAME = "professionalType";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String PID = "PID";
        public static final String TITLE = "title";
        /**
         * isSelect defaults to 0 when an insert leaves it out, as in SalonType.
         */
        public static final String IS_SELECT = "isSelect";


        /**
         * Creates _id, PID, title and isSelect, in that order.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " +TABLE_NAME+
                " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                PID + " INTEGER, " +
                TITLE + " TEXT, " +
                IS_SELECT + " INTEGER DEFAULT 0" +
                ");";


        /**
         * Index 1 is PID and index 3 is isSelect.
         */
        public static final String [] PROJECTION = {_ID, PID, TITLE, IS_SELECT};

    }

    /**
     * MyProfessionalPage holds one professional page's fields: page id, type ids, title, salon id,
     * name, address and text coordinates, a bio, three fixed image slots and a phone.
     */
    public static final class MyProfessionalPage implements BaseColumns {
        public static final String TABLE_NAME = "my_professional_page";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String PROF_PAGE_ID = "prof_page_id";
        /**
         * The constant PROF_TYPE_ID maps to "prof_type_ids", stored as one TEXT value.
         * ProfPageDetail.PROF_TYPE uses the same column string.
         */
        public static final String PROF_TYPE_ID = "prof_type_ids";
        public static final String SALON_ID = "salon_id";
        public static final String SALON_NAME = "salon_name";
        public static final String SALON_ADDRESS = "salon_address";
        public static final String TITLE = "title";
        /**
         * salon_lat and salon_long are TEXT here, unlike the REAL coordinates in MySalon, so they
         * compare as strings.
         */
        public static final String SALON_LAT = "salon_lat";
        public static final String SALON_LONG = "salon_long";
        public static final String PROF_BIO = "prof_bio";
        /**
         * Images are three fixed id-and-path column pairs, not rows in a separate table. A fourth
         * slot would need new constants plus matching CREATE_TABLE and PROJECTION entries.
         */
        public static final String IMAGE1_ID = "image1_id";
        public static final String IMAGE1_PATH = "image1_path";
        public static final String IMAGE2_ID = "image2_id";
        public static final String IMAGE2_PATH = "image2_path";
        public static final String IMAGE3_ID = "image3_id";
        public static final String IMAGE3_PATH = "image3_path";
        public static final String PHONE = "phone";

        /**
         * The column order puts title before salon_id, unlike the field declarations above.
         * PROJECTION follows this DDL order.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " +TABLE_NAME+
                " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PROF_PAGE_ID + " INTEGER, "
                + PROF_TYPE_ID + " TEXT, "
                + TITLE + " TEXT, "
                + SALON_ID + " INTEGER, "
                + SALON_NAME + " TEXT, "
                + SALON_ADDRESS + " TEXT, "
                + SALON_LAT + " TEXT, "
                + SALON_LONG + " TEXT, "
                + PROF_BIO + " TEXT, "
                + IMAGE1_ID + " INTEGER, "
                + IMAGE1_PATH + " TEXT, "
                + IMAGE2_ID + " INTEGER, "
                + IMAGE2_PATH + " TEXT, "
                + IMAGE3_ID + " INTEGER, "
                + IMAGE3_PATH + " TEXT, "
                + PHONE + " TEXT"
                + ");";


        /**
         * 17 entries; prof_bio is index 9, and the image pairs fill indexes 10 to 15.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, PROF_TYPE_ID, TITLE, SALON_ID,
                                             SALON_NAME, SALON_ADDRESS, SALON_LAT, SALON_LONG,
                                             PROF_BIO, IMAGE1_ID, IMAGE1_PATH, IMAGE2_ID, IMAGE2_PATH,
                                             IMAGE3_ID, IMAGE3_PATH, PHONE};

    }

    /**
     * ProfPageBusinessHours repeats the BusinessHours layout but keys rows by hour_id and
     * prof_page_id.
     */
    public static final class ProfPageBusinessHours implements BaseColumns {

        public static final String TABLE_NAME = "prof_page_business_hours";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String HOUR_ID = "hour_id";
        /**
         * prof_page_id is TEXT here, while the other professional-page tables declare it INTEGER.
         */
        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String IS_OPEN = "isOpen";
        public static final String OPEN = "open";
        public static final String CLOSE = "close";

        /**
         * Creates six columns with the same types and order as BusinessHours, except for the two
         * key columns.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +HOUR_ID+" INTEGER, "
                                                +PROF_PAGE_ID+" TEXT, "
                                                +IS_OPEN+" INTEGER, "
                                                +OPEN+" TEXT, "
                                                +CLOSE +" TEXT "
                                                + ");";


        /**
         * Indexes match BusinessHours.PROJECTION: isOpen 3, open 4, close 5.
         */
        public static final String [] PROJECTION = {_ID, HOUR_ID, PROF_PAGE_ID, IS_OPEN, OPEN, CLOSE};
    }

    /**
     * ProfPagePress repeats the SalonPress layout with prof_page_id in place of salonID.
     */
    public static final class ProfPagePress implements BaseColumns {

        public static final String TABLE_NAME = "prof_page_press";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String TITLE = "title";
        public static final String IMAGE = "image";
        /**
         * The constant here is named DESCRIPTION, where SalonPress uses DESCREPTION. Both map to
         * "description".
         */
        public static final String DESCRIPTION = "description";
        public static final String C_ID = "cID";
        public static final String VIDEO = "video";
        public static final String TYPE = "type";


        /**
         * Creates eight columns in the same order as SalonPress.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                            +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                            +PROF_PAGE_ID+" INTEGER, "
                                            +TITLE+" TEXT, "
                                            +IMAGE+" TEXT, "
                                            +DESCRIPTION+" TEXT, "
                                            +C_ID+" INTEGER, "
                                            +VIDEO+" TEXT, "
                                            +TYPE+" TEXT"
                                            + ");";


        /**
         * Eight entries; video is index 6 and type index 7, as in SalonPress.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, TITLE, IMAGE, DESCRIPTION, C_ID, VIDEO, TYPE};
    }

    /**
     * ProfPageProduct repeats SalonProduct's layout keyed by prof_page_id.
     */
    public static final class ProfPageProduct implements BaseColumns {

        /**
         * The table name is "prof_product", so CONTENT_URI ends in /prof_product rather than a
         * name derived from the class name.
         */
        public static final String TABLE_NAME = "prof_product";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String RETAIL = "retail";
        public static final String COLOR = "color";
        public static final String BACK_BAR = "back_bar";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        public static final String PRODUCT_ID = "productID";

        /**
         * Creates eight columns in the same order as SalonProduct.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +PROF_PAGE_ID+" INTEGER, "
                                                +RETAIL+" TEXT, "
                                                +COLOR+" TEXT, "
                                                +BACK_BAR+" TEXT, "
                                                +OTHER+" TEXT, "
                                                +STATUS+" INTEGER, "
                                                +PRODUCT_ID +" INTEGER"
                                                + ");";


        /**
         * Eight entries; status is index 6 and productID index 7.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, RETAIL, COLOR, BACK_BAR, OTHER, STATUS, PRODUCT_ID };
    }

    /**
     * ProfServicePrice repeats SalonServicePrice's six columns with prof_page_id in place of
     * salonID.
     */
    public static final class ProfServicePrice implements BaseColumns {
        public static final String TABLE_NAME = "prof_service_price";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String GENERAL = "general";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        public static final String C_ID = "cID";

        /**
         * prof_page_id is INTEGER here, with no foreign key to any page table.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                                                +" ("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +PROF_PAGE_ID+" INTEGER, "
                                                +GENERAL+" TEXT, "
                                                +OTHER+" TEXT, "
                                                +STATUS+" INTEGER, "
                                                +C_ID +" INTEGER"
                                                +");";


        /**
         * Index 1 is prof_page_id and index 4 is status.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, GENERAL, OTHER, STATUS, C_ID};
    }

    /**
     * ProfRentalPrice is column-for-column the same as ProfServicePrice, differing only in table
     * name.
     */
    public static final class ProfRentalPrice implements BaseColumns {
        public static final String TABLE_NAME = "prof_rental_price";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String GENERAL = "general";
        public static final String OTHER = "other";
        public static final String STATUS = "status";
        public static final String C_ID = "cID";


        /**
         * Same DDL as ProfServicePrice under this table's name.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME
                                            +" ("
                                            +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                            +PROF_PAGE_ID+" INTEGER, "
                                            +GENERAL+" TEXT, "
                                            +OTHER+" TEXT, "
                                            +STATUS+" INTEGER, "
                                            +C_ID +" INTEGER"
                                            +");";


        /**
         * Same six entries as ProfServicePrice.PROJECTION.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, GENERAL, OTHER, STATUS, C_ID};
    }

    /**
     * ProfGallery repeats SalonGallery's layout keyed by prof_page_id, including job_id stored as
     * TEXT.
     */
    public static final class ProfGallery implements BaseColumns {

        public static final String TABLE_NAME = "prof_gallery";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String IMAGE_ID = "img_id";
        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String IMAGE_URL = "img_url";
        public static final String IS_PRIMARY = "is_primary";
        public static final String STATUS = "status";
        public static final String JOB_ID = "job_id";

        /**
         * Creates seven columns in PROJECTION order.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME+" ("
                                                +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +IMAGE_ID+" INTEGER, "
                                                +PROF_PAGE_ID+" INTEGER, "
                                                +IMAGE_URL+" TEXT, "
                                                +IS_PRIMARY+" INTEGER, "
                                                +STATUS+" INTEGER, "
                                                +JOB_ID +" TEXT"
                                                + ");";


        /**
         * Seven entries; img_url is index 3 and is_primary index 4.
         */
        public static final String [] PROJECTION = {_ID, IMAGE_ID, PROF_PAGE_ID, IMAGE_URL, IS_PRIMARY, STATUS, JOB_ID};
    }

    /**
     * ProfessionalPages holds listing rows for professional pages, flattening the page, the owning
     * user's name and image, and salon and user location text into one row.
     */
    public static final class ProfessionalPages implements BaseColumns {

        public static final String TABLE_NAME = "professional_pages";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMAGE_URL = "user_image";
        public static final String TITLE = "title";
        public static final String SALON_NAME = "salon_name";
        public static final String SALON_ADDRESS = "salon_address";
        public static final String SALON_CITY = "salon_city";
        public static final String SALON_STATE = "salon_state";
        public static final String SALON_COUNTRY = "salon_country";
        /**
         * salon_distance is REAL, so ORDER BY sorts it numerically: 9.5 comes before 10.0, unlike
         * Salon's TEXT distance.
         */
        public static final String SALON_DISTANCE = "salon_distance";
        public static final String PAGE_IMAGE_URL = "page_image";
        /**
         * is_fav is an integer flag with no default, and rating is REAL.
         */
        public static final String IS_FAV = "is_fav";
        public static final String RATING = "rating";

        /**
         * The user location columns are TEXT names kept separate from the salon location columns.
         */
        public static final String USER_COUNTRY = "user_country";
        public static final String USER_STATE = "user_state";
        public static final String USER_CITY = "user_city";

        /**
         * Creates 18 columns in the same order as PROJECTION.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("
                                                +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                +PROF_PAGE_ID+" INTEGER, "
                                                +USER_ID+" INTEGER, "
                                                +USER_NAME+" TEXT, "
                                                +USER_IMAGE_URL+" TEXT, "
                                                +TITLE+" TEXT, "
                                                +SALON_NAME+" TEXT, "
                                                +SALON_ADDRESS+" TEXT, "
                                                +SALON_CITY+" TEXT, "
                                                +SALON_STATE+" TEXT, "
                                                +SALON_COUNTRY+" TEXT, "
                                                +SALON_DISTANCE+" REAL, "
                                                +PAGE_IMAGE_URL+" TEXT, "
                                                +IS_FAV+" INTEGER, "
                                                +RATING+" REAL, "
                                                +USER_COUNTRY+" TEXT, "
                                                +USER_STATE+" TEXT, "
                                                +USER_CITY+" TEXT);";



        /**
         * 18 entries; salon_distance is index 11, page_image 12 and rating 14.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, USER_ID, USER_NAME, USER_IMAGE_URL, TITLE,
                                             SALON_NAME, SALON_ADDRESS, SALON_CITY, SALON_STATE,
                                             SALON_COUNTRY, SALON_DISTANCE, PAGE_IMAGE_URL, IS_FAV, RATING, USER_COUNTRY, USER_STATE, USER_CITY};
    };

    /**
     * ProfPageDetail holds one detailed professional page: ids, types, salon and location text,
     * counts, rating, user fields and a phone.
     */
    public static final class ProfPageDetail implements BaseColumns {

        public static final String TABLE_NAME = "prof_page_detail";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);


        public static final String USER_ID = "user_id";
        /**
         * The constant PROF_PAGE_ID maps to "page_id" here, not to "prof_page_id" as in the other
         * page tables. Joins and filters must use each class's own constant.
         */
        public static final String PROF_PAGE_ID = "page_id";
        public static final  String PROF_TYPE = "prof_type_ids";
        public static final String TITLE = "title";
        public static final String SALON_NAME = "salon_name";
        public static final String SALON_ADD = "salon_address";
        /**
         * latitude and longitude are TEXT here, whereas SalonDetail stores the same column names
         * as REAL.
         */
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String BIO = "bio";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String COUNTRY = "country";
        /**
         * zipcode is TEXT, so leading zeros are kept as written.
         */
        public static final String ZIPCODE = "zipcode";
        public static final String SALON_ID = "salon_id";
        public static final String STATUS = "status";
        public static final String RATING = "rating";
        /**
         * The four count columns are INTEGER with no default, so they are null until written.
         */
        public static final String PRODUCT_COUNT = "products_count";
        public static final String REVIEWS_COUNT = "reviews_count";
        public static final String PRESS_COUNT = "press_count";
        public static final String SERVICES_COUNT = "services_count";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMAGE = "user_image";
        public static final String USER_TYPE = "user_type";
        /**
         * The constant USER_SUBTYPE maps to "user_sub_type", the same string as
         * User.USER_SUB_TYPE.
         */
        public static final String USER_SUBTYPE = "user_sub_type";
        public static final String USER_EMAIL = "user_email";
        public static final String IS_RATED = "is_rated";
        public static final String PHONE = "phone";

        public static final String USER_COUNTRY = "user_country";
        public static final String USER_STATE = "user_state";
        public static final String USER_CITY = "user_city";


        /**
         * Creates 31 columns in the same order as PROJECTION, with user_country, user_state and
         * user_city last.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + USER_ID + " INTEGER, "
                + PROF_PAGE_ID + " INTEGER, "
                + PROF_TYPE + " TEXT, "
                + TITLE + " TEXT, "
                + SALON_NAME + " TEXT, "
                + SALON_ADD + " TEXT, "
                + LATITUDE + " TEXT, "
                + LONGITUDE + " TEXT, "
                + BIO + " TEXT, "
                + CITY + " TEXT, "
                + STATE + " TEXT, "
                + COUNTRY + " TEXT, "
                + ZIPCODE + " TEXT, "
                + SALON_ID + " INTEGER, "
                + STATUS + " INTEGER, "
                + RATING + " REAL, "
                + PRODUCT_COUNT + " INTEGER, "
                + REVIEWS_COUNT + " INTEGER, "
                + PRESS_COUNT + " INTEGER, "
                + SERVICES_COUNT + " INTEGER, "
                + USER_NAME + " TEXT, "
                + USER_IMAGE + " TEXT, "
                + USER_TYPE + " INTEGER, "
                + USER_SUBTYPE + " INTEGER, "
                + USER_EMAIL + " TEXT, "
                + IS_RATED + " INTEGER, "
                + PHONE + " TEXT, " +
                USER_COUNTRY + " TEXT, "
                + USER_STATE + " TEXT, "
                + USER_CITY + " TEXT" +
                ")";

        /**
         * 31 entries; rating is index 16, user_name index 21 and user_city index 30.
         */
        public static final String [] PROJECTION = {_ID, USER_ID, PROF_PAGE_ID, PROF_TYPE, TITLE, SALON_NAME,
                                                    SALON_ADD, LATITUDE, LONGITUDE, BIO, CITY, STATE,
                                                    COUNTRY, ZIPCODE, SALON_ID, STATUS, RATING, PRODUCT_COUNT,
                                                    REVIEWS_COUNT, PRESS_COUNT, SERVICES_COUNT,
                                                    USER_NAME, USER_IMAGE, USER_TYPE, USER_SUBTYPE, USER_EMAIL, IS_RATED, PHONE, USER_COUNTRY, USER_STATE, USER_CITY};


    }

    /**
     * FavouriteProfPages repeats ProfessionalPages without salon_distance. Column names match, so
     * a row can be copied between the two by name.
     */
    public static final class FavouriteProfPages implements BaseColumns {
        public static final String TABLE_NAME = "favourite_prof_pages";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DATABASE_URI, TABLE_NAME);

        public static final String PROF_PAGE_ID = "prof_page_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMAGE_URL = "user_image";
        public static final String TITLE = "title";
        public static final String SALON_NAME = "salon_name";
        public static final String SALON_ADDRESS = "salon_address";
        public static final String SALON_CITY = "salon_city";
        public static final String SALON_STATE = "salon_state";
        public static final String SALON_COUNTRY = "salon_country";
        public static final String PAGE_IMAGE_URL = "page_image";
        /**
         * is_fav and rating keep the same affinities as in ProfessionalPages: INTEGER and REAL.
         */
        public static final String IS_FAV = "is_fav";
        public static final String RATING = "rating";
        public static final String USER_COUNTRY = "user_country";
        public static final String USER_STATE = "user_state";
        public static final String USER_CITY = "user_city";

        /**
         * Creates 17 columns in PROJECTION order; without salon_distance, page_image directly
         * follows salon_country.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("
                +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +PROF_PAGE_ID+" INTEGER, "
                +USER_ID+" INTEGER, "
                +USER_NAME+" TEXT, "
                +USER_IMAGE_URL+" TEXT, "
                +TITLE+" TEXT, "
                +SALON_NAME+" TEXT, "
                +SALON_ADDRESS+" TEXT, "
                +SALON_CITY+" TEXT, "
                +SALON_STATE+" TEXT, "
                +SALON_COUNTRY+" TEXT, "
                +PAGE_IMAGE_URL+" TEXT, "
                +IS_FAV+" INTEGER, "
                +RATING+" REAL, "
                +USER_COUNTRY+" TEXT, "
                +USER_STATE+" TEXT, "
                +USER_CITY+" TEXT);";


        /**
         * 17 entries. Indexes match ProfessionalPages.PROJECTION only up to salon_country at 10.
         * After that they shift by one: page_image is index 11 here but 12 there, so copying
         * between the two tables by index needs that offset.
         */
        public static final String [] PROJECTION = {_ID, PROF_PAGE_ID, USER_ID, USER_NAME, USER_IMAGE_URL, TITLE,
                SALON_NAME, SALON_ADDRESS, SALON_CITY, SALON_STATE,
                SALON_COUNTRY, PAGE_IMAGE_URL, IS_FAV, RATING, USER_COUNTRY, USER_STATE, USER_CITY};
    }
}
