/*
 * Uses the platform account service to pick a Google account and get an auth token for
 * PICASA_WEB_SERVICE, and reports the outcome to a single TokenListener. chooseAccount opens the
 * system picker. The host activity must forward its onActivityResult calls here; a picked name is
 * then looked up and requestToken runs. The token callback either hands over the token or, when
 * the user must still grant access, starts the returned intent under REQUEST_AUTHENTICATE. An OK
 * result for that request asks again for the same mSelectedAccount. setConnectionListener must be
 * called before any result arrives, because tokens and errors go straight to mTokenListener.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.SettingActivitys.CloudSettingActivity;

public class AccountManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    // used to obtain auth token after user approve to reuse his account
    public static final int REQUEST_AUTHENTICATE = 2298;

    // used to get the user account
    public static final int PICK_ACCOUNT_REQUEST = 1298;

    /**
     * The account picked last. The REQUEST_AUTHENTICATE branch reuses it, so a successful
     * PICK_ACCOUNT_REQUEST must already have set it.
     */
    private Account mSelectedAccount;

    // type used in account metadata
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    // picasa (google photos) web service
    public static final String PICASA_WEB_SERVICE = "lh2";

    public static final String ACCOUNT_TOKEN = "google_account_token";
    public static final String ACCOUNT_NAME = "google_account_NAME";
    public static final String USER_ACCOUNT_KEY = "gdata_account";

    /**
     * A snapshot of the device accounts, read at construction and read again by each public
     * findAccount call. An account added after this object was built is therefore still found.
     */
    private Account[] mAccounts;
    private String mToken;

    private final Activity mActivityContext;
    private final android.accounts.AccountManager mAccountManager;

    private TokenListener mTokenListener;

    public AccountManager(Activity activity) {
        mActivityContext = activity;
        mAccountManager = (android.accounts.AccountManager) mActivityContext.getSystemService(Context.ACCOUNT_SERVICE);
        mAccounts = mAccountManager.getAccounts();
    }

    /**
     * Both overloads write the same field, so whichever is called last receives every callback.
     */
    public void setConnectionListener(MainActivity mainactivity) {
        mTokenListener = mainactivity;
    }

    public void setConnectionListener(CloudSettingActivity cloudSettingActivity) {
        mTokenListener = cloudSettingActivity;
    }

    public void chooseAccount() {
        // The picker lists only accounts of GOOGLE_ACCOUNT_TYPE, and its result comes back to the
        // activity under PICK_ACCOUNT_REQUEST.
        Intent intent = android.accounts.AccountManager.newChooseAccountIntent(null, null,
                new String[]{GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
        mActivityContext.startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with other request codes fall through untouched, so the host can forward every
        // result. A result other than RESULT_OK is dropped without notifying the listener.
        switch (requestCode) {
            case REQUEST_AUTHENTICATE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE - Selected Account: " + mSelectedAccount.name);
                    requestToken(mSelectedAccount);
                }
                break;
            case PICK_ACCOUNT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    String accountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    // The picked name is matched against a fresh account list. No match ends in
                    // onTokenError rather than a token request.
                    mSelectedAccount = findAccount(accountName);
                    if (mSelectedAccount != null) {
                        requestToken(mSelectedAccount);
                    } else {
                        String msg = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found", accountName);
                        mTokenListener.onTokenError(msg);
                    }
                }
                break;
        }

    }


    // triggers user UI to grant access to resource
    private void requestToken(Account selectedAccount) {
        // The activity is passed so the service can show its own screens. OnTokenAcquired receives
        // the outcome once the request completes.
        mAccountManager.getAuthToken(selectedAccount, PICASA_WEB_SERVICE, null, mActivityContext,
                new OnTokenAcquired(), null);
    }

    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // get the result of the AM request
                Bundle bundle = result.getResult();
                // The bundle has three possible outcomes: a token, an intent that needs user
                // approval, or neither. Each one ends in exactly one listener call or one activity
                // start.
                if (bundle.containsKey(android.accounts.AccountManager.KEY_AUTHTOKEN)) {
                    mToken = bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN);
                    // The reported name comes from the result bundle, not from mSelectedAccount.
                    String userName = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    mTokenListener.onTokenAcquired(mToken, userName);
                } else if (bundle.containsKey(android.accounts.AccountManager.KEY_INTENT)) {
                    Intent intent = bundle.getParcelable(android.accounts.AccountManager.KEY_INTENT);
                    // start the returned intent without FLAG_ACTIVITY_NEW_TASK so a result comes back
                    int flags = intent.getFlags();
                    flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
                    intent.setFlags(flags);
                    // The approval screen's result returns through onActivityResult as
                    // REQUEST_AUTHENTICATE, which requests the token again.
                    mActivityContext.startActivityForResult(intent, REQUEST_AUTHENTICATE);
                } else {
                    String msg = "OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT";
                    mTokenListener.onTokenError(msg);
                }
            } catch (Exception ex) {
                // a failed, cancelled or unreachable request ends as an error too
                mTokenListener.onTokenError("OnTokenAcquired - " + ex);
            }
        }
    }

    /**
     * Implemented by the activities that can be passed to setConnectionListener.
     */
    public interface TokenListener {


        public void onTokenAcquired(String token, String accountName);

        void onTokenError(String msg);

    }

    public Account findAccount(String accountName) {
        mAccounts = mAccountManager.getAccounts();
        return findAccount(mAccounts, accountName);
    }

    /**
     * Returns the first account whose name matches exactly (case-sensitive), or null when none
     * does.
     */
    private Account findAccount(Account[] accountList, String name) {
        for (Account account : accountList) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }
}
