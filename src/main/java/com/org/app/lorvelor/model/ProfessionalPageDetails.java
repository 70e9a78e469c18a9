/*
 * Maps a page from its GET reply: code, message and one Data with the page's title, bio, phone,
 * type ids, status, favourite and rating state, section counts, salon and location fields, an
 * hours string, two gallery lists and the owner's UserDetails. UserDetails nests City, State and
 * Country objects that each hold a name, while Data keeps its own flat city, state and country
 * strings. The three image slots at the end of Data have no JSON annotations and start at id 0
 * with an empty path until set.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of professionalPageActions GET: one page under "data".
 */
public class ProfessionalPageDetails {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * data is one object, not a list; a reply without it leaves getData() null.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Boxed, so an absent key reads null, and unboxing that into an int throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("prof_page_id")
        private Integer prof_page_id;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("prof_bio")
        private String prof_bio;
        /**
         * phone is a string, so its format is kept exactly as sent.
         */
        @Expose
        @SerializedName("phone")
        private String phone;
        /**
         * Comma-joined professional type ids.
         */
        @Expose
        @SerializedName("prof_type_ids")
        private String prof_type_ids;
        /**
         * 1 = active.
         */
        @Expose
        @SerializedName("status")
        private int status;
        /**
         * is_fav and is_rated are boxed Integers, so null tells an absent key apart from 0,
         * whereas status above is an int that reads 0 when absent.
         */
        @Expose
        @SerializedName("is_fav")
        private Integer isFav;
        @Expose
        @SerializedName("is_rated")
        private Integer is_rated;
        /**
         * rating is a Float, null when absent; a JSON number such as 4.5 parses straight into it.
         */
        @Expose
        @SerializedName("rating")
        private Float rating;
        /**
         * The four counts are ints that read 0 when their keys are missing, so an absent count and
         * a section with no entries look the same.
         */
        @Expose
        @SerializedName("reviews_count")
        private int reviews_count;
        @Expose
        @SerializedName("press_count")
        private int press_count;
        @Expose
        @SerializedName("products_count")
        private int products_count;
        @Expose
        @SerializedName("services_count")
        private int services_count;
        /**
         * salon_id is boxed, so null marks a reply with no salon_id key.
         */
        @Expose
        @SerializedName("salon_id")
        private Integer salon_id;
        @Expose
        @SerializedName("salon_name")
        private String salon_name;
        @Expose
        @SerializedName("salon_address")
        private String salon_address;
        /**
         * Coordinates arrive as strings; reading "40.7" as a number takes Double.parseDouble,
         * which throws NumberFormatException on non-numeric text and NullPointerException on null.
         */
        @Expose
        @SerializedName("salon_lat")
        private String salon_lat;
        @Expose
        @SerializedName("salon_long")
        private String salon_long;
        /**
         * These flat strings are separate from the City, State and Country objects inside
         * userDetails; each set is filled from its own keys, and the two can differ.
         */
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("state")
        private String state;
        @Expose
        @SerializedName("country")
        private String country;
        @Expose
        @SerializedName("zipcode")
        private String zipcode;
        /**
         * A JSON string holding the list of BusinessHoursProfPage.HoursJson.
         */
        @Expose
        @SerializedName("hours_json")
        private String hours_json;
        /**
         * Both lists hold GalleryProfPage.Datum items and are null, not empty, when their keys are
         * absent.
         */
        @Expose
        @SerializedName("primary_gallery")
        private List<GalleryProfPage.Datum> primary_gallery;
        @Expose
        @SerializedName("primary_pics_only")
        private List<GalleryProfPage.Datum> primary_pics_only;
        /**
         * user_id is boxed, null when absent, and sits apart from userDetails, which carries no id
         * of its own.
         */
        @Expose
        @SerializedName("user_id")
        private Integer user_id;
        /**
         * The nested user_details object; null when the reply omits it.
         */
        @Expose
        @SerializedName("user_details")
        private UserDetails userDetails;
        /**
         * The three primary images, picked from primary_gallery by the app; a path stays empty
         * while its slot has none.
         */
        private long image1_id;
        private String image1_path = "";
        /**
         * The ids are long here but Integer in ProfessionalPageAddEdit.Data, so a value copied
         * from there is widened, and a null one throws NullPointerException on unboxing.
         */
        private long image2_id;
        private String image2_path = "";
        private long image3_id;
        private String image3_path = "";

        public Integer getProf_page_id() {
            return prof_page_id;
        }

        public void setProf_page_id(Integer prof_page_id) {
            this.prof_page_id = prof_page_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProf_bio() {
            return prof_bio;
        }

        public void setProf_bio(String prof_bio) {
            this.prof_bio = prof_bio;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProf_type_ids() {
            return prof_type_ids;
        }

        /**
         * Returns the int as parsed; a reply without status gives 0, so it never reads as active.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Integer getIsFav() {
            return isFav;
        }

        public Integer getIs_rated() {
            return is_rated;
        }

        public void setIs_rated(Integer is_rated) {
            this.is_rated = is_rated;
        }

        public Float getRating() {
            return rating;
        }

        public void setRating(Float rating) {
            this.rating = rating;
        }

        public int getReviews_count() {
            return reviews_count;
        }

        public void setReviews_count(int reviews_count) {
            this.reviews_count = reviews_count;
        }

        public int getPress_count() {
            return press_count;
        }

        public void setPress_count(int press_count) {
            this.press_count = press_count;
        }

        public int getProducts_count() {
            return products_count;
        }

        public void setProducts_count(int products_count) {
            this.products_count = products_count;
        }

        public int getServices_count() {
            return services_count;
        }

        public void setServices_count(int services_count) {
            this.services_count = services_count;
        }

        public Integer getSalon_id() {
            return salon_id;
        }

        public void setSalon_id(Integer salon_id) {
            this.salon_id = salon_id;
        }

        public String getSalon_name() {
            return salon_name;
        }

        public void setSalon_name(String salon_name) {
            this.salon_name = salon_name;
        }

        public String getSalon_address() {
            return salon_address;
        }

        public void setSalon_address(String salon_address) {
            this.salon_address = salon_address;
        }

        public String getSalon_lat() {
            return salon_lat;
        }

        public void setSalon_lat(String salon_lat) {
            this.salon_lat = salon_lat;
        }

        public String getSalon_long() {
            return salon_long;
        }

        public void setSalon_long(String salon_long) {
            this.salon_long = salon_long;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        /**
         * Returns the hours text undecoded; getting the HoursJson list means a second Gson parse
         * of this string, and null here means the key was absent.
         */
        public String getHours_json() {
            return hours_json;
        }

        /**
         * Returns the list held by this Data, not a copy, so a caller that changes it changes what
         * later getters return.
         */
        public List<GalleryProfPage.Datum> getPrimary_gallery() {
            return primary_gallery;
        }

        public List<GalleryProfPage.Datum> getPrimary_pics_only() {
            return primary_pics_only;
        }

        public Integer getUser_id() {
            return user_id;
        }

        public void setUser_id(Integer user_id) {
            this.user_id = user_id;
        }

        public UserDetails getUserDetails() {
            return userDetails;
        }

        public void setUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }

        /**
         * Returns 0 for a slot not yet set, from the long default.
         */
        public long getImage1_id() {
            return image1_id;
        }

        public void setImage1_id(long image1_id) {
            this.image1_id = image1_id;
        }

        /**
         * Returns "" for a slot not yet given a path, from the field initializer, unless parsing
         * or a setter replaced it.
         */
        public String getImage1_path() {
            return image1_path;
        }

        public void setImage1_path(String image1_path) {
            this.image1_path = image1_path;
        }

        public long getImage2_id() {
            return image2_id;
        }

        public void setImage2_id(long image2_id) {
            this.image2_id = image2_id;
        }

        public String getImage2_path() {
            return image2_path;
        }

        public void setImage2_path(String image2_path) {
            this.image2_path = image2_path;
        }

        public long getImage3_id() {
            return image3_id;
        }

        public void setImage3_id(long image3_id) {
            this.image3_id = image3_id;
        }

        public String getImage3_path() {
            return image3_path;
        }

        public void setImage3_path(String image3_path) {
            this.image3_path = image3_path;
        }
    }

    /**
     * The owner's profile from user_details: name, picture, email, boxed type and sub_type codes,
     * and city, state and country, each a nested object with only a name.
     */
    public static class UserDetails {

        @Expose
        @SerializedName("user_name")
        private String user_name;
        @Expose
        @SerializedName("profile_pic")
        private String profile_pic;
        @Expose
        @SerializedName("email")
        private String email;
        /**
         * type and sub_type are boxed, so each reads null rather than 0 when its key is absent.
         */
        @Expose
        @SerializedName("type")
        private Integer type;
        @Expose
        @SerializedName("sub_type")
        private Integer sub_type;
        /**
         * Each place here is an object, so Gson expects it as {"name": ...}; a bare string in its
         * place makes Gson throw while parsing.
         */
        @Expose
        @SerializedName("city")
        private City city;
        @Expose
        @SerializedName("state")
        private State state;
        @Expose
        @SerializedName("country")
        private Country country;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getSub_type() {
            return sub_type;
        }

        public void setSub_type(Integer sub_type) {
            this.sub_type = sub_type;
        }

        public City getCity() {
            return city;
        }

        public void setCity(City city) {
            this.city = city;
        }

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
        }

        public Country getCountry() {
            return country;
        }

        public void setCountry(Country country) {
            this.country = country;
        }
    }

    /**
     * Country, State and City share one shape, a single name; reaching one takes two calls, such
     * as getUserDetails().getCountry().getName(), and either step can return null.
     */
    public static class Country {

        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class State {

        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class City {

        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
