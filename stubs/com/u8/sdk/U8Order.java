// Stand-in for the U8 SDK's U8Order: the order a single-game pay result is about.
package com.u8.sdk;

public class U8Order {

    private final String orderID;
    private final String productID;

    public U8Order(String orderID, String productID) {
        this.orderID = orderID;
        this.productID = productID == null ? "" : productID;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductID() {
        return productID;
    }
}
