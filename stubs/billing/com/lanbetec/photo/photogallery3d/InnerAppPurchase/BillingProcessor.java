/*
 * STAND-IN for the in-app billing library's BillingProcessor. The billing service is not rebuilt
 * here: this stand-in reports itself initialized, always answers unpaid (a purchase reports no
 * purchase, no product is owned) and handles no activity result.
 */
package com.lanbetec.photo.photogallery3d.InnerAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
    /** The billing response code for an item that can't be bought. */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        handler.onBillingInitialized();
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    /**
     * Reports no purchase: the handler hears a billing error and nothing is bought.
     */
    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null);
        return false;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
