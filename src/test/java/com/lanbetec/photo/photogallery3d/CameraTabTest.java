/*
 * Tests the Camera tab grid. Pictures under DCIM, including its subfolders, are grouped under day
 * headers with the newest first, and one ad row follows the first day. Other tests cover a video
 * tap that opens an external player through a content URI, and the multi-select action mode with
 * its count, share and delete. Lock or unlock appears in that menu depending on
 * GalleryMain.FromNavigate, and a saved effect index maps to a TransitionEffect. rows reads the
 * grid through its adapter's view types, cell fetches a bound view by adapter position, and tab
 * finds the CameraTab among the child fragments. FileProvider's root cache is cleared before each
 * test.
 */
package com.lanbetec.photo.photogallery3d;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Fragments.GalleryMain;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.CameraTab;
import com.lanbetec.photo.photogallery3d.ImageViewer.SelectEffect;
import com.lanbetec.photo.photogallery3d.ImageViewer.ViewPagerEffect.TransitionEffect;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
    /** Local noon of 10 Jun 2024, so nearby hours stay on one day in any time zone. */
    static final long NOON = new GregorianCalendar(2024, 5, 10, 12, 0).getTimeInMillis();
    /**
     * One day in milliseconds (86,400,000); because it is a long, sums such as NOON + 3 * DAY are
     * long too.
     */
    static final long DAY = 24 * 3600 * 1000L;

    static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.Image_recyclerview);
    }

    static View cell(MainActivity main, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // tests only pass positions that are on screen.
        return grid(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static CameraTab tab(MainActivity main) {
        // CameraTab is a child fragment, so each top-level fragment's child manager is searched
        // one level down.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof CameraTab) return (CameraTab) child;
            }
        }
        throw new AssertionError("no Camera tab");
    }

    /** The grid rows: H:title for a day header, f for a file, ad for the ad row. */
    static String rows(MainActivity main) {
        StringBuilder s = new StringBuilder();
        RecyclerView grid = grid(main);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // View type 0 is a file, 2 is the ad row, and any other type is a day header, whose
            // title is read from its bound view, e.g. "H:10 Jun 2024 f f ad".
            int type = grid.getAdapter().getItemViewType(i);
            s.append(type == 0 ? "f" : type == 2 ? "ad"
                    : "H:" + ((TextView) cell(main, i).findViewById(R.id.headerTitle)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /** FileProvider keeps each authority's roots in a static cache; every test has a new storage root. */
    @Before
    public void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is made accessible and read with a null instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void daysGroupNewestFirstWithOneAdRow() throws Exception {
        // a.jpg is an hour before b.png on the same day. b sits in a DCIM subfolder and still
        // counts, while the Pictures file is left out, giving one header, two files and the ad
        // row.
        File a = Host.picture("DCIM/Camera/a.jpg", NOON - 3600000);
        File b = Host.picture("DCIM/Sub/b.png", NOON);
        Host.picture("Pictures/elsewhere.jpg", NOON);
        assertEquals("H:10 Jun 2024 f f ad", rows(Host.launch().get()));

        // Adds c.jpg on 8 Jun and d.jpg on 13 Jun. The ad row then follows the first day's group
        // rather than the end, and within 10 Jun the noon file b comes before a.
        File c = Host.picture("DCIM/Camera/c.mp4", NOON - 2 * DAY);
        File d = Host.picture("DCIM/Camera/d.jpg", NOON + 3 * DAY);
        MainActivity main = Host.launch().get();
        assertEquals("H:13 Jun 2024 f ad H:10 Jun 2024 f f H:08 Jun 2024 f", rows(main));
        // The files' order shows in the list the viewer gets on a tap.
        cell(main, 1).performClick();
        ArrayList<String> expected = new ArrayList<>();
        for (File f : new File[]{d, b, a, c}) expected.add(f.getAbsolutePath());
        assertEquals(expected, PreferencesUtils.getStringImageList(main));
    }

    @Test
    public void videoOpensInExternalPlayer() throws Exception {
        Host.picture("DCIM/Camera/clip.mp4", NOON);
        MainActivity main = Host.launch().get();
        // Position 0 is the day header, so position 1 is the only file, the video.
        cell(main, 1).performClick();
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // The content URI is the provider authority, then "external", then the file's path under
        // external storage.
        assertEquals("content://com.lanbetec.photo.photogallery3d.provider/external/DCIM/Camera/clip.mp4", intent.getDataString());
    }

    @Test
    public void selectionCountsSelectsADaySharesAndDeletes() throws Exception {
        File a = Host.picture("DCIM/Camera/a.jpg", NOON);
        File b = Host.picture("DCIM/Camera/b.jpg", NOON - 3600000);
        File c = Host.picture("DCIM/Camera/c.jpg", NOON - DAY);
        MainActivity main = Host.launch().get();
        // Grid here: 0 header 10 Jun, 1 a, 2 b, 3 ad, 4 header 9 Jun, 5 c. The long press on a
        // starts selection, and performLongClick returns true because it was handled.
        assertTrue(cell(main, 1).performLongClick());
        Host.idle();
        TextView count = main.findViewById(R.id.item_count);
        assertEquals("1", count.getText().toString());
        // Tapping a header toggles its whole day: header 0 adds b (2), header 4 adds c (3), and
        // header 0 again drops a and b, leaving only c (1).
        cell(main, 0).performClick();
        Host.idle();
        assertEquals("2", count.getText().toString());
        cell(main, 4).performClick();
        Host.idle();
        assertEquals("3", count.getText().toString());
        cell(main, 0).performClick();
        Host.idle();
        assertEquals("1", count.getText().toString());

        CameraTab tab = tab(main);
        // Share sends a chooser whose inner SEND_MULTIPLE intent carries one stream for the one
        // selected file.
        tab.mActionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        tab.mActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Delete asks for confirmation first, so the dialog's positive button must be clicked
        // before anything is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runServices();
        assertFalse(c.exists());
        assertTrue(a.exists() && b.exists());
        // The delete shows a ProgressDialog, which is gone once the work has run.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only c lived on 9 Jun, so that header disappears with it.
        assertEquals("H:10 Jun 2024 f f ad", rows(main));
    }

    @Test
    public void actionModeOffersLockOnCameraAndAlbumUnlockElsewhere() throws Exception {
        Host.picture("DCIM/Camera/a.jpg", NOON);
        MainActivity main = Host.launch().get();
        for (String tabName : new String[]{"PrivateAlbum", "Album", "Camera"}) {
            // FromNavigate is a static field the action mode reads, so it is set before each long
            // press opens the mode.
            GalleryMain.FromNavigate = tabName;
            cell(main, 1).performLongClick();
            Host.idle();
            Menu menu = tab(main).mActionMode.getMenu();
            boolean lock = !tabName.equals("PrivateAlbum");
            // The tab name is the assertion message, so a failure tells which pass broke.
            assertEquals(tabName, lock, menu.findItem(R.id.menu_lock).isVisible());
            assertEquals(tabName, !lock, menu.findItem(R.id.menu_unlock).isVisible());
            // The same cell is long-pressed again before the next pass.
            cell(main, 1).performLongClick();
            Host.idle();
        }
    }

    @Test
    public void effectIndexMapsToEffectWithDefaultOutsideTheList() {
        SelectEffect selectEffect = new SelectEffect(Host.app());
        // Saved indexes: -1 and 16 fall outside the list and 0 also maps to Default, while 15
        // gives SlowBackground.
        int[] saved = {-1, 0, 15, 16};
        TransitionEffect[] expected = {TransitionEffect.Default, TransitionEffect.Default,
                TransitionEffect.SlowBackground, TransitionEffect.Default};
        for (int i = 0; i < saved.length; i++) {
            // One SelectEffect instance sees every new saved value, so getTransitionEffect reads
            // the preference on each call rather than once at construction.
            PreferencesUtils.saveToPreference(Host.app(), "selecteffect", saved[i]);
            assertEquals(expected[i], selectEffect.getTransitionEffect());
        }
    }
}
