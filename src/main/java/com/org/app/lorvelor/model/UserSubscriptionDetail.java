/*
 * Carries one subscription record read or written as JSON through Gson, each value under the key
 * named in its @SerializedName. The record holds the offer and SKU identifiers, a numeric status,
 * a salon count, the device type and the store purchase token. The class only stores values and
 * has no checks or derived fields.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSubscriptionDetail {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("offer_id")
    private int offer_id;
    @Expose
    @SerializedName("sku_id")
    private String sku_id;
    /**
     * status, salons and deviceType are primitive ints, so a missing key reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("salons")
    private int salons;
    @Expose
    @SerializedName("device_type")
    private int deviceType;
    @Expose
    @SerializedName("purchase_token")
    private String purchaseToken;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public int getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(int offer_id) {
        this.offer_id = offer_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSalons() {
        return salons;
    }

    public void setSalons(int salons) {
        this.salons = salons;
    }
}
