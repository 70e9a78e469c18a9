/*
 * Maps a products reply whose data key holds a single Datum, not a list: a product id and the
 * retail, color, back bar and other brand strings. Datum also carries a status int with no JSON
 * annotations and no getter, written through setStatus.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Products of a salon or professional page: one object under "data". status is only set from the
 * local table.
 */
public class Product {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Because data is typed as one object, a reply sending a JSON array under data makes Gson
     * throw a JsonSyntaxException while parsing.
     */
    @Expose
    @SerializedName("data")
    private Datum data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Datum getData() {
        return data;
    }

    public static class Datum {

        /**
         * product_id is an int, so an absent key leaves 0.
         */
        @Expose
        @SerializedName("product_id")
        private int productId;
        @Expose
        @SerializedName("retail_brand")
        private String retailBrand;
        @Expose
        @SerializedName("color_brand")
        private String colorBrand;
        @Expose
        @SerializedName("back_bar_brand")
        private String backBarBrand;
        @Expose
        @SerializedName("other")
        private String other;
        private int status;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getRetailBrand() {
            return retailBrand;
        }

        public void setRetailBrand(String retailBrand) {
            this.retailBrand = retailBrand;
        }

        public String getColorBrand() {
            return colorBrand;
        }

        public void setColorBrand(String colorBrand) {
            this.colorBrand = colorBrand;
        }

        public String getBackBarBrand() {
            return backBarBrand;
        }

        public void setBackBarBrand(String backBarBrand) {
            this.backBarBrand = backBarBrand;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
