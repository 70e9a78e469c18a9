/*
 * Exposes an app-local SQLite database through Android's ContentProvider API, with each content
 * URI path under one authority mapped to a single table. A static UriMatcher turns an incoming URI
 * into a code from Constants. Each of query, insert, update and delete switches on that code to
 * pick a table name, then passes the caller's projection, selection, arguments and values
 * unchanged to SQLiteDatabase. The database handle is opened once in onCreate through the nested
 * helper, which builds the schema on first use and patches older files in place on upgrade; all
 * four operations then share that handle. Writes call notifyChange on the request URI, and query
 * cursors register for that same URI, so open cursors are told about later writes.
 */
package com.org.app.lorvelor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Routing depends only on the matched URI code. Adding a table therefore needs a Constants code, a
 * matcher entry, a case in each of the four switches, and schema in both helper methods.
 */
public class MyContentProvider extends ContentProvider
{
    /**
     * Opened once in onCreate and reused by every operation below, so all calls share one
     * connection; nothing in this class closes it.
     */
    private SQLiteDatabase db;
    /**
     * Filled in the static initializer when the class loads, before onCreate runs. match returns
     * the code registered for a path, or UriMatcher.NO_MATCH for any URI not registered. An
     * unregistered URI falls to the default branches below, or to no branch at all in delete.
     */
    public static final UriMatcher uriMatcher;

    /**
     * Opens the database when the provider starts. On a new install, the first getReadableDatabase
     * call runs DatabaseHelper.onCreate to build all tables. On a file stored at a lower version,
     * it runs onUpgrade instead. Returning true reports that the provider loaded; an exception
     * while opening propagates rather than returning false.
     */
    @Override
    public boolean onCreate()
    {
        Context context = getContext();
        // Kept only as a local, since nothing after this method uses the helper once db has been
        // obtained.
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
        return (true);
    }

    /**
     * Deletes rows from the table chosen by the URI and returns how many were removed. Selection
     * and selectionArgs go to SQLiteDatabase.delete unchanged, so the caller's where clause
     * decides which rows are removed. For example, a salon URI with selection "cID=?" and args
     * {"7"} removes the salon rows whose cID is 7.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Stays 0 when the URI matches no case, because this switch has no default branch. An
        // unknown URI therefore deletes nothing and returns 0 without throwing.
        int count = 0;
        // The case labels must be distinct compile-time constants from Constants for this switch
        // to compile. The same set of codes appears in insert, query, update and the matcher
        // setup, and each code names the same table string in all four methods.
        switch ( uriMatcher.match(uri) ){
            case Constants.USER:
                // A null selection removes every row of the table; the return value is the number
                // of rows removed.
                count = db.delete("user", selection, selectionArgs);
                break;
            case Constants.SALON_TYPE:
                count = db.delete("salonType", selection, selectionArgs);
                break;
            case Constants.AMENITIES:
                count = db.delete("amenities", selection, selectionArgs);
                break;
            case Constants.SALON:
                count = db.delete("salon", selection, selectionArgs);
                break;
            case Constants.FAVOURITE_SALON:
                count = db.delete("favourite_salon", selection, selectionArgs);
                break;
            case Constants.SALON_DETAIL:
                count = db.delete("salon_detail", selection, selectionArgs);
                break;
            case Constants.SALON_TRIBE:
                count = db.delete("salon_tribe", selection, selectionArgs);
                break;
            case Constants.SALON_PRESS:
                count = db.delete("salon_press", selection, selectionArgs);
                break;
            case Constants.MESSAGE:
                count = db.delete("message", selection, selectionArgs);
                break;
            case Constants.MESSAGE_THREAD:
                count = db.delete("messageThread", selection, selectionArgs);
                break;
            case Constants.SALON_PRODUCT:
                count = db.delete("salon_product", selection, selectionArgs);
                break;
            case Constants.SALON_SERVICE_PRICE:
                count = db.delete("salon_service_price", selection, selectionArgs);
                break;
            case Constants.SALON_RENTAL_PRICE:
                count = db.delete("salon_rental_price", selection, selectionArgs);
                break;
            case Constants.SALON_EMPLOYEE_COMPENSATION:
                count = db.delete("salon_emp_compensation ", selection, selectionArgs);
                break;
            case Constants.SALON_GALLERY:
                count = db.delete("salon_gallery ", selection, selectionArgs);
                break;
            case Constants.MY_SALON:
                count = db.delete("mysalon", selection, selectionArgs);
                break;
            case Constants.OFFERS:
                count = db.delete("offers", selection, selectionArgs);
                break;
            case Constants.BH:
                count = db.delete("business_hour", selection, selectionArgs);
                break;
            case Constants.PROF_TYPE:
                count = db.delete("professionalType", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_BH:
                count = db.delete("prof_page_business_hours", selection, selectionArgs);
                break;
            case Constants.MY_PROF_PAGE:
                count = db.delete("my_professional_page", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_PRESS:
                count = db.delete("prof_page_press", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_PRODUCT:
                count = db.delete("prof_product", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_RENTAL_PRICE:
                count = db.delete("prof_rental_price", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_SERVICE_PRICE:
                count = db.delete("prof_service_price", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_GALLERY:
                count = db.delete("prof_gallery", selection, selectionArgs);
                break;
            case Constants.PROF_PAGES:
                count = db.delete("professional_pages", selection, selectionArgs);
                break;
            case Constants.PROF_PAGE_DETAILS:
                count = db.delete("prof_page_detail", selection, selectionArgs);
                break;
            case Constants.FAVOURITE_PROF_PAGES:
                count = db.delete("favourite_prof_pages", selection, selectionArgs);
                break;
        }
        // Runs after every call, including one that matched nothing or removed zero rows.
        // Observers registered on this URI, such as cursors from query, are therefore notified
        // whenever delete is called.
        getContext().getContentResolver().notifyChange(uri, null);
        // Row count reported by SQLiteDatabase.delete for the chosen table, or the initial 0 when
        // no case matched.
        return (count);
    }

    /**
     * The match result is discarded. Every URI, registered or not, reaches the throw, so a caller
     * asking for a type receives IllegalArgumentException rather than a MIME string.
     */
    @Override
    public String getType(Uri uri)
    {
        uriMatcher.match(uri);
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    /**
     * Inserts one row into the table chosen by the URI and returns the new row's URI, built by
     * appending the row ID to the request URI. Each case ends in a return or a throw, so none
     * falls through to the next case even though none uses break.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Holds the row ID from SQLiteDatabase.insert, which reports a failed insert by returning
        // -1 instead of throwing; every case tests for that value.
        long rowID;
        switch (uriMatcher.match(uri)) {
            case Constants.USER:
                // The assignment and the test happen in one expression: the insert runs first,
                // then its ID is compared with -1. On success the change is announced and the row
                // URI returned; on -1 a SQLiteException naming the URI is thrown instead.
                if ((rowID = db.insert("user", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    // For example, an insert on the user path that yields row ID 5 returns the
                    // request URI with "/5" appended. Every table declares _id as INTEGER PRIMARY
                    // KEY, so the row ID is also the new row's _id.
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            // Same pattern as the user case: insert, check for -1, then notify and return the row
            // URI, or throw.
            case Constants.SALON_TYPE:
                if ((rowID = db.insert("salonType", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            // The braces only open a block around this case; its insert, notify and throw behave
            // exactly as in the cases written without them.
            case Constants.AMENITIES: {
                if ((rowID = db.insert("amenities", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            }
            case Constants.SALON:
                if ((rowID = db.insert("salon", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.FAVOURITE_SALON:
                if ((rowID = db.insert("favourite_salon", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_DETAIL:
                if ((rowID = db.insert("salon_detail", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_TRIBE:
                if ((rowID = db.insert("salon_tribe", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_PRESS:
                if ((rowID = db.insert("salon_press", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.MESSAGE:
                if ((rowID = db.insert("message", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.MESSAGE_THREAD:
                if ((rowID = db.insert("messageThread", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_PRODUCT:
                if ((rowID = db.insert("salon_product", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_SERVICE_PRICE:
                if ((rowID = db.insert("salon_service_price", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_RENTAL_PRICE:
                if ((rowID = db.insert("salon_rental_price", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_EMPLOYEE_COMPENSATION:
                if ((rowID = db.insert("salon_emp_compensation ", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.SALON_GALLERY:
                if ((rowID = db.insert("salon_gallery ", "", values)) != -1) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return (Uri.withAppendedPath(uri, Long.toString(rowID)));
                } else
                    throw new SQLiteException("Insert error:" + uri);
            // Same logic as the cases above, written with a different brace layout.
            case Constants.MY_SALON:
                if((rowID = db.insert("mysalon", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.OFFERS:
                if((rowID = db.insert("offers", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.BH:
                if((rowID = db.insert("business_hour", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_TYPE:
                if((rowID = db.insert("professionalType", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_BH:
                if((rowID = db.insert("prof_page_business_hours", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.MY_PROF_PAGE:
                if((rowID = db.insert("my_professional_page", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_PRESS:
                if((rowID = db.insert("prof_page_press", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_PRODUCT:
                if((rowID = db.insert("prof_product", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_RENTAL_PRICE:
                if((rowID = db.insert("prof_rental_price", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_SERVICE_PRICE:
                if((rowID = db.insert("prof_service_price", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_GALLERY:
                if((rowID = db.insert("prof_gallery", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGES:
                if((rowID = db.insert("professional_pages", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            case Constants.PROF_PAGE_DETAILS:
                if((rowID = db.insert("prof_page_detail", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
            // Last registered code; any new table needs a case like this one or its inserts reach
            // the final throw.
            case Constants.FAVOURITE_PROF_PAGES:
                if((rowID = db.insert("favourite_prof_pages", "", values)) != -1)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return(Uri.withAppendedPath(uri, Long.toString(rowID)));
                }else
                    throw new SQLiteException("Insert error:" + uri);
        }
        // Reached only when the URI matches none of the cases. The message joins "Insert: Invalid
        // URI" directly to the URI with no separating space.
        throw new IllegalArgumentException("Insert: Invalid URI" + uri);
    }

    /**
     * Reads from the URI's table using the caller's projection, selection, arguments and sort
     * order. Group-by and having are always null, so callers cannot aggregate through this
     * provider. The caller owns the returned cursor and must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Assigned in the matched case and returned immediately; the default branch throws, so no
        // path returns it unassigned.
        Cursor cursor;
        switch(uriMatcher.match(uri)){
            case Constants.USER:
                // As with SQLiteDatabase.query, a null projection returns all columns, a null
                // selection returns all rows, and a null sortOrder leaves the order to SQLite.
                cursor = db.query("user", projection, selection, selectionArgs, null, null, sortOrder);
                // Registers the cursor for change notifications on the request URI. The
                // notifyChange calls that insert, update and delete make on the same URI then tell
                // this cursor's observers that the data changed.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_TYPE:
                cursor = db.query("salonType", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.AMENITIES:
                cursor = db.query("amenities", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON:
                cursor = db.query("salon", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.FAVOURITE_SALON:
                cursor = db.query("favourite_salon", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_DETAIL:
                cursor = db.query("salon_detail", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_TRIBE:
                cursor = db.query("salon_tribe", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_PRESS:
                cursor = db.query("salon_press", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.MESSAGE:
                cursor = db.query("message", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.MESSAGE_THREAD:
                cursor = db.query("messageThread", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_PRODUCT:
                cursor = db.query("salon_product", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_SERVICE_PRICE:
                cursor = db.query("salon_service_price", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_RENTAL_PRICE:
                cursor = db.query("salon_rental_price", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_EMPLOYEE_COMPENSATION:
                cursor = db.query("salon_emp_compensation ", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.SALON_GALLERY:
                cursor = db.query("salon_gallery ", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.MY_SALON:
                cursor = db.query("mysalon", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.OFFERS:
                cursor = db.query("offers", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.BH:
                cursor = db.query("business_hour", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_TYPE:
                cursor = db.query("professionalType", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_BH:
                cursor = db.query("prof_page_business_hours", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.MY_PROF_PAGE:
                cursor = db.query("my_professional_page", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_PRESS:
                cursor = db.query("prof_page_press", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_PRODUCT:
                cursor = db.query("prof_product", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_RENTAL_PRICE:
                cursor = db.query("prof_rental_price", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_SERVICE_PRICE:
                cursor = db.query("prof_service_price", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_GALLERY:
                cursor = db.query("prof_gallery", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGES:
                cursor = db.query("professional_pages", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.PROF_PAGE_DETAILS:
                cursor = db.query("prof_page_detail", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            case Constants.FAVOURITE_PROF_PAGES:
                cursor = db.query("favourite_prof_pages", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return(cursor);
            // Unlike delete, an unregistered URI here throws instead of producing an empty result.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Applies values to the selected rows of the URI's table and returns how many changed. Zero
     * matching rows counts as failure and throws. A caller must therefore either know that a
     * matching row exists or catch SQLiteException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Never returned as 0: every path through the switch either assigns the count or throws,
        // and a zero count is rejected below.
        int count = 0;
        // Uses the same table mapping as delete, query and insert, and passes the where clause and
        // arguments through unchanged. With selection "_id=?" and args {"3"}, only the row whose
        // _id is 3 is updated.
        switch(uriMatcher.match(uri)){
            case Constants.USER:
                count = db.update(
                        "user",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_TYPE:
                count = db.update(
                        "salonType",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.AMENITIES:
                count = db.update(
                        "amenities",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON:
                count = db.update(
                        "salon",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.FAVOURITE_SALON:
                count = db.update(
                        "favourite_salon",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_DETAIL:
                count = db.update(
                        "salon_detail",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_TRIBE:
                count = db.update(
                        "salon_tribe",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_PRESS:
                count = db.update(
                        "salon_press",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.MESSAGE:
                count = db.update(
                        "message",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.MESSAGE_THREAD:
                count = db.update(
                        "messageThread",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_PRODUCT:
                count = db.update(
                        "salon_product",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_SERVICE_PRICE:
                count = db.update(
                        "salon_service_price",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_RENTAL_PRICE:
                count = db.update(
                        "salon_rental_price",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_EMPLOYEE_COMPENSATION:
                count = db.update(
                        "salon_emp_compensation ",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.SALON_GALLERY:
                count = db.update(
                        "salon_gallery ",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.MY_SALON:
                count = db.update(
                        "mysalon",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.OFFERS:
                count = db.update(
                        "offers",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.BH:
                count = db.update(
                        "business_hour",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_TYPE:
                count = db.update(
                        "professionalType",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_BH:
                count = db.update(
                        "prof_page_business_hours",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.MY_PROF_PAGE:
                count = db.update(
                        "my_professional_page",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_PRESS:
                count = db.update(
                        "prof_page_press",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_PRODUCT:
                count = db.update(
                        "prof_product",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_RENTAL_PRICE:
                count = db.update(
                        "prof_rental_price",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_SERVICE_PRICE:
                count = db.update(
                        "prof_service_price",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_GALLERY:
                count = db.update(
                        "prof_gallery",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGES:
                count = db.update(
                        "professional_pages",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.PROF_PAGE_DETAILS:
                count = db.update(
                        "prof_page_detail",
                        values,
                        selection,
                        selectionArgs);
                break;
            case Constants.FAVOURITE_PROF_PAGES:
                count = db.update(
                        "favourite_prof_pages",
                        values,
                        selection,
                        selectionArgs);
                break;
            // An unregistered URI throws here, before any write or notification happens.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLiteDatabase.update returns the number of rows changed. A selection that matches
        // nothing gives 0 and ends in this exception, so a normal return is always at least 1.
        if(count == 0) {
            throw new SQLiteException("Update error:" + uri);
        }
        // Reached only after at least one row changed, so an update that matches nothing notifies
        // no observers.
        getContext().getContentResolver().notifyChange(uri, null);
        return(count);
    }

    static{
        // NO_MATCH is the code match returns for the bare authority and for any path not added
        // below. The block runs once at class load, so the matcher is complete before any provider
        // method can use it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each entry pairs the authority with one literal path segment and a Constants code. No
        // wildcard segments are registered, so only these exact paths match, and a row URI
        // returned by insert, such as one ending in "/user/5", matches nothing. Most paths equal
        // the table names used in the switches.
        uriMatcher.addURI("com.lorvelor", "user", Constants.USER);
        uriMatcher.addURI("com.lorvelor", "salonType", Constants.SALON_TYPE);
        uriMatcher.addURI("com.lorvelor", "amenities", Constants.AMENITIES);
        uriMatcher.addURI("com.lorvelor", "salon", Constants.SALON);
        uriMatcher.addURI("com.lorvelor", "favourite_salon", Constants.FAVOURITE_SALON);
        uriMatcher.addURI("com.lorvelor", "salon_detail", Constants.SALON_DETAIL);
        uriMatcher.addURI("com.lorvelor", "salon_tribe", Constants.SALON_TRIBE);
        uriMatcher.addURI("com.lorvelor", "salon_press", Constants.SALON_PRESS);
        uriMatcher.addURI("com.lorvelor", "message", Constants.MESSAGE);
        uriMatcher.addURI("com.lorvelor", "messageThread", Constants.MESSAGE_THREAD);
        uriMatcher.addURI("com.lorvelor", "salon_product", Constants.SALON_PRODUCT);
        uriMatcher.addURI("com.lorvelor", "salon_service_price", Constants.SALON_SERVICE_PRICE);
        uriMatcher.addURI("com.lorvelor", "salon_rental_price", Constants.SALON_RENTAL_PRICE);
        uriMatcher.addURI("com.lorvelor", "salon_emp_compensation ", Constants.SALON_EMPLOYEE_COMPENSATION);
        uriMatcher.addURI("com.lorvelor", "salon_gallery ", Constants.SALON_GALLERY);
        uriMatcher.addURI("com.lorvelor", "mysalon", Constants.MY_SALON);
        uriMatcher.addURI("com.lorvelor", "offers", Constants.OFFERS);
        uriMatcher.addURI("com.lorvelor", "business_hour", Constants.BH);
        uriMatcher.addURI("com.lorvelor", "professionalType", Constants.PROF_TYPE);
        uriMatcher.addURI("com.lorvelor", "prof_page_business_hours", Constants.PROF_PAGE_BH);
        uriMatcher.addURI("com.lorvelor", "my_professional_page", Constants.MY_PROF_PAGE);
        uriMatcher.addURI("com.lorvelor", "prof_page_press", Constants.PROF_PAGE_PRESS);
        uriMatcher.addURI("com.lorvelor", "prof_product", Constants.PROF_PAGE_PRODUCT);
        uriMatcher.addURI("com.lorvelor", "prof_rental_price", Constants.PROF_PAGE_RENTAL_PRICE);
        uriMatcher.addURI("com.lorvelor", "prof_service_price", Constants.PROF_PAGE_SERVICE_PRICE);
        uriMatcher.addURI("com.lorvelor", "prof_gallery", Constants.PROF_PAGE_GALLERY);
        uriMatcher.addURI("com.lorvelor", "professional_pages", Constants.PROF_PAGES);
        uriMatcher.addURI("com.lorvelor", "prof_page_detail", Constants.PROF_PAGE_DETAILS);
        // Only codes registered here can reach the switch cases. A code with a case but no entry
        // is unreachable, and a path with an entry but no case returns 0 from delete and throws
        // from the other three methods.
        uriMatcher.addURI("com.lorvelor", "favourite_prof_pages", Constants.FAVOURITE_PROF_PAGES);

    }

    /**
     * Creates and upgrades the database file lorvelorDB that backs every table this provider
     * serves.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{
        /**
         * One helper is built per provider onCreate; the context tells SQLiteOpenHelper where the
         * app's database directory is.
         */
        DatabaseHelper(Context context)
        {
            // The version 12 is compared with the version stored in the file. A new file triggers
            // onCreate, a lower stored version triggers onUpgrade, and SQLiteOpenHelper then
            // records 12. Changing the schema means editing both onCreate and onUpgrade and
            // raising this number; otherwise existing installs never run the new upgrade steps.
            super(context, "lorvelorDB", null, 12);
        }

        /**
         * Builds the whole current schema for a fresh database in one pass. SQLiteOpenHelper runs
         * it inside a transaction, so a failing statement leaves no partial schema behind. Every
         * table has _id INTEGER PRIMARY KEY AUTOINCREMENT, so IDs are not reused after deletes,
         * and insert's row ID equals _id.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // This column list is the target that onUpgrade must reach for older files, where user
            // gains the state, city, type, school, country and timezone columns step by step.
            db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, cID INTEGER, email TEXT, fname TEXT, lname TEXT , user_img TEXT, phone_no TEXT , profession_type TEXT , username TEXT, state_id INTEGER, state_name TEXT, city_id INTEGER, city_name TEXT, user_type INTEGER, user_sub_type INTEGER, user_prof_page_id INTEGER, user_school_id INTEGER, user_school_name TEXT, user_school_add TEXT, user_study_field TEXT, user_grad_date TEXT, country_id INTEGER, country_name TEXT, timezone_id INTEGER, timezone_name TEXT);");
            // isSelect defaults to 0, so rows inserted without it read back as 0 rather than null.
            db.execSQL("CREATE TABLE salonType (_id INTEGER PRIMARY KEY AUTOINCREMENT, cID INTEGER, title TEXT, isSelect INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE amenities (_id INTEGER PRIMARY KEY AUTOINCREMENT,cID INTEGER, title TEXT);");
            // Type names written as "Text" behave the same as "TEXT", because SQLite compares
            // declared type names without regard to case.
            db.execSQL("CREATE TABLE salon (_id INTEGER PRIMARY KEY AUTOINCREMENT,cID INTEGER, title TEXT, address TEXT, distance TEXT, salon_pic TEXT, is_fav INTEGER, phone TEXT, email TEXT, salon_type TEXT, amenities TEXT, status TEXT, ownerID INTEGER, owner_name TEXT, type Text, ad_details TEXT, ads TEXT, rating REAL);");
            // favourite_salon repeats the salon column list; onUpgrade adds type, ad_details, ads
            // and rating to both tables.
            db.execSQL("CREATE TABLE favourite_salon (_id INTEGER PRIMARY KEY AUTOINCREMENT,cID INTEGER, title TEXT, address TEXT, distance TEXT, salon_pic TEXT, is_fav INTEGER, phone TEXT, email TEXT, salon_type TEXT, amenities TEXT, status TEXT, ownerID INTEGER, owner_name TEXT, type Text, ad_details Text, ads Text, rating REAL);");
            // Counts and flags are INTEGER and coordinates REAL. For older files, onUpgrade adds
            // u_type, ad_details, description, ads, rating, reviews_count, is_rated, user_id,
            // user_name, user_image and is_job_applied to this table.
            db.execSQL("CREATE TABLE salon_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, cID INTEGER, bio TEXT, about TEXT, tribeCulture TEXT, amenities TEXT, product INTEGER, tribe INTEGER, service INTEGER, rental INTEGER, press INTEGER, empComp INTEGER, latitude REAL, longitude REAL, name TEXT, address TEXT, contact TEXT, type TEXT, u_type INTEGER, admin_type TEXT, ad_details Text, description Text, ads Text, rating REAL, reviews_count INTEGER, is_rated INTEGER, user_id INTEGER, user_name TEXT, user_image TEXT, is_job_applied INTEGER);");
            db.execSQL("CREATE TABLE salon_tribe (_id INTEGER PRIMARY KEY AUTOINCREMENT,salonID INTEGER, title TEXT, role TEXT, profile_image TEXT, description TEXT, cID INTEGER);");
            db.execSQL("CREATE TABLE salon_press (_id INTEGER PRIMARY KEY AUTOINCREMENT,salonID INTEGER, title TEXT, image TEXT, description TEXT, cID INTEGER, video TEXT, type TEXT);");
            // For older files, last_salon_id through last_used_resource come from the final
            // upgrade step.
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT,messageID INTEGER, userID INTEGER, userName TEXT, userImage TEXT, lastMessage TEXT, lastMessageTime TEXT, count INTEGER, last_salon_id INTEGER, last_page_id INTEGER, last_salon_title TEXT, last_page_title TEXT, last_used_resource INTEGER);");
            db.execSQL("CREATE TABLE messageThread (_id INTEGER PRIMARY KEY AUTOINCREMENT,threadID INTEGER, userID INTEGER, message TEXT, time TEXT, messageID INTEGER, status INTEGER);");
            db.execSQL("CREATE TABLE salon_product (_id INTEGER PRIMARY KEY AUTOINCREMENT,salonID INTEGER, retail TEXT, color TEXT, back_bar TEXT, other TEXT, status INTEGER, productID INTEGER);");
            db.execSQL("CREATE TABLE salon_service_price (_id INTEGER PRIMARY KEY AUTOINCREMENT,salonID INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);");
            db.execSQL("CREATE TABLE salon_rental_price (_id INTEGER PRIMARY KEY AUTOINCREMENT,salonID INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);");
            db.execSQL("CREATE TABLE salon_emp_compensation (_id INTEGER PRIMARY KEY AUTOINCREMENT,salonID INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);");
            db.execSQL("CREATE TABLE salon_gallery (_id INTEGER PRIMARY KEY AUTOINCREMENT, img_id INTEGER, salonID INTEGER, img_url TEXT, is_primary INTEGER, status INTEGER, job_id TEXT);");
            db.execSQL("CREATE TABLE mysalon (_id INTEGER PRIMARY KEY AUTOINCREMENT,cID INTEGER, title TEXT, address TEXT, salon_pic TEXT, phone TEXT, email TEXT, salon_type TEXT, amenities TEXT, status TEXT, latitude REAL, longitude REAL, ad_details TEXT, ads Text);");
            db.execSQL("CREATE TABLE offers (_id INTEGER PRIMARY KEY AUTOINCREMENT,cID INTEGER, title TEXT, sku_id TEXT, description TEXT, period TEXT, amount TEXT, salons INTEGER);");
            // business_hour and prof_page_business_hours share a layout: an owner reference, an
            // open flag, and opening and closing times stored as text.
            db.execSQL("CREATE TABLE business_hour (_id INTEGER PRIMARY KEY AUTOINCREMENT, cID INTEGER, salon_id TEXT, isOpen INTEGER, open TEXT, close TEXT );");
            // onUpgrade creates this table with the same column list plus IF NOT EXISTS, so both
            // routes produce the same table.
            db.execSQL("CREATE TABLE professionalType (_id INTEGER PRIMARY KEY AUTOINCREMENT, PID INTEGER, title TEXT, isSelect INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE prof_page_business_hours (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour_id INTEGER, prof_page_id TEXT, isOpen INTEGER, open TEXT, close TEXT );");
            db.execSQL("CREATE TABLE my_professional_page (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, prof_type_ids TEXT, title TEXT, salon_id INTEGER, salon_name TEXT, salon_address TEXT, salon_lat TEXT, salon_long TEXT, prof_bio TEXT, image1_id INTEGER, image1_path TEXT, image2_id INTEGER, image2_path TEXT, image3_id INTEGER, image3_path TEXT, phone TEXT);");
            db.execSQL("CREATE TABLE prof_page_press (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, title TEXT, image TEXT, description TEXT, cID INTEGER, video TEXT, type TEXT);");
            db.execSQL("CREATE TABLE prof_product (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, retail TEXT, color TEXT, back_bar TEXT, other TEXT, status INTEGER, productID INTEGER);");
            db.execSQL("CREATE TABLE prof_rental_price (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);");
            db.execSQL("CREATE TABLE prof_service_price (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);");
            db.execSQL("CREATE TABLE prof_gallery (_id INTEGER PRIMARY KEY AUTOINCREMENT, img_id INTEGER, prof_page_id INTEGER, img_url TEXT, is_primary INTEGER, status INTEGER, job_id TEXT);");
            // This table, prof_page_detail and favourite_prof_pages include user_country,
            // user_state and user_city directly here. On upgrade they are first created without
            // those columns and receive them through addColumnIfNotExists.
            db.execSQL("CREATE TABLE professional_pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, user_id INTEGER, user_name TEXT, user_image TEXT, title TEXT, salon_name TEXT, salon_address TEXT, salon_city TEXT, salon_state TEXT, salon_country TEXT, salon_distance REAL, page_image TEXT, is_fav INTEGER, rating REAL, user_country TEXT, user_state TEXT, user_city TEXT);");
            db.execSQL("CREATE TABLE prof_page_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, page_id INTEGER, prof_type_ids TEXT, title TEXT, salon_name TEXT, salon_address TEXT, latitude TEXT, longitude TEXT, bio TEXT, city TEXT, state TEXT, country TEXT, zipcode TEXT, salon_id INTEGER, status INTEGER, rating REAL, products_count INTEGER, reviews_count INTEGER, press_count INTEGER, services_count INTEGER, user_name TEXT, user_image TEXT, user_type INTEGER, user_sub_type INTEGER, user_email TEXT, is_rated INTEGER, phone TEXT, user_country TEXT, user_state TEXT, user_city TEXT)");
            db.execSQL("CREATE TABLE favourite_prof_pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, user_id INTEGER, user_name TEXT, user_image TEXT, title TEXT, salon_name TEXT, salon_address TEXT, salon_city TEXT, salon_state TEXT, salon_country TEXT, page_image TEXT, is_fav INTEGER, rating REAL, user_country TEXT, user_state TEXT, user_city TEXT);");
        }

        /**
         * Brings a database from any older version to the onCreate schema. The version arguments
         * are not read, so every step runs on every upgrade. Steps already applied have no effect,
         * because columns are added only when missing and tables are created with IF NOT EXISTS;
         * on a file that is already nearly current, only the absent parts are added.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Column names are read once per table group and passed to the following
            // addColumnIfNotExists calls. The list is not refreshed after each ALTER, but the
            // names within a group are all different, so no column is tested twice against a stale
            // list.
            List<String> columns = getColumnNames(db, "offers");
            // For example, if offers has columns _id through amount only, "salons" is absent and
            // ALTER TABLE offers ADD COLUMN salons INTEGER runs. On a later upgrade the column is
            // found and nothing runs.
            addColumnIfNotExists(db, "offers", columns, "salons", "INTEGER");

            // The user columns arrive in three groups, this one, the school group and the country
            // and timezone group. Each group rereads the table, so it sees what earlier groups
            // added.
            columns = getColumnNames(db, "user");
            addColumnIfNotExists(db, "user", columns, "state_id", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "state_name", "TEXT");
            addColumnIfNotExists(db, "user", columns, "city_id", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "city_name", "TEXT");
            addColumnIfNotExists(db, "user", columns, "user_type", "INTEGER");

            columns = getColumnNames(db, "salon_press");
            addColumnIfNotExists(db, "salon_press", columns, "video", "TEXT");
            addColumnIfNotExists(db, "salon_press", columns, "type", "TEXT");

            // salon_detail is read here and again for the ad columns and the rating columns; each
            // read reflects every column added before it.
            columns = getColumnNames(db, "salon_detail");
            addColumnIfNotExists(db, "salon_detail", columns, "u_type", "INTEGER");

            columns = getColumnNames(db, "salon");
            addColumnIfNotExists(db, "salon", columns, "type", "TEXT");
            addColumnIfNotExists(db, "salon", columns, "ad_details", "TEXT");
            addColumnIfNotExists(db, "salon", columns, "ads", "Text");

            columns = getColumnNames(db, "favourite_salon");
            addColumnIfNotExists(db, "favourite_salon", columns, "type", "TEXT");
            addColumnIfNotExists(db, "favourite_salon", columns, "ad_details", "TEXT");
            addColumnIfNotExists(db, "favourite_salon", columns, "ads", "Text");

            columns = getColumnNames(db, "mysalon");
            addColumnIfNotExists(db, "mysalon", columns, "ad_details", "TEXT");
            addColumnIfNotExists(db, "mysalon", columns, "ads", "Text");

            // A fresh read whose list already includes u_type from the step above.
            columns = getColumnNames(db, "salon_detail");
            addColumnIfNotExists(db, "salon_detail", columns, "ad_details", "TEXT");
            addColumnIfNotExists(db, "salon_detail", columns, "description", "TEXT");
            addColumnIfNotExists(db, "salon_detail", columns, "ads", "Text");

            // Second group for user; its names differ from the first group's, so rereading only
            // keeps the list current.
            columns = getColumnNames(db, "user");
            addColumnIfNotExists(db, "user", columns, "user_sub_type", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "user_prof_page_id", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "user_school_id", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "user_school_name", "TEXT");
            addColumnIfNotExists(db, "user", columns, "user_school_add", "TEXT");
            addColumnIfNotExists(db, "user", columns, "user_study_field", "TEXT");
            addColumnIfNotExists(db, "user", columns, "user_grad_date", "TEXT");

            // salon and salon_detail are reread, so these rating and review checks run against
            // lists that include every earlier change.
            columns = getColumnNames(db, "salon");
            addColumnIfNotExists(db, "salon", columns, "rating", "REAL");
            columns = getColumnNames(db, "salon_detail");
            addColumnIfNotExists(db, "salon_detail", columns, "rating", "REAL");
            addColumnIfNotExists(db, "salon_detail", columns, "reviews_count", "INTEGER");
            addColumnIfNotExists(db, "salon_detail", columns, "is_rated", "INTEGER");
            addColumnIfNotExists(db, "salon_detail", columns, "user_id", "INTEGER");
            addColumnIfNotExists(db, "salon_detail", columns, "user_name", "TEXT");
            addColumnIfNotExists(db, "salon_detail", columns, "user_image", "TEXT");
            addColumnIfNotExists(db, "salon_detail", columns, "is_job_applied", "INTEGER");

            // Tables introduced after the first schema are created only when absent, so a file
            // that already has them keeps its rows. These statements must stay before the column
            // steps for professional_pages, prof_page_detail and favourite_prof_pages further
            // down, because those steps alter the tables and an ALTER on a missing table fails in
            // SQLite.
            String createProTypeTable = "CREATE TABLE IF NOT EXISTS professionalType (_id INTEGER PRIMARY KEY AUTOINCREMENT, PID INTEGER, title TEXT, isSelect INTEGER DEFAULT 0);";
            createNewTable(db, createProTypeTable);
            String createProPageBusinessHourTable = "CREATE TABLE IF NOT EXISTS prof_page_business_hours (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour_id INTEGER, prof_page_id TEXT, isOpen INTEGER, open TEXT, close TEXT );";
            createNewTable(db, createProPageBusinessHourTable);
            String createMyProPageTable = "CREATE TABLE IF NOT EXISTS my_professional_page (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, prof_type_ids TEXT, title TEXT, salon_id INTEGER, salon_name TEXT, salon_address TEXT, salon_lat TEXT, salon_long TEXT, prof_bio TEXT, image1_id INTEGER, image1_path TEXT, image2_id INTEGER, image2_path TEXT, image3_id INTEGER, image3_path TEXT, phone TEXT);";
            createNewTable(db, createMyProPageTable);
            String createProPagePressTable = "CREATE TABLE IF NOT EXISTS prof_page_press (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, title TEXT, image TEXT, description TEXT, cID INTEGER, video TEXT, type TEXT);";
            createNewTable(db, createProPagePressTable);
            String createProProductTable = "CREATE TABLE IF NOT EXISTS prof_product (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, retail TEXT, color TEXT, back_bar TEXT, other TEXT, status INTEGER, productID INTEGER);";
            createNewTable(db, createProProductTable);
            String createProPageRentalPriceTable = "CREATE TABLE IF NOT EXISTS prof_rental_price (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);";
            createNewTable(db, createProPageRentalPriceTable);
            String createProPageServicePriceTable = "CREATE TABLE IF NOT EXISTS prof_service_price (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, general TEXT, other TEXT, status INTEGER, cID INTEGER);";
            createNewTable(db, createProPageServicePriceTable);
            String createProPageGalleryTable = "CREATE TABLE IF NOT EXISTS prof_gallery (_id INTEGER PRIMARY KEY AUTOINCREMENT, img_id INTEGER, prof_page_id INTEGER, img_url TEXT, is_primary INTEGER, status INTEGER, job_id TEXT);";
            createNewTable(db, createProPageGalleryTable);
            // Lacks user_country, user_state and user_city, which the onCreate version has. Those
            // three are added further down, so a table created here ends up with the same columns
            // as one from a fresh install.
            String createProPageListingTable = "CREATE TABLE IF NOT EXISTS professional_pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, user_id INTEGER, user_name TEXT, user_image TEXT, title TEXT, salon_name TEXT, salon_address TEXT, salon_city TEXT, salon_state TEXT, salon_country TEXT, salon_distance REAL, page_image TEXT, is_fav INTEGER, rating REAL);";
            createNewTable(db, createProPageListingTable);
            // Same pattern: the three user location columns come from the later step for
            // prof_page_detail.
            String createProPageDetailTable = "CREATE TABLE IF NOT EXISTS prof_page_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, page_id INTEGER, prof_type_ids TEXT, title TEXT, salon_name TEXT, salon_address TEXT, latitude TEXT, longitude TEXT, bio TEXT, city TEXT, state TEXT, country TEXT, zipcode TEXT, salon_id INTEGER, status INTEGER, rating REAL, products_count INTEGER, reviews_count INTEGER, press_count INTEGER, services_count INTEGER, user_name TEXT, user_image TEXT, user_type INTEGER, user_sub_type INTEGER, user_email TEXT, is_rated INTEGER, phone TEXT )";
            createNewTable(db, createProPageDetailTable);
            // favourite_prof_pages likewise gets its user location columns from the step further
            // down.
            String createFavPageTable = "CREATE TABLE IF NOT EXISTS favourite_prof_pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, prof_page_id INTEGER, user_id INTEGER, user_name TEXT, user_image TEXT, title TEXT, salon_name TEXT, salon_address TEXT, salon_city TEXT, salon_state TEXT, salon_country TEXT, page_image TEXT, is_fav INTEGER, rating REAL);";
            createNewTable(db, createFavPageTable);

            // Read again rather than reusing the earlier favourite_salon list, which predates the
            // columns added above.
            columns = getColumnNames(db, "favourite_salon");
            addColumnIfNotExists(db, "favourite_salon", columns, "rating", "REAL");

            // Third and last group for user; together with the two earlier groups it covers every
            // user column in onCreate from state_id on.
            columns = getColumnNames(db, "user");
            addColumnIfNotExists(db, "user", columns, "country_id", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "country_name", "TEXT");
            addColumnIfNotExists(db, "user", columns, "timezone_id", "INTEGER");
            addColumnIfNotExists(db, "user", columns, "timezone_name", "TEXT");


            // By this point professional_pages exists, either from an older version or from the IF
            // NOT EXISTS step above. If the table was just created there, its list lacks the three
            // location columns, so all three are added.
            columns = getColumnNames(db, "professional_pages");
            addColumnIfNotExists(db, "professional_pages", columns, "user_country", "TEXT");
            addColumnIfNotExists(db, "professional_pages", columns, "user_state", "TEXT");
            addColumnIfNotExists(db, "professional_pages", columns, "user_city", "TEXT");

            columns = getColumnNames(db, "prof_page_detail");
            addColumnIfNotExists(db, "prof_page_detail", columns, "user_country", "TEXT");
            addColumnIfNotExists(db, "prof_page_detail", columns, "user_state", "TEXT");
            addColumnIfNotExists(db, "prof_page_detail", columns, "user_city", "TEXT");

            columns = getColumnNames(db, "favourite_prof_pages");
            addColumnIfNotExists(db, "favourite_prof_pages", columns, "user_country", "TEXT");
            addColumnIfNotExists(db, "favourite_prof_pages", columns, "user_state", "TEXT");
            addColumnIfNotExists(db, "favourite_prof_pages", columns, "user_city", "TEXT");


            // Final step. A column added to onCreate later needs its own addColumnIfNotExists call
            // here as well, or upgraded files will lack it.
            columns = getColumnNames(db, "message");
            addColumnIfNotExists(db, "message", columns, "last_salon_id", "INTEGER");
            addColumnIfNotExists(db, "message", columns, "last_page_id", "INTEGER");
            addColumnIfNotExists(db, "message", columns, "last_salon_title", "TEXT");
            addColumnIfNotExists(db, "message", columns, "last_page_title", "TEXT");
            addColumnIfNotExists(db, "message", columns, "last_used_resource", "INTEGER");
        }

        private static List<String> getColumnNames(SQLiteDatabase db, String tableName) {
            List<String> columns = new ArrayList<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info( " + tableName + " )", null);
            try {
                // moveToFirst returns false for an empty result. That skips the loop and leaves
                // the list empty instead of reading from an invalid position.
                if (cursor.moveToFirst()) {
                    // Looked up once, since the column's position is the same in every row of the
                    // result.
                    int columnIndex = cursor.getColumnIndex("name");
                    do {
                        columns.add(cursor.getString(columnIndex));
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally, so the cursor is released even when a read throws.
                cursor.close();
            }
            return columns;
        }

        /**
         * Adds one column with ALTER TABLE when its name is not in columns, the list the caller
         * took from getColumnNames. The test is an exact, case-sensitive string match, so names
         * must be spelled as stored. For example, testing "Ads" against a table that holds "ads"
         * would run an ALTER for a column SQLite already has.
         */
        private static void addColumnIfNotExists(SQLiteDatabase db, String tableName, List<String> columns, String columnName, String columnType) {
            if (!columns.contains(columnName)) {
                // The new column has no default, so existing rows read null for it until written.
                // ADD COLUMN places it after the table's current last column.
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
            }
        }

        /**
         * Runs one CREATE statement as given. The callers in onUpgrade include IF NOT EXISTS, so
         * an existing table is left unchanged rather than raising an error.
         */
        private static void createNewTable(SQLiteDatabase db, String createTableQuery) {
            db.execSQL(createTableQuery);
        }
    }
}
