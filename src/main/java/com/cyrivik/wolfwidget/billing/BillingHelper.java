/*
 * Wraps StoreStandIn's billing calls behind listener callbacks. startSetup answers at once with
 * the supported-billing code. queryInventoryAsync posts its lookup to the main looper and builds
 * an Inventory from the owned SKU list. launchPurchaseFlow starts the store's buy intent and
 * stores the request code and listener, which handleActivityResult later matches against the
 * activity's result. Only one purchase can wait at a time, because a second launch overwrites the
 * stored pair. dispose drops the waiting purchase and silences any query still queued.
 */
package com.cyrivik.wolfwidget.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.StoreStandIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the store's billing service: setup, inventory query and purchase flow.
 * The key is kept as it is given.
 */
public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private String key;
    /**
     * Bound to the context's main looper, so queued inventory queries and their callbacks run on
     * the main thread.
     */
    private Handler handler;
    /**
     * Read only when a queued query runs, so a query posted before dispose delivers nothing.
     */
    private boolean disposed;

    // The purchase waiting for its activity result
    private int requestCode;
    /**
     * Non-null only from a started purchase until its result, a send failure or dispose;
     * handleActivityResult treats null as nothing waiting.
     */
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, String key) {
        this.key = key;
        this.handler = new Handler(context.getMainLooper());
    }

    public void startSetup(SetupListener listener) {
        // The listener runs before startSetup returns.
        listener.onSetupFinished(new BillingResult(StoreStandIn.isBillingSupported()));
    }

    // The result is delivered later on the main thread, and not at all once disposed
    public void queryInventoryAsync(final InventoryListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                Bundle owned = StoreStandIn.getPurchases();
                // A bundle without a response code counts as ERROR (6).
                int response = owned.getInt(StoreStandIn.RESPONSE_CODE, BillingResult.ERROR);
                Inventory inventory = new Inventory();
                // On any other response the listener still gets an empty Inventory, not null.
                if (response == BillingResult.OK) {
                    for (String sku : owned.getStringArrayList(StoreStandIn.INAPP_PURCHASE_ITEM_LIST)) {
                        inventory.addPurchase(new Purchase(sku));
                    }
                }
                listener.onQueryInventoryFinished(new BillingResult(response), inventory);
            }
        });
    }

    // When the store refuses a buy intent the listener is called at once with its response
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String payload) {
        Bundle buyIntent = StoreStandIn.getBuyIntent(sku);
        int response = buyIntent.getInt(StoreStandIn.RESPONSE_CODE, BillingResult.ERROR);
        if (response != BillingResult.OK) {
            listener.onPurchaseFinished(new BillingResult(response), null);
            return;
        }

        PendingIntent pendingIntent = buyIntent.getParcelable(StoreStandIn.BUY_INTENT);
        // Stored before the intent starts, because the result arrives later through
        // handleActivityResult.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so a later result with the same request code is not taken for this failed
            // launch.
            this.purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR), null);
        }
    }

    // false when the request code is not the pending purchase's
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before the callback runs, so the same result cannot finish the purchase twice
        // and a purchase launched from inside the callback keeps its listener.
        purchaseListener = null;

        // No result data counts as ERROR.
        int response = data == null ? BillingResult.ERROR : data.getIntExtra(StoreStandIn.RESPONSE_CODE, BillingResult.ERROR);
        Purchase purchase = null;
        if (response == BillingResult.OK) {
            try {
                // Only productId is read; malformed JSON or a missing productId turns an OK into
                // ERROR with a null purchase.
                JSONObject purchaseData = new JSONObject(data.getStringExtra(StoreStandIn.INAPP_PURCHASE_DATA));
                purchase = new Purchase(purchaseData.getString("productId"));
            } catch (JSONException e) {
                response = BillingResult.ERROR;
            }
        }
        listener.onPurchaseFinished(new BillingResult(response), purchase);
        return true;
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }
}
