/*
 * Robolectric tests of what the back key does in MainActivity. On a top-level gallery tab, the
 * first press shows a "press again" toast and the second finishes the activity. Inside an album,
 * with a selection, or on a screen reached from the drawer, back steps out one level instead.
 * start seeds two pictures and launches the app, back sends one full key press, and drawer and
 * shown let tests move between screens and check which fragment fills the frame. Each test checks
 * views, toasts and isFinishing only after Host.idle or Host.runServices.
 */
package com.lanbetec.photo.photogallery3d;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Fragments.GalleryMain;
import com.lanbetec.photo.photogallery3d.Fragments.FilesGridAdapter;
import com.lanbetec.photo.photogallery3d.GooglePhotos.GooglePhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    /** Starts the app from the launcher with one camera photo and one album. */
    static MainActivity start() throws Exception {
        // The two pictures sit in different folders, so the Camera tab has a photo and the albums
        // page has at least one album row to open.
        Host.picture("DCIM/Camera/a.jpg", System.currentTimeMillis());
        Host.picture("Pictures/Trip/b.jpg", System.currentTimeMillis());
        return Host.launch().get();
    }

    static void back(MainActivity main) {
        // The framework's Activity starts tracking back on the down event and calls onBackPressed
        // only on a tracked up event, so both halves are needed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    /** Opens the drawer and taps the row with this title. */
    static void drawer(MainActivity main, String title) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Advances the main looper one second so the drawer's opening animation and the row layout
        // finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView nav = main.findViewById(R.id.nav_recyclerView);
        // Scans only laid-out children and matches the shown text, so a row is found by its title
        // even if its position changes.
        for (int i = 0; i < nav.getChildCount(); i++) {
            View row = nav.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_NavTitle);
            if (text != null && text.getText().toString().equals(title)) {
                // Host.tap is given the adapter position, not the child index, since the two can
                // differ.
                Host.tap(nav, nav.getChildAdapterPosition(row));
                return;
            }
        }
        // Fails the test with the title it looked for.
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * Shared by both tab tests: the first press must only warn and leave the activity alive, and
     * the second must finish it.
     */
    static void firstBackWarnsSecondQuits(MainActivity main) {
        back(main);
        assertEquals("Press back again to quit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * The fragment now in the R.id.frame container tells the gallery apart from other drawer
     * screens.
     */
    static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void cameraTabFirstBackWarnsSecondQuits() throws Exception {
        firstBackWarnsSecondQuits(start());
    }

    @Test
    public void albumTabFirstBackWarnsSecondQuits() throws Exception {
        MainActivity main = start();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the page change settle before back is pressed on the second page.
        Host.idle();
        firstBackWarnsSecondQuits(main);
    }

    @Test
    public void backInsideAnAlbumReturnsToTheAlbums() throws Exception {
        MainActivity main = start();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.idle();
        RecyclerView albums = main.findViewById(R.id.album_recyclerview);
        // Opens the first album; once its content replaces the list, album_recyclerview is no
        // longer in the view tree, which the next check relies on.
        albums.getChildAt(0).performClick();
        Host.runServices();
        assertNull(main.findViewById(R.id.album_recyclerview));
        back(main);
        assertNotNull(main.findViewById(R.id.album_recyclerview));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClearsTheSelection() throws Exception {
        MainActivity main = start();
        RecyclerView grid = main.findViewById(R.id.Image_recyclerview);
        View photo = null;
        // Cell 0 is a day header without R.id.mainlayout, so this walks forward to the first photo
        // cell.
        for (int i = 0; photo == null; i++) {
            photo = grid.getChildAt(i).findViewById(R.id.mainlayout);
        }
        // A long press starts multi-select with that photo as the only checked item.
        photo.performLongClick();
        Host.idle();
        FilesGridAdapter adapter = (FilesGridAdapter) grid.getAdapter();
        assertEquals(1, adapter.getCheckedItemPositions().size());
        // With a selection active, back clears it and turns multi-select off instead of warning or
        // quitting.
        back(main);
        assertEquals(0, adapter.getCheckedItemPositions().size());
        assertFalse(adapter.isMultiSelected());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backAwayFromTheGalleryReturnsToIt() throws Exception {
        MainActivity main = start();
        drawer(main, "Google Photos");
        // A volume key sent while Google Photos is shown must leave that screen in place.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Host.idle();
        assertTrue(shown(main) instanceof GooglePhotos);
        // Back from a drawer screen returns to the gallery on its Camera tab without the quit
        // warning.
        back(main);
        assertTrue(shown(main) instanceof GalleryMain);
        assertEquals("Camera", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(main.isFinishing());
        // Back on the gallery then follows the usual warn-then-quit pair.
        back(main);
        back(main);
        assertTrue(main.isFinishing());
    }
}
