/*
 * Maps a reply whose data key holds a list of offers, each a Datum with an id, a title, a sku id,
 * a description, a period, an amount and a salon count. Gson fills the fields by their snake_case
 * keys, such as sku_id into skuId, and the setters let code change a Datum afterwards with plain
 * field writes and no checks.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the offer list calls.
 */
public class Offers {

    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public static class Datum {

        /**
         * Both ints here, id and salons, read 0 when their keys are missing, so an absent value
         * and an explicit 0 look alike.
         */
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("sku_id")
        private String skuId;
        @Expose
        @SerializedName("description")
        private String description;
        /**
         * period and amount stay as the strings sent; nothing here parses amount into a number.
         */
        @Expose
        @SerializedName("period")
        private String period;
        @Expose
        @SerializedName("amount")
        private String amount;
        @Expose
        @SerializedName("salons")
        private int salons;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getSalons() {
            return salons;
        }

        public void setSalons(int salons) {
            this.salons = salons;
        }
    }
}
