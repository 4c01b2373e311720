package com.cyrivik.wolfwidget.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {

    private Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    // null when the SKU is not owned
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
