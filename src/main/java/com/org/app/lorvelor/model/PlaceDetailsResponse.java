/*
 * Maps a Places details reply: a status string and one Result with the formatted address, a
 * geometry and the address components. The point is reached as
 * getResult().getGeometry().getLocation(), and each step of that chain is null when its key was
 * absent from the reply.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Places details/json reply.
 */
public class PlaceDetailsResponse {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @Expose
        @SerializedName("formatted_address")
        private String formattedAddress;
        @Expose
        @SerializedName("geometry")
        private Geometry geometry;
        @Expose
        @SerializedName("address_components")
        private List<AddressComponent> addressComponents;

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public List<AddressComponent> getAddressComponents() {
            return addressComponents;
        }
    }

    public static class Geometry {

        @Expose
        @SerializedName("location")
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        /**
         * lat and lng are doubles, so a location object lacking either key gives 0.0 for it rather
         * than null.
         */
        @Expose
        @SerializedName("lat")
        private double lat;
        @Expose
        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class AddressComponent {

        @Expose
        @SerializedName("long_name")
        private String longName;
        /**
         * Each component carries its tags in types; a caller picks a component, such as the city
         * part of an address, by scanning these lists for a tag.
         */
        @Expose
        @SerializedName("types")
        private List<String> types;

        public String getLongName() {
            return longName;
        }

        public List<String> getTypes() {
            return types;
        }
    }
}
