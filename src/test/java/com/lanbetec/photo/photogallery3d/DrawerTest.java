/*
 * Checks the navigation drawer. The first test checks that each row has its title and icon, that
 * the Rate us row shows its own view instead of the icon, and that every row opens its screen: a
 * fragment for Gallery and Google Photos, a started intent for the others. Another test covers
 * Rate us falling back to the web store page when only a browser answers, and the toast when no
 * mail app does. The last reverses the titles and items together and shows an action is picked by
 * title, not position. Navigation uses BackTest.start, BackTest.drawer and BackTest.shown.
 */
package com.lanbetec.photo.photogallery3d;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Fragments.GalleryMain;
import com.lanbetec.photo.photogallery3d.GooglePhotos.GooglePhotos;
import com.lanbetec.photo.photogallery3d.SettingActivitys.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Store path shared by the market link and the web page link.
     */
    private static final String STORE = "details?id=com.lanbetec.photo.photogallery3d";

    private static Intent next() {
        // Each call takes the next started intent off the queue, so calls must follow the order in
        // which the rows were tapped.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void rowsShowTitleAndIconAndEachOpensItsScreen() throws Exception {
        MainActivity main = BackTest.start();
        RecyclerView nav = main.findViewById(R.id.nav_recyclerView);
        List<String> titles = new ArrayList<>();
        // Child 0 has no title and is skipped; the eight titled rows follow.
        for (int i = 1; i < nav.getChildCount(); i++) {
            View row = nav.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tv_NavTitle)).getText().toString();
            titles.add(title);
            ImageView icon = row.findViewById(R.id.iv_NavIcon);
            assertNotNull(icon.getDrawable());
            boolean rate = title.equals("Rate us");
            assertEquals(rate ? View.VISIBLE : View.GONE, row.findViewById(R.id.nav_rate_us).getVisibility());
            assertEquals(rate ? View.GONE : View.VISIBLE, icon.getVisibility());
        }
        assertEquals("[Gallery, Google Photos, Change PIN, Settings, Share, Support, Remove ads, Rate us]", titles.toString());

        BackTest.drawer(main, "Google Photos");
        assertTrue(BackTest.shown(main) instanceof GooglePhotos);
        BackTest.drawer(main, "Gallery");
        assertTrue(BackTest.shown(main) instanceof GalleryMain);
        BackTest.drawer(main, "Change PIN");
        Intent pin = next();
        assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("changepassword", pin.getStringExtra("type"));
        BackTest.drawer(main, "Settings");
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        BackTest.drawer(main, "Share");
        // Share starts a chooser, whose EXTRA_INTENT holds the SEND intent with the store link.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("market://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        BackTest.drawer(main, "Support");
        Intent mail = next();
        assertEquals("message/rfc822", mail.getType());
        // The mail intent has one recipient address.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        BackTest.drawer(main, "Rate us");
        assertEquals("market://" + STORE, next().getDataString());
    }

    @Test
    public void rateUsOpensTheWebPageAndSupportTellsWhereNoAppAnswers() throws Exception {
        MainActivity main = BackTest.start();
        // With checkActivities on, starting an intent nothing resolves throws
        // ActivityNotFoundException. The market link and the mail intent then fail, while the web
        // page resolves to the one browser registered below.
        shadowOf(Host.app()).checkActivities(true);
        String page = "https://play.google.com/store/apps/" + STORE;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        BackTest.drawer(main, "Rate us");
        assertEquals(page, next().getDataString());
        BackTest.drawer(main, "Support");
        assertEquals("No mail app found.", ShadowToast.getTextOfLatestToast());
    }

    /** Reordered rows (as another translation or array order would give) keep their actions. */
    @Test
    @SuppressWarnings("unchecked")
    public void picksTheActionByTitleNotPosition() throws Exception {
        MainActivity main = BackTest.start();
        Field titles = MainActivity.class.getDeclaredField("navTitles");
        Field items = MainActivity.class.getDeclaredField("navigationItemArray");
        titles.setAccessible(true);
        items.setAccessible(true);
        // Arrays.asList is backed by the array, so this reverses navTitles in place. Reversing the
        // items too keeps each title paired with its item, and notifyDataSetChanged redraws the
        // rows.
        Collections.reverse(Arrays.asList((String[]) titles.get(main)));
        Collections.reverse((List<NavigationItemModel>) items.get(main));
        ((RecyclerView) main.findViewById(R.id.nav_recyclerView)).getAdapter().notifyDataSetChanged();
        // Settings is now at a different position, yet it still opens SettingActivity.
        BackTest.drawer(main, "Settings");
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }
}
