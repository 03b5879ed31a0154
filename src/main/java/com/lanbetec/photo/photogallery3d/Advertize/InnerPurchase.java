/*
 * Wraps a BillingProcessor for a single product and keeps the purchase state in shared preferences
 * so other code can check it without querying billing. Callers build it with a Context, optionally
 * call setCreditial, and then must call innerAppPurchaseInit before anything else, since
 * billingProcessor is created there. The handler built there writes each billing event into
 * preference flags and then forwards the event to the caller's BillingProcess. The hosting
 * activity passes its activity results to onAppPurchaseResult, and isAppInRestore and
 * isAppAlreadyPurchased only read the stored flags.
 */
package com.lanbetec.photo.photogallery3d.Advertize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.InnerAppPurchase.BillingProcessor;
import com.lanbetec.photo.photogallery3d.InnerAppPurchase.TransactionDetails;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

public class InnerPurchase extends AppCompatActivity {

    /**
     * Null until innerAppPurchaseInit runs, so onAppPurchaseResult throws a NullPointerException
     * if it is called before then.
     */
    public BillingProcessor billingProcessor;
    /**
     * Becomes true only in the onBillingInitialized callback, and purchase() refuses to start a
     * purchase until then.
     */
    private boolean readyToPurchase = false;
    private String PRODUCT_ID = "android.test.purchased";
    private String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private Context mContext;

    public InnerPurchase() {
    }

    /**
     * The context serves as the preference store and the toast host, and it is cast to Activity in
     * purchase(), so purchases need an Activity here.
     */
    public InnerPurchase(Context context) {
        this.mContext = context;
    }

    public interface BillingProcess {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();

        void onPurchaseHistoryRestored();
    }

    /**
     * LICENSE_KEY is read only when innerAppPurchaseInit builds the processor, so it must be set
     * before that call, while PRODUCT_ID is read at each purchase().
     */
    public void setCreditial(String productId, String Key) {
        this.PRODUCT_ID = productId;
        this.LICENSE_KEY = Key;

    }

    public void innerAppPurchaseInit(final BillingProcess billingProcess) {
        // An unavailable service only raises a toast, and the processor is still created
        // afterwards.
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        billingProcessor = new BillingProcessor(mContext, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // PREF_RESTORE is written by onPurchaseHistoryRestored below, so the toast appears
                // only after a restore has recorded an owned SKU.
                boolean isInRestore = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
                if (isInRestore) {
                    showToast("Purchases Restored.");
                }
                // Preferences are written before the caller is notified, so isAppAlreadyPurchased
                // already returns true inside the caller's onProductPurchased.
                PreferencesUtils.saveToPreference(mContext, "PREF_IN_APP", true);
                PreferencesUtils.saveToPreference(mContext, "PREF_BANNER", "");
                PreferencesUtils.saveToPreference(mContext, "PREF_INTER", "");
                billingProcess.onProductPurchased(productId, details);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("Error! Please try again...");
                billingProcess.onBillingError(errorCode, error);
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                boolean isInRestore = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
                if (isInRestore) {
                }
                billingProcess.onBillingInitialized();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Each non-empty owned SKU sets PREF_RESTORE to true and PREF_IN_APP to false, and
                // an empty owned list leaves both flags as they were.
                for (String sku : billingProcessor.listOwnedProducts()) {
                    Log.d("data", "Owned Managed Product: " + sku);
                    if (sku != null && !sku.equals("")) {
                        PreferencesUtils.saveToPreference(mContext, "PREF_RESTORE", true);
                        PreferencesUtils.saveToPreference(mContext, "PREF_IN_APP", false);
                    }
                }
                billingProcess.onPurchaseHistoryRestored();
            }
        });
    }

    /**
     * Returns true only when the billing processor did not consume the result and resultCode is
     * RESULT_OK, in which case PREF_BACK is saved as the string "false"; a result the processor
     * handles returns false.
     */
    public boolean onAppPurchaseResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            if (resultCode == RESULT_OK) {
                PreferencesUtils.saveToPreference(mContext, "PREF_BACK", String.valueOf(false));
                result = true;
            }
        }
        return result;
    }

    /**
     * Any exception from reading or casting the preference is swallowed, so the method returns
     * false instead of throwing.
     */
    public boolean isAppInRestore() {
        boolean isInRestore = false;
        try {
            isInRestore = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
        } catch (Exception e) {
        }
        return isInRestore;
    }

    /**
     * Reads the flag that onProductPurchased sets, and falls back to false when the key is missing
     * or the read throws.
     */
    public boolean isAppAlreadyPurchased() {
        boolean status = false;
        try {
            status = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Exceptions, including a ClassCastException when mContext is not an Activity, are swallowed,
     * so a failed launch shows nothing to the user.
     */
    public void purchase() {
        try {
            if (!readyToPurchase) {
                showToast("Billing not initialized.");
            } else
                billingProcessor.purchase((Activity) mContext, PRODUCT_ID);
        } catch (Exception e) {
        }
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
