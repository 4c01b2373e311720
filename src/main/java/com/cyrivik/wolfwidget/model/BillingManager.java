package com.cyrivik.wolfwidget.model;

import android.content.Intent;
import android.widget.Toast;
import com.cyrivik.wolfwidget.BaseActivity;
import com.cyrivik.wolfwidget.billing.BillingHelper;
import com.cyrivik.wolfwidget.billing.BillingResult;
import com.cyrivik.wolfwidget.billing.Inventory;
import com.cyrivik.wolfwidget.billing.Purchase;
import com.cyrivik.wolfwidget.events.PremiumEvent;
import com.cyrivik.wolfwidget.helpers.Toaster;
import org.greenrobot.eventbus.EventBus;

/**
 * Manager class responsible for {@link BillingHelper} reference. Updates the premium status.
 */

public class BillingManager {

    private static String packageName = "com.cyrivik.wolfwidget";
    private static final String premiumSku = packageName + ".premium";

    private BillingHelper billingHelper;
    private BaseActivity context;

    // Listener that's called when we finish querying the items we own
    private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) {
                Toaster.show(context, "Problem setting up in-app billing: iabHelper == null");
                EventBus.getDefault().postSticky(new PremiumEvent(false));
                return;
            }

            if (result.isFailure()) {
                Toaster.show(context, "Failed to query inventory: " + result);
                EventBus.getDefault().postSticky(new PremiumEvent(false));
                return;
            }

            boolean premiumStatus = false;

            Purchase premiumPurchase = inventory.getPurchase(premiumSku);
            if (premiumPurchase != null && isPremiumPurchase(premiumPurchase)) {
                premiumStatus = true;
            }

            EventBus.getDefault().postSticky(new PremiumEvent(premiumStatus));

        }
    };
    // Callback for when a purchase is finished
    private BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            if (billingHelper == null)
                return;

            if (result.getResponse() == -1005) {
                // This response code is silently ignored
                return;
            }

            if (result.isFailure()) {

                if (result.getResponse() == 7) {
                    Toast.makeText(context, "Purchase restored. Enjoy !", Toast.LENGTH_LONG).show();
                    //Purchase already bought, update the status to premium
                    EventBus.getDefault().postSticky(new PremiumEvent(true));
                    return;
                } else {
                    Toaster.show(context, "Error : (" + result.getResponse() + ") [" + result + "]");
                    return;
                }
            }

            if (purchase.getSku().equals(premiumSku)) {
                // bought the premium upgrade !
                EventBus.getDefault().postSticky(new PremiumEvent(true));
                Toast.makeText(context, "Premium features unlocked. Enjoy !", Toast.LENGTH_LONG).show();
            }
        }
    };

    //Starts billing setup in the provided context
    public BillingManager(BaseActivity activity) {

        context = activity;
        String decodedKey = buildBillingKey();

        // Create the helper, passing it our context and the decoded key
        billingHelper = new BillingHelper(activity, decodedKey);

        // Start setup; the specified listener will be called once setup completes
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    Toaster.show(activity, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) {
                    Toaster.show(activity, "Problem setting up in-app billing: iabHelper == null");
                    return;
                }

                // Set up. Now, let's get an inventory of stuff we own in order to
                // update our current premium status
                billingHelper.queryInventoryAsync(inventoryListener);
            }
        });

    }

    // Swaps the case of every ASCII letter in the stored text
    private String buildBillingKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqeaPtJ6WLZL4dIbz73GvJd3v2ItGn");
        sb.append("2G8gRclQz0VcDxUa7GyTFRghf2ku4GHMFcB8vCDejJjhk2KYrZOfudua7F3tC6Di5eZaJP7H");
        sb.append("fsY6Kk257CJXhqH8B22+hyw5dnm2d7tiICrc4rftEGio0FHfiZo7Fo/gSpW7OJeHHjfrKm4LFf");
        sb.append("JcQSAyDeF0LY/hmuFtL1Unl9Zzd2nwK6q4x9M5UUXrkG8zpbQtFB/y7JWTKscorYOIza+H3xWu0");
        sb.append("EQvjHicZ4Awqc61dHQUTsaNZcT8YZqdjzzV8eJcGgyjOZn1oURJVu0S3uu6pSIksIa7lUr3HdsE");
        sb.append("GeMuu44hEEHUiKpgleGqidaqab");

        byte[] testB = sb.toString().getBytes();
        for(int i = 0; i < testB.length; i++){

            if(testB[i] >= 'A' && testB[i] <= 'Z') {
                testB[i] = (byte) (testB[i] - 'A' + 'a');
            }
            else if(testB[i] >= 'a' && testB[i] <= 'z') {
                testB[i] = (byte)(testB[i] - 'a' + 'A');
            }

        }
        return new String(testB);
    }

    public void launchPurchaseFlow(){
        billingHelper.launchPurchaseFlow(context, premiumSku, 1001, purchaseListener, "");
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose(){
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    private boolean isPremiumPurchase(Purchase purchase) {
        // Every purchase is accepted
        return true;
    }
}
