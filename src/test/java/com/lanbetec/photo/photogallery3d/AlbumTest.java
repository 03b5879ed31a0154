/*
 * Robolectric tests of the Album tab. Each test builds pictures and folders on emulated external
 * storage, launches the app, switches to page 1 of the ViewPager and runs the queued services. It
 * then reads the grid's album_detail labels as one string such as "Camera (2);Trips (1);". The
 * helpers drive taps, toolbar menu actions and Back the way a user would. Each test runs services
 * after such a step so that rescans finish before anything is asserted.
 */
package com.lanbetec.photo.photogallery3d;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Album tab: grid of folders, open and Back, sort, new album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * DAY is 86,400,000 ms. NOW is fixed once, so pictures created in the same test share one
     * timestamp and differ only by whole days.
     */
    static final long DAY = 24 * 3600 * 1000L, NOW = System.currentTimeMillis();

    /** Launches the app from the splash and shows the Album tab. */
    static ActivityController<MainActivity> open() {
        // Page 1 of the ViewPager is the Album tab; running the services afterwards lets the album
        // scan finish before anything is read.
        ActivityController<MainActivity> main = Host.launch();
        ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.runServices();
        return main;
    }

    static String cells(Activity root) {
        RecyclerView grid = root.findViewById(R.id.album_recyclerview);
        String s = "";
        // Only laid-out children are read, so the string follows the on-screen order and leaves
        // out rows scrolled off screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            s += ((TextView) grid.getChildAt(i).findViewById(R.id.album_detail)).getText() + ";";
        }
        return s;
    }

    static void tap(Activity root, int grid, int i) {
        ((RecyclerView) root.findViewById(grid)).getChildAt(i).performClick();
        Host.runServices();
    }

    /**
     * Invalidating and idling first rebuilds the toolbar menu for the tab now shown, so the item
     * id resolves against that tab's menu.
     */
    static void menu(MainActivity main, int id) {
        main.invalidateOptionsMenu();
        Host.idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Host.idle();
    }

    static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.runServices();
    }

    /**
     * The modified time is set after mkdirs so that the date sorts see the value given here.
     */
    static File dir(String path, long modified) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        dir.mkdirs();
        dir.setLastModified(modified);
        return dir;
    }

    @Test
    public void foldersShowAsAlbumsThatOpenAndBackReturns() throws Exception {
        Host.picture("DCIM/Camera/a.jpg", NOW);
        Host.picture("DCIM/Camera/b.jpg", NOW);
        Host.picture("Pictures/Trips/c.jpg", NOW);
        dir("Pictures/Empty", NOW);
        MainActivity main = open().get();
        assertEquals("Camera (2);Trips (1);Empty (0);", cells(main));
        RecyclerView grid = main.findViewById(R.id.album_recyclerview);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.empty_view).getVisibility());

        tap(main, R.id.album_recyclerview, 1);
        assertNull(main.findViewById(R.id.album_recyclerview));
        RecyclerView album = main.findViewById(R.id.frame_ly).findViewById(R.id.Image_recyclerview);
        // One file gives three rows: the day header, the picture and the ad row.
        assertEquals(3, album.getAdapter().getItemCount()); // day header, c.jpg, ad row
        back(main);
        assertEquals("Camera (2);Trips (1);Empty (0);", cells(main));
    }

    @Test
    public void sortDialogAppliesEachOfSixOrdersAndSavesIt() throws Exception {
        for (int i = 0; i < 3; i++) {
            Host.picture("Pictures/Bee/" + i + ".jpg", NOW - 3 * DAY);
        }
        Host.picture("Pictures/apple/a.jpg", NOW);
        Host.picture("Pictures/apple/b.jpg", NOW);
        Host.picture("Pictures/Cat/c.jpg", NOW - DAY);
        dir("Pictures/Empty", NOW - 2 * DAY);
        MainActivity main = open().get();
        int[] fields = {R.id.numberofphotos, R.id.lastmodified, R.id.name};
        String[] orders = {"Bee (3);apple (2);Cat (1);Empty (0);", "Empty (0);Cat (1);apple (2);Bee (3);",
                "apple (2);Cat (1);Empty (0);Bee (3);", "Bee (3);Empty (0);Cat (1);apple (2);",
                "Empty (0);Cat (1);Bee (3);apple (2);", "apple (2);Bee (3);Cat (1);Empty (0);"};
        // The field is sort / 2 and even indices are descending. For example, sort 3 is fields[1]
        // (last modified) ascending, which gives Bee, Empty, Cat, apple. Name order ignores case,
        // so apple sorts before Bee.
        for (int sort = 0; sort < 6; sort++) {
            menu(main, R.id.menu_sortfolder);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getCustomView().findViewById(fields[sort / 2]).performClick();
            dialog.getCustomView().findViewById(sort % 2 == 0 ? R.id.descending : R.id.ascending).performClick();
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Host.idle();
            assertEquals(sort, (int) PreferencesUtils.getValueFromPreference(main, Integer.class, "selectedsort", -1));
            assertEquals(orders[sort], cells(main));
        }
        tap(main, R.id.album_recyclerview, 0);
        back(main);
        assertEquals(orders[5], cells(main));
    }

    @Test
    public void countSortOrdersManyAlbums() throws Exception {
        for (int i = 0; i < 32; i++) {
            for (int j = 0; j <= i % 3; j++) {
                Host.picture(String.format("Pictures/A%02d/%d.jpg", i, j), NOW);
            }
        }
        open();
        assertEquals(32, MainActivity.albumList.size());
        for (int i = 1; i < 32; i++) {
            assertTrue(MainActivity.albumList.get(i - 1).getInnerFiles().size() >= MainActivity.albumList.get(i).getInnerFiles().size());
        }
    }

    @Test
    public void aFolderGoneBeforeTheListArrivesIsAnEmptyAlbum() throws Exception {
        Host.picture("DCIM/Camera/a.jpg", NOW);
        File gone = dir("Pictures/Gone", NOW);
        MainActivity main = open().get();
        Host.app().sendBroadcast(new Intent("refreshAlbumList"));
        Host.idle();
        // The refresh broadcast queues a scan service. Its ResultReceiver is swapped for a wrapper
        // before the service runs.
        Intent scan = shadowOf(Host.app()).peekNextStartedService();
        ResultReceiver albums = scan.getParcelableExtra("receiver");
        scan.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle list) {
                // Only code 11 triggers the delete; every result is then forwarded unchanged to
                // the original receiver.
                if (code == 11) {
                    gone.delete(); // after the scan, while the list is on its way
                }
                albums.send(code, list);
            }
        });
        Host.runServices();
        assertEquals("Camera (1);Gone (0);", cells(main));
    }

    @Test
    public void pauseLetsGoOfTheRefreshReceiver() {
        open().pause();
        assertTrue(shadowOf(Host.app()).getReceiversForIntent(new Intent("refreshAlbumList")).isEmpty());
    }

    @Test
    public void newAlbumNeedsANameIsCreatedUnderPicturesAndNotTwice() throws Exception {
        MainActivity main = open().get();
        menu(main, R.id.menu_newfolder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_rename);
        name.setText("  ");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Please enter a name", name.getError().toString());

        name.setText("Holiday");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // The toast arrives later, so waitFor polls for its text rather than reading it once.
        Host.waitFor(() -> "Album Created.".equals(ShadowToast.getTextOfLatestToast()));
        Host.runServices();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Holiday").isDirectory());
        assertEquals("Holiday (0);", cells(main));

        menu(main, R.id.menu_newfolder);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_rename)).setText("Holiday");
        dialog.findViewById(R.id.dialog_ok).performClick();
        Host.waitFor(() -> "An album with this name already exists.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void groupingCountsEachFolderAndListsOnlyEmptyFoldersUnderPictures() throws Exception {
        Host.picture("Pictures/Trips/c.JPG", NOW);
        Host.picture("Pictures/Trips/d.mp4", NOW);
        Host.picture("Pictures/Trips/Day1/e.png", NOW);
        Host.picture("Pictures/Docs/readme.txt", NOW);
        Host.picture(".hidden/f.jpg", NOW);
        Host.picture("Android/g.jpg", NOW);
        dir("Pictures/Trips/Empty2", NOW);
        dir("DCIM/Nothing", NOW);
        dir("Pictures/Empty", NOW);
        PreferencesUtils.saveToPreference(Host.app(), "selectedsort", 5);
        assertEquals("Day1 (1);Empty (0);Trips (2);", cells(open().get()));
    }
}
