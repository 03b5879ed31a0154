/*
 * Covers the settings screens reached from the drawer. The first test opens SettingActivity from
 * drawer row 4, checks its three rows and that each leads on: to CloudSettingActivity, to the
 * effect dialog and to a mail intent. The second drives CloudSettingActivity's account row through
 * three clicks. The first is refused without the accounts permission, the second signs in with a
 * picked account once granted, and the third signs out through a confirm dialog that blanks the
 * saved token and name.
 */
package com.lanbetec.photo.photogallery3d;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.photo.photogallery3d.GooglePhotos.AccountManager;
import com.lanbetec.photo.photogallery3d.SettingActivitys.CloudSettingActivity;
import com.lanbetec.photo.photogallery3d.SettingActivitys.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsListOpensCloudSettingsEffectDialogAndSupportMail() {
        // Storage is granted by hand because MainActivity is built directly, not through
        // Host.launch.
        Host.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.tap((RecyclerView) main.findViewById(R.id.nav_recyclerView), 4);
        SettingActivity settings = Host.follow(SettingActivity.class);
        RecyclerView list = settings.findViewById(R.id.settingRecyclerview);
        String[] labels = {"Cloud Settings", "Photo View Effect", "Support"};
        assertEquals(labels.length, list.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            // Each row is itself a TextView holding its label.
            assertEquals(labels[i], ((TextView) list.getLayoutManager().findViewByPosition(i)).getText().toString());
        }

        Host.tap(list, 0);
        // Opens the CloudSettingActivity that row 0 started, taking its intent off the queue.
        Host.follow(CloudSettingActivity.class);
        Host.tap(list, 1);
        MaterialDialog effects = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.effectdialogtitle), effects.getTitleView().getText().toString());
        // Dismissed before the last tap.
        effects.dismiss();
        Host.tap(list, 2);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The Support row starts a send intent typed for mail.
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void cloudSettingsSignsInAfterPermissionAndSignOutClearsBoth() {
        GooglePhotosTest.deviceAccount();
        CloudSettingActivity cloud = Robolectric.buildActivity(CloudSettingActivity.class).setup().get();
        TextView name = cloud.findViewById(R.id.account_name);
        View row = cloud.findViewById(R.id.login_account_layout);
        assertEquals(cloud.getString(R.string.toptoconnect), name.getText().toString());

        // GET_ACCOUNTS isn't granted yet, so this first click only toasts.
        row.performClick();
        assertEquals("Please give permission to access google photos", ShadowToast.getTextOfLatestToast());
        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        row.performClick();
        // Once an account is picked, the row shows the user and the token is saved under
        // ACCOUNT_TOKEN.
        GooglePhotosTest.pickAccount(cloud, GooglePhotosTest.USER);
        assertEquals("Signed in as " + GooglePhotosTest.USER, name.getText().toString());
        assertEquals(GooglePhotosTest.TOKEN, GooglePhotosTest.pref(AccountManager.ACCOUNT_TOKEN));

        // Clicking while signed in opens a sign-out dialog instead of the account chooser.
        row.performClick();
        MaterialDialog signOut = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(cloud.getString(R.string.signout), signOut.getActionButton(DialogAction.POSITIVE).getText().toString());
        signOut.getActionButton(DialogAction.POSITIVE).performClick();
        // Sign-out blanks both saved values to empty strings, and the row goes back to its connect
        // prompt.
        assertEquals("", GooglePhotosTest.pref(AccountManager.ACCOUNT_TOKEN));
        assertEquals("", GooglePhotosTest.pref(AccountManager.ACCOUNT_NAME));
        assertEquals(cloud.getString(R.string.toptoconnect), name.getText().toString());
    }
}
