package com.cyrivik.wolfwidget.billing;

/**
 * An item the user owns.
 */
public class Purchase {

    private String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
