package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the app store's in-app billing service, which is not rebuilt here. It answers as
 * for a user who has not paid: billing is supported, nothing is owned and a purchase request is
 * refused (3, billing unavailable). A SKU is owned only after a test marks it with markOwned;
 * a purchase request for an owned SKU answers 7 (item already owned). Nothing in the app marks
 * a SKU. The bundle keys are the store's.
 */
public final class StoreStandIn {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final Set<String> owned = new LinkedHashSet<>();

    private StoreStandIn() {
    }

    public static int isBillingSupported() {
        return 0;
    }

    // RESPONSE_CODE and the owned SKUs under INAPP_PURCHASE_ITEM_LIST
    public static synchronized Bundle getPurchases() {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, 0);
        bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<>(owned));
        return bundle;
    }

    // Never gives a BUY_INTENT: the answer is 7 for an owned SKU, else 3
    public static synchronized Bundle getBuyIntent(String sku) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, owned.contains(sku) ? 7 : 3);
        return bundle;
    }

    // For tests only
    public static synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    // For tests only
    public static synchronized void reset() {
        owned.clear();
    }
}
