/*
 * Shows the Google Photos sign-in state and lets the user sign in or out. The state lives only in
 * two preferences, "google_account_token" and "google_account_NAME". getAccountDetail reloads both
 * into fields and the label, and runs at creation, on every tap, after sign-out, and after a token
 * arrives. Signing in goes through accountManager.chooseAccount; the picker's result comes back
 * via onActivityResult, and the token is delivered to onTokenAcquired through the TokenListener
 * registered in onCreate.
 */
package com.lanbetec.photo.photogallery3d.SettingActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.photo.photogallery3d.GooglePhotos.AccountManager;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.Permission;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

public class CloudSettingActivity extends AppCompatActivity implements AccountManager.TokenListener {


    private Toolbar toolbar;

    private LinearLayout login_account_layout;
    private AccountManager accountManager;
    private Permission permission;
    private TextView account_name;

    private String mToken = "";
    private String mAccountName = "";
    private android.accounts.AccountManager mAccountManager;
    /**
     * Counts as signed in unless both the stored token and the stored name are empty.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);

        setToolbar();
        permission = new Permission(this);
        mAccountManager = (android.accounts.AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager = new AccountManager(this);
        accountManager.setConnectionListener(this);

        account_name = (TextView) findViewById(R.id.account_name);

        // account_name must be found before this call because getAccountDetail writes to it.
        getAccountDetail();
        initView();
    }

    private void getAccountDetail() {
        mToken = PreferencesUtils.getValueFromPreference(this, String.class, "google_account_token", "");
        mAccountName = PreferencesUtils.getValueFromPreference(this, String.class, "google_account_NAME", "");
        if (mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase("")) {
            isLogin = false;
            account_name.setText(getString(R.string.toptoconnect));
        } else {
            isLogin = true;
            account_name.setText("Signed in as " + mAccountName);
        }
    }

    private void initView() {

        login_account_layout = (LinearLayout) findViewById(R.id.login_account_layout);


        login_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloaded on each tap so the choice below uses the current stored state, not the
                // state from when the screen opened.
                getAccountDetail();

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(CloudSettingActivity.this);
                dialog.content(R.string.googlephotos_dialog_content);
                dialog.negativeText(R.string.cancel);
                dialog.positiveColor(Color.parseColor("#039BE5"));
                dialog.negativeColor(Color.RED);
                // When signed in, a dialog with a sign-out button is shown. When signed out, no
                // dialog appears and the account picker opens instead, but only if the account
                // permission is granted.
                if (isLogin) {
                    dialog.positiveText(R.string.signout);
                    dialog.show();
                } else {
                    try {
                        if (permission.isAccountPermissionGranted()) {
                            accountManager.chooseAccount();
                        } else {
                            Toast.makeText(CloudSettingActivity.this, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("Account Error", e.getMessage());
                    }
                }

                dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Signing out just clears both preferences to empty strings.
                        // getAccountDetail then sees both empty and switches the label back to the
                        // connect prompt.
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, "google_account_token", "");
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, "google_account_NAME", "");
                        getAccountDetail();
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Only the account pick is forwarded to accountManager. Its errors are swallowed, so a
        // failed pick leaves the stored state unchanged.
        if (requestCode == AccountManager.PICK_ACCOUNT_REQUEST) {
            try {
                accountManager.onActivityResult(requestCode, responseCode, intent);
            } catch (Exception e) {
            }
        }
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Hides the default title and shows the up arrow, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTokenAcquired(String token, String accountName) {
        // The fields are refreshed from the saved preferences by getAccountDetail.
        PreferencesUtils.saveToPreference(this, "google_account_token", token);
        PreferencesUtils.saveToPreference(this, "google_account_NAME", accountName);
        getAccountDetail();
    }

    @Override
    public void onTokenError(String s) {

    }
}
