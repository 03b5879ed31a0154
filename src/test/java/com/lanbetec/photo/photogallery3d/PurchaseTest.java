/*
 * Checks the Remove ads entry in the drawer and toolbar menus before and after a purchase. Before
 * one, each way of asking ends in the UNPAID toast and the entry stays. The purchase is delivered
 * by calling the billing handler's onProductPurchased through reflection. The test then checks the
 * PREF_IN_APP flag, the blanked ad unit preferences and the hidden entries on both tabs and after
 * a fresh launch. menu() idles first, so the toolbar menu reflects the latest state.
 */
package com.lanbetec.photo.photogallery3d;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.InnerAppPurchase.BillingProcessor;
import com.lanbetec.photo.photogallery3d.InnerAppPurchase.TransactionDetails;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The toast shown when Remove ads is chosen and no purchase goes through.
     */
    private static final String UNPAID = "Error! Please try again...";

    private static Menu menu(MainActivity main) {
        Host.idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Moves to tab 1 and checks its new folder item, so the Remove ads checks that follow are made
     * on that tab's menu.
     */
    private static void albumTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.idle();
        assertNotNull(menu(main).findItem(R.id.menu_newfolder));
    }

    private static boolean paid() {
        // The purchased flag, false until a purchase saves it.
        return PreferencesUtils.getValueFromPreference(Host.app(), Boolean.class, "PREF_IN_APP", false);
    }

    @Test
    public void removeAdsFromDrawerAndMenusTellsUnpaidAndStays() throws Exception {
        MainActivity main = BackTest.start();
        BackTest.drawer(main, "Remove ads");
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        // Reset so each assert sees the toast from the action just taken, not an earlier one.
        ShadowToast.reset();
        menu(main).performIdentifierAction(R.id.menu_removeads, 0);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertTrue(menu(main).findItem(R.id.menu_removeads).isVisible());
        albumTab(main);
        ShadowToast.reset();
        menu(main).performIdentifierAction(R.id.menu_removeads, 0);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertTrue(menu(main).findItem(R.id.menu_removeads).isVisible());
        assertFalse(paid());
    }

    @Test
    public void aPurchaseSavesItBlanksTheAdsAndHidesRemoveAds() throws Exception {
        MainActivity main = BackTest.start();
        assertTrue(menu(main).findItem(R.id.menu_removeads).isVisible());
        // Ad unit values set beforehand so that the purchase blanking them can be seen.
        PreferencesUtils.saveToPreference(main, "PREF_BANNER", "banner-unit");
        PreferencesUtils.saveToPreference(main, "PREF_INTER", "inter-unit");
        // The billing service's answer to a purchase, which the stand-in never gives.
        Field purchase = MainActivity.class.getDeclaredField("innerPurchase");
        Field handler = BillingProcessor.class.getDeclaredField("handler");
        purchase.setAccessible(true);
        // Both fields are private, hence setAccessible before reading them.
        handler.setAccessible(true);
        BillingProcessor billing = ((InnerPurchase) purchase.get(main)).billingProcessor;
        ((BillingProcessor.IBillingHandler) handler.get(billing)).onProductPurchased("android.test.purchased", new TransactionDetails());

        assertTrue(paid());
        // Each ad unit comes back as an empty string rather than the null default, so it was
        // overwritten, not removed.
        assertEquals("", PreferencesUtils.getValueFromPreference(main, String.class, "PREF_BANNER", null));
        assertEquals("", PreferencesUtils.getValueFromPreference(main, String.class, "PREF_INTER", null));
        assertFalse(menu(main).findItem(R.id.menu_removeads).isVisible());
        albumTab(main);
        assertFalse(menu(main).findItem(R.id.menu_removeads).isVisible());

        // A fresh launch reads the saved flag, so the hidden entry must outlast the first
        // activity.
        MainActivity restarted = Host.launch().get();
        RecyclerView nav = restarted.findViewById(R.id.nav_recyclerView);
        View removeAds = nav.getLayoutManager().findViewByPosition(7);
        // Row 7 is checked by its title first, so the visibility assert is surely about the Remove
        // ads row.
        assertEquals("Remove ads", ((TextView) removeAds.findViewById(R.id.tv_NavTitle)).getText().toString());
        assertEquals(View.GONE, removeAds.getVisibility());
    }
}
