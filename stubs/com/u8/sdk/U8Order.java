// Stand-in for the U8 SDK's U8Order: the order a single-game pay result is about (its product).
package com.u8.sdk;

public class U8Order {

    private final String productID;

    public U8Order(String productID) {
        this.productID = productID == null ? "" : productID;
    }

    public String getProductID() {
        return productID;
    }
}
