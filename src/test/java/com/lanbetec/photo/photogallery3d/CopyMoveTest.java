/*
 * Drives CopyMoveActivity, opened from an album's menu in MainActivity or built directly with a
 * "currentPath" extra naming the target folder. Tests select images in its grid, press copy or
 * move, and check the files on disk, the progress dialog and that the activity finishes.
 * CopyService is made unbindable before each test, so its work is driven by Host.runServices. For
 * a removable card, the Card shadow puts a second app files folder under a temporary root. Tree
 * serves that root as a document tree, so tests can follow the permission guide, answer the tree
 * picker, and check that the URI saved under "URI" is then used to copy. AlbumTest's helpers and
 * time constant are reused.
 */
package com.lanbetec.photo.photogallery3d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.FilesListAdapter;
import com.lanbetec.photo.photogallery3d.Services.CopyService;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add photos to an album by Copy or Move, and SD-card access through the tree picker. */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {
    static File root() {
        // Host.picture paths are relative to this root, as the checks on Pictures/Trips show.
        return Environment.getExternalStorageDirectory();
    }

    @Before
    public void host() {
        // A real bindService with flag 0 neither starts nor runs the service; Robolectric's would.
        shadowOf(Host.app()).declareComponentUnbindable(new ComponentName(Host.app(), CopyService.class));
    }

    static CopyMoveActivity addPhotos(String album) {
        Intent intent = new Intent(Host.app(), CopyMoveActivity.class).putExtra("currentPath", album);
        // setup takes the activity through create, start and resume; the service run afterwards
        // lets its grids load.
        CopyMoveActivity copy = Robolectric.buildActivity(CopyMoveActivity.class, intent).setup().get();
        Host.runServices();
        return copy;
    }

    /** Taps the n-th cell (a header is cell 0) of the file grid under the given view. */
    static void select(Activity activity, int in, int n) {
        // The activity holds more than one Image_recyclerview, in the pager and in the album
        // frame, so the search starts inside the given container. n is a child index, not an
        // adapter position.
        RecyclerView grid = activity.findViewById(in).findViewById(R.id.Image_recyclerview);
        grid.getChildAt(n).performClick();
        Host.idle();
    }

    @Test
    public void albumMenuAddPhotosCopiesSelectedImagesIntoTheAlbum() throws Exception {
        File a = Host.picture("DCIM/Camera/a.jpg", AlbumTest.NOW);
        Host.picture("DCIM/Camera/b.jpg", AlbumTest.NOW - 1000);
        Host.picture("Pictures/Trips/c.jpg", AlbumTest.NOW - 2000);
        ActivityController<MainActivity> main = AlbumTest.open();
        // The currentPath check below shows album row 1 is the Trips folder.
        AlbumTest.tap(main.get(), R.id.album_recyclerview, 1);
        AlbumTest.menu(main.get(), R.id.menu_add_photos);
        CopyMoveActivity copy = Host.follow(CopyMoveActivity.class);
        Host.runServices();
        assertEquals(new File(root(), "Pictures/Trips").getPath(), copy.currentPath);

        // Child 1 is a.jpg, the newest picture after the day header.
        select(copy, R.id.copy_viewpager, 1);
        copy.findViewById(R.id.btn_copy).performClick();
        // The progress dialog is up while the copy waits for the service; running it dismisses the
        // dialog and finishes the activity.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Host.runServices();
        assertFalse(progress.isShowing());
        assertTrue(copy.isFinishing());
        // A copy leaves the source in place.
        assertTrue(a.exists());
        assertTrue(new File(root(), "Pictures/Trips/a.jpg").exists());
        // Pausing and resuming MainActivity reloads the open album, so the copied file shows up in
        // its grid.
        main.pause().resume();
        Host.runServices();
        RecyclerView album = main.get().findViewById(R.id.frame_ly).findViewById(R.id.Image_recyclerview);
        assertEquals(4, album.getAdapter().getItemCount()); // day header, a.jpg, c.jpg, ad row
    }

    @Test
    public void moveFromAnAlbumOfTheAlbumsTabRemovesTheSource() throws Exception {
        File a = Host.picture("DCIM/Camera/a.jpg", AlbumTest.NOW);
        Host.picture("Pictures/Trips/c.jpg", AlbumTest.NOW);
        CopyMoveActivity copy = addPhotos(new File(root(), "Pictures/Trips").getPath());
        ((ViewPager) copy.findViewById(R.id.copy_viewpager)).setCurrentItem(1);
        Host.runServices();
        assertEquals("Trips (1);Camera (1);", AlbumTest.cells(copy));
        // Row 1 is Camera; its child 1 in frame_ly is a.jpg.
        AlbumTest.tap(copy, R.id.album_recyclerview, 1);
        select(copy, R.id.frame_ly, 1);
        copy.findViewById(R.id.btn_move).performClick();
        Host.runServices();
        assertTrue(copy.isFinishing());
        // A move deletes the source once the target is written.
        assertFalse(a.exists());
        assertTrue(new File(root(), "Pictures/Trips/a.jpg").exists());
    }

    @Test
    public void selectedImageGoneWhileAwayLeavesAnEmptyGridAndNoSelection() throws Exception {
        File a = Host.picture("DCIM/Camera/a.jpg", AlbumTest.NOW);
        Intent intent = new Intent(Host.app(), CopyMoveActivity.class).putExtra("currentPath", root().getPath());
        ActivityController<CopyMoveActivity> copy = Robolectric.buildActivity(CopyMoveActivity.class, intent).setup();
        Host.runServices();
        select(copy.get(), R.id.copy_viewpager, 1);
        copy.pause();
        // The selected file is deleted while the activity is paused, so the reload on resume must
        // drop both the cell and the selection.
        a.delete();
        copy.resume();
        Host.runServices();
        RecyclerView grid = copy.get().findViewById(R.id.copy_viewpager).findViewById(R.id.Image_recyclerview);
        // No children at all: with no files left there is not even a day header.
        assertEquals(0, grid.getChildCount());
        assertEquals(0, ((FilesListAdapter) grid.getAdapter()).getSelectedItems().size());
    }

    /** A removable card: the second app files folder lies on it. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Card extends ShadowContextImpl {
        static File root;

        /**
         * Replaces the method on every context for tests that list this shadow, so the app sees a
         * second storage under Card.root, which tests set before building an activity.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry is the normal primary folder from the shadowed context; the second
            // is a path under the card root.
            return new File[]{getExternalFilesDir(type), new File(root, "Android/data/app/files")};
        }
    }

    /** The card's document tree, one document per file with its path as id. */
    public static class Tree extends ContentProvider {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The document id is an absolute file path, turned straight back into a File.
            File file = new File(DocumentsContract.getDocumentId(uri));
            MatrixCursor cursor = new MatrixCursor(projection);
            // A child-documents URI ends in "/children" and lists the folder's files; any other
            // URI returns one row for the document itself.
            for (File row : uri.getPath().endsWith("/children") ? file.listFiles() : new File[]{file}) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    // Every row reports its path as id, its name, the directory MIME type, and
                    // FLAG_DIR_SUPPORTS_CREATE for any other column, so every document looks like
                    // a folder that accepts new files.
                    values[i] = projection[i].equals(Document.COLUMN_DOCUMENT_ID) ? row.getPath()
                            : projection[i].equals(Document.COLUMN_DISPLAY_NAME) ? row.getName()
                            : projection[i].equals(Document.COLUMN_MIME_TYPE) ? Document.MIME_TYPE_DIR
                            : (Object) Document.FLAG_DIR_SUPPORTS_CREATE;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only query is used by these tests; the other operations do nothing.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @Config(shadows = Card.class)
    public void cardFolderNeedsTheTreePickerWhoseUriIsSavedAndUsed() throws Exception {
        Card.root = RuntimeEnvironment.getTempDirectory().create("card").toFile();
        File album = new File(Card.root, "Pictures/Sd");
        // Both Pictures/Sd and Pictures get a DummyFile directory.
        new File(album, "DummyFile").mkdirs(); // the card's folders can't be written directly
        new File(album.getParentFile(), "DummyFile").mkdirs();
        Host.picture("DCIM/Camera/a.jpg", AlbumTest.NOW);
        CopyMoveActivity copy = addPhotos(album.getPath());
        select(copy, R.id.copy_viewpager, 1);
        copy.findViewById(R.id.btn_copy).performClick();
        // With no saved tree URI, the first copy press shows this toast and a guide naming the
        // parent folder, Pictures, on the card.
        assertEquals("Please give a permission for file operation", ShadowToast.getTextOfLatestToast());
        MaterialDialog guide = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView text = guide.getCustomView().findViewById(R.id.description);
        assertTrue(text.getText().toString().contains("to change " + album.getParent()));
        // The guide's positive button launches the tree picker for a result.
        guide.getActionButton(DialogAction.POSITIVE).performClick();
        Intent picker = shadowOf(copy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // Registers Tree under the authority "tree", so the tree URI built below resolves to it.
        Robolectric.buildContentProvider(Tree.class).create("tree");
        Uri tree = DocumentsContract.buildTreeDocumentUri("tree", Card.root.getPath());
        // Returns the card root's tree with read and write grants, as the picker would; the
        // activity stores it under "URI".
        shadowOf(copy).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), PreferencesUtils.getValueFromPreference(copy, String.class, "URI", null));
        // With a tree saved, the same button now copies instead of asking.
        copy.findViewById(R.id.btn_copy).performClick();
        Host.runServices();
        assertTrue(new File(album, "a.jpg").exists());
    }

    @Test
    @Config(shadows = Card.class)
    public void mainScreenGuideOpensThePickerAndSavesTheTree() throws Exception {
        Card.root = RuntimeEnvironment.getTempDirectory().create("card").toFile();
        File folder = new File(Card.root, "Pictures");
        new File(folder, "DummyFile").mkdirs();
        // Storage permission is granted before MainActivity is built.
        Host.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkFolder gives 2 for this card folder with no saved tree and opens the guide dialog
        // used next.
        assertEquals(2, new MainActivityHelper(main).checkFolder(folder));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("tree", Card.root.getPath());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), PreferencesUtils.getValueFromPreference(main, String.class, "URI", null));
    }
}
