/*
 * Holds a single Product.Datum, not a list, along with a code and a message; each value is stored
 * by the constructor and returned as is.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.Product;

public class GetProductEvent {
    private Product.Datum mProductData;
    private String mCode, mMessage;

    public GetProductEvent(Product.Datum argData, String argCode, String argMessage) {
        mProductData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public Product.Datum getProductData() {
        return mProductData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
