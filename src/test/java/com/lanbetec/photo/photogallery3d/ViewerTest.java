/*
 * Robolectric tests of the image viewer, opened in three ways: from a tapped camera grid row, from
 * another app's file Uri, and from a content Uri that the Media provider below answers. The
 * helpers are shared by the tests: openFromGrid seeds photos and opens the viewer, shownPage finds
 * the page on screen, halfSwipe drags and hands back the page that was shown, and more with choose
 * drive the overflow menu. The "selecteffect" preference picks the swipe effect, and the tests
 * check it by the shown page's alpha or rotation halfway through a drag.
 */
package com.lanbetec.photo.photogallery3d;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanbetec.photo.photogallery3d.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import static com.lanbetec.photo.photogallery3d.CameraTabTest.DAY;
import static com.lanbetec.photo.photogallery3d.CameraTabTest.NOON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /** Three photos, rows H a b ad H c; taps the grid row and follows to the viewer. */
    static ImageViewerActivity openFromGrid(int row) throws Exception {
        // Photo b is an hour older than a and c one DAY older, so the grid rows run header, a, b,
        // ad, header, c: row 1 is a and row 2 is b.
        Host.picture("DCIM/Camera/a.jpg", NOON);
        Host.picture("DCIM/Camera/b.jpg", NOON - 3600000);
        Host.picture("DCIM/Camera/c.jpg", NOON - DAY);
        MainActivity main = Host.launch().get();
        CameraTabTest.cell(main, row).performClick();
        ImageViewerActivity viewer = Host.follow(ImageViewerActivity.class);
        Host.idle();
        return viewer;
    }

    static String text(ImageViewerActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /** Drags the pager half a page to the left and returns the shown page's transform. */
    static View halfSwipe(ViewPager pager) {
        // The page is found before dragging, because after the drag the scroll offset has moved
        // and shownPage would match another child.
        View shown = shownPage(pager);
        pager.beginFakeDrag();
        // A negative offset of half the width drags toward the next page, leaving the shown page
        // halfway out when its transform is read.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        return shown;
    }

    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset; if
            // no child matches, for example before layout, the helper fails the test.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    static PopupMenu more(ImageViewerActivity viewer) {
        viewer.findViewById(R.id.ic_more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(PopupMenu popup, int id) {
        // The popup's own item listener is called with the item found by id, standing in for a tap
        // on that entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    @Test
    public void tappedPhotoOpensAtItsPageAndSwipesWithSavedEffect() throws Exception {
        // The effect is saved before the viewer is built; with effect 1 the shown page is half
        // faded, alpha 0.5, at half a drag.
        PreferencesUtils.saveToPreference(Host.app(), "selecteffect", 1);
        ImageViewerActivity viewer = openFromGrid(2);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Row 2 is photo b, the second of three photos, so the viewer opens at page index 1 and
        // the counter reads 2 / 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", text(viewer, R.id.imagecount));
        View top = viewer.findViewById(R.id.layout_top);
        // Each tap on the page toggles the top bar, first hiding it and then showing it again.
        shownPage(pager).performClick();
        assertEquals(View.GONE, top.getVisibility());
        shownPage(pager).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(0.5f, halfSwipe(pager).getAlpha(), 0.01f);
        viewer.findViewById(R.id.id_back_arrow).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void moreMenuSetsEffectShowsInfoAndDeleteDropsThePage() throws Exception {
        ImageViewerActivity viewer = openFromGrid(1);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Set-as stays hidden for photos opened from the gallery; the test with another app's
        // image finds it visible.
        assertFalse(more(viewer).getMenu().findItem(R.id.setas).isVisible());

        choose(more(viewer), R.id.effect);
        MaterialDialog effects = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming index 2 stores selecteffect 2, and with that effect the shown page turns to
        // -10 degrees at half a drag.
        effects.setSelectedIndex(2);
        effects.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, (int) PreferencesUtils.getValueFromPreference(viewer, Integer.class, "selecteffect", -1));
        assertEquals(-10f, halfSwipe(pager).getRotation(), 0.01f);

        choose(more(viewer), R.id.moreinfo);
        Dialog info = ShadowDialog.getLatestDialog();
        String message = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Name: a.jpg"));

        // The path of the first listed image, photo a, is kept so its file can be checked once the
        // delete has run.
        File a = new File(PreferencesUtils.getStringImageList(viewer).get(0));
        // Going back to page 0 undoes whatever page the half drag left selected, so share and
        // delete both act on photo a.
        pager.setCurrentItem(0, false);
        viewer.findViewById(R.id.share).performClick();
        // The started activity is a chooser; the send intent it wraps carries one stream, the
        // photo on screen.
        Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        viewer.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runServices();
        assertFalse(a.exists());
        // With a deleted, pages b and c remain, so the adapter holds 2 pages and the counter shows
        // 1 / 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1 / 2", text(viewer, R.id.imagecount));
    }

    @Test
    public void backArrowClosesAViewerWithNoImages() {
        // The "outer" view type with no data gives the viewer no images, and the back arrow must
        // still finish it.
        Intent other = new Intent(Host.app(), ImageViewerActivity.class).putExtra("viewImageType", "outer");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, other).setup().get();
        viewer.findViewById(R.id.id_back_arrow).performClick();
        assertTrue(viewer.isFinishing());
    }

    static File png(String path) throws Exception {
        File photo = Host.picture(path, NOON);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 5 by 3 PNG is written over the seeded file so that Glide decodes a picture
            // and does not show its error image.
            Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The media store: every row's _data is the path set here. */
    public static class Media extends CopyMoveTest.Tree {
        /**
         * The field is static because Robolectric builds the provider itself, so the test sets the
         * path before that happens.
         */
        static String data;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The single row holds only the stored path, so a query is expected to ask for one
            // column, the _data path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{data});
            return cursor;
        }
    }

    @Test
    public void imageFromAnotherAppShowsAndOffersSetAs() throws Exception {
        File photo = png("Download/p.png");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/png");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, view).setup().get();
        Host.idle();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // A file Uri from another app gives one page, and the counter reads 1 / 1.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1 / 1", text(viewer, R.id.imagecount));
        ImageView page = (ImageView) shownPage(pager);
        // Glide gives the decoded photo, not the error image.
        Host.waitFor(() -> page.getDrawable() instanceof GlideBitmapDrawable);

        PopupMenu popup = more(viewer);
        // Set-as is offered for an image from another app, and the intent it starts points at the
        // same file Uri.
        assertTrue(popup.getMenu().findItem(R.id.setas).isVisible());
        choose(popup, R.id.setas);
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(photo), setAs.getData());
    }

    @Test
    public void mediaStoreImageFromAnotherAppShowsItsPicture() throws Exception {
        Media.data = png("Pictures/m.png").getPath();
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/images/media/7"), "image/*");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, view).setup().get();
        Host.idle();
        ImageView page = (ImageView) shownPage(viewer.findViewById(R.id.pager));
        // A decoded drawable means the viewer turned the content Uri into the file path from the
        // _data column and loaded that file.
        Host.waitFor(() -> page.getDrawable() instanceof GlideBitmapDrawable);
    }
}
