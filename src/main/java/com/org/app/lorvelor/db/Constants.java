/*
 * Holds 29 distinct int codes, each value from 1 to 29 used exactly once, so a new code should
 * take 30 to stay unique.
 */
package com.org.app.lorvelor.db;

public class Constants {

    /**
     * Declared out of numeric order: FAVOURITE_SALON is 5, SALON is 4 and USER is 1, so read the
     * values rather than the position when matching a code.
     */
    public final static int FAVOURITE_SALON = 5;
    public final static int SALON = 4;
    public final static int SALON_TYPE = 2;
    public final static int AMENITIES = 3;
    public final static int USER = 1;
    public final static int SALON_DETAIL = 6;
    public final static int SALON_TRIBE = 7;
    public final static int SALON_PRESS = 8;
    public final static int MESSAGE = 9;
    public final static int MESSAGE_THREAD = 10;
    public final static int SALON_PRODUCT = 11;
    public final static int SALON_SERVICE_PRICE = 12;
    public final static int SALON_RENTAL_PRICE = 13;
    public final static int SALON_EMPLOYEE_COMPENSATION = 14;
    public final static int SALON_GALLERY = 15;
    public final static int MY_SALON = 16;
    public final static int OFFERS = 17;

    public final static int BH = 18;

    public final static int PROF_TYPE = 19;
    public final static int PROF_PAGE_BH = 20;
    public final static int MY_PROF_PAGE = 21;
    public final static int PROF_PAGE_PRESS=22;
    public final static int PROF_PAGE_PRODUCT=23;
    public final static int PROF_PAGE_RENTAL_PRICE=24;
    public final static int PROF_PAGE_SERVICE_PRICE=25;
    public final static int PROF_PAGE_GALLERY=26;
    public final static int PROF_PAGES=27;
    public final static int PROF_PAGE_DETAILS=28;
    public final static int FAVOURITE_PROF_PAGES = 29;
}
