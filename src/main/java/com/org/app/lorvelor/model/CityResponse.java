/*
 * One reply shape serves three lookups: Gson fills code, message and a list of Data entries. Each
 * entry is an id and a name, with sortname left null whenever the reply omits it.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body of getCountries, getStates and getCities. sortname is the ISO-2 code, sent for countries
 * only.
 */
public class CityResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Left null if the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Implements Serializable so an entry can travel as an Intent or Bundle extra; only the entry
     * is serialisable, not the outer reply.
     */
    public static class Data implements Serializable {
        /**
         * A primitive int, so an entry whose reply lacks "id" reads as 0.
         */
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("sortname")
        private String sortname;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSortname() {
            return sortname;
        }
    }
}
