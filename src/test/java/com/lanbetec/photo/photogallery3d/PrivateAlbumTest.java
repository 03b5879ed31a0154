/*
 * Drives the Private tab through the whole app under Robolectric, using Host to launch, follow
 * started activities and run services. Most tests first write the PIN and security question
 * straight into preferences with savePin. They then work the screens by setting text and clicking,
 * and read results back from toasts, files, preferences and which child fragment the Private tab
 * holds. The lock view and the vault's CameraTab are looked up afresh each time, since the tab
 * swaps them as it locks and unlocks.
 */
package com.lanbetec.photo.photogallery3d;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Fragments.FilesGridAdapter;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.CameraTab;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;
import com.lanbetec.photo.photogallery3d.security.ForgotPassword;
import com.lanbetec.photo.photogallery3d.security.SecurityQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Private tab: locking media into the vault, the PIN set-up, PIN, forgot and change PIN, unlocking. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {
    /**
     * The offsets order the files by time: a newest, then a2, then b, with the stray c written
     * later as the oldest.
     */
    private static final long NOON = 1700049600000L; // a day's noon in UTC: the files below share one day anywhere

    @Before
    public void emptyVault() {
        // Deletes the vault's top-level entries before every test, so the entry counts asserted
        // below see only what that test put there; listFiles gives null while the folder doesn't
        // exist yet, and the loop condition checks that before indexing.
        File[] old = new File(LockUnlockFiles.SDCARD_PATH).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @Test
    public void lockedFilesShowInVaultAndUnlockToTheirOwnFolders() throws Exception {
        // A PIN with no security question, so opening the vault needs only 1234.
        savePin("1234", false);
        File a = Host.picture("DCIM/Camera/a.jpg", NOON + 3000);
        File b = Host.picture("DCIM/Trips/b.jpg", NOON + 2000);
        File a2 = Host.picture("DCIM/Trips/a.jpg", NOON + 2500); // a's name, another folder
        MainActivity main = Host.launch().get();
        RecyclerView grid = main.findViewById(R.id.Image_recyclerview);
        // Selects rows 1 to 3, the three pictures, passing over row 0; a long press is also what
        // starts the action mode that act needs.
        longPress(grid, 1);
        longPress(grid, 2);
        longPress(grid, 3);
        // Locking works off the UI thread, so the test waits until the locked rows are gone and
        // two rows remain.
        act((CameraTab) tab(gallery(main), CameraTab.class), R.id.menu_lock);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        FilesGridAdapter adapter = (FilesGridAdapter) grid.getAdapter();
        adapter.toggleChecked(true); // select all, once the locked rows are gone
        // Select all picks exactly the two rows still listed and none of the locked ones; it is
        // cleared again so nothing stays selected.
        assertEquals(2, adapter.getSelectedItems().size());
        adapter.toggleChecked(false);
        File va = new File(LockUnlockFiles.SDCARD_PATH, "a.jpg");
        // Locking moves rather than copies: the vault holds a.jpg and b.jpg and both originals are
        // gone.
        assertTrue(va.exists() && new File(LockUnlockFiles.SDCARD_PATH, "b.jpg").exists() && !a.exists() && !b.exists());
        assertEquals(4, new File(LockUnlockFiles.SDCARD_PATH).list().length); // .nomedia, a, a2, b
        assertTrue(new File(LockUnlockFiles.SDCARD_PATH, ".nomedia").exists());
        File stray = new File(LockUnlockFiles.SDCARD_PATH, "c.jpg"); // in the vault, origin unknown
        Files.write(stray.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        // Dated older than the three locked files.
        stray.setLastModified(NOON + 1000);

        // Tab 2 is the Private tab, which shows the PIN screen first.
        openTab(main, 2);
        enterPin(pinView(main), "1234");
        // Runs any service the unlocked tab started, since Robolectric runs none by itself, before
        // the vault grid is counted.
        Host.runServices();
        RecyclerView vaultGrid = privateTab(main).getView().findViewById(R.id.Image_recyclerview);
        assertEquals(6, vaultGrid.getAdapter().getItemCount()); // header, a, a2, b, c, ad row
        for (int i = 1; i <= 4; i++) {
            // Selects the four file rows, 1 to 4, leaving the header and the ad row.
            longPress(vaultGrid, i);
        }
        act(vault(main), R.id.menu_unlock);
        // Six rows less the four unlocked files leaves two; waitFor idles the UI thread while the
        // unlock works elsewhere.
        Host.waitFor(() -> vaultGrid.getAdapter().getItemCount() == 2);
        // Each file goes back to the folder it came from, so the two a.jpg files land apart again.
        assertTrue(a.exists() && a2.exists() && b.exists());
        // c.jpg has no known origin, so it is restored under GalleryApp at the storage root.
        assertTrue(new File(storage(), "GalleryApp/c.jpg").exists());
        assertFalse(va.exists());
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // The unlock ends by sending refreshAlbumList, the last broadcast sent.
        assertEquals("refreshAlbumList", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void firstVisitSetsQuestionThenPin() throws Exception {
        // No PIN is saved here, so the Private tab starts in set-up mode.
        ActivityController<MainActivity> c = Host.launch();
        MainActivity main = c.get();
        openTab(main, 2);
        View pin = pinView(main);
        // With no PIN yet the PIN field is hidden and OK starts set-up instead of checking a PIN.
        assertEquals(View.GONE, pin.findViewById(R.id.edt_pin).getVisibility());
        pin.findViewById(R.id.btn_ok).performClick();
        // Main is paused as the system would when SecurityQuestion comes to the front, so the
        // resume below makes the tab rebuild.
        c.pause();
        SecurityQuestion question = Host.follow(SecurityQuestion.class);
        Spinner spinner = question.findViewById(R.id.spinner1);
        // Picking 1 and then 2, idling after each so the selection listener runs, checks that the
        // last pick is the one saved, as ForgotPassword shows it below.
        spinner.setSelection(1);
        Host.idle();
        spinner.setSelection(2);
        Host.idle();
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Paris");
        question.findViewById(R.id.btn_submit).performClick();
        PinLockActivity set = Host.follow(PinLockActivity.class);
        // The new PIN is typed once and then again to confirm, after which the screen finishes.
        enterPin(set.findViewById(android.R.id.content), "1234");
        enterPin(set.findViewById(android.R.id.content), "1234");
        assertTrue(set.isFinishing());
        c.resume();
        Host.idle();

        pin = pinView(main); // from now on the tab asks for the PIN
        assertEquals(View.VISIBLE, pin.findViewById(R.id.edt_pin).getVisibility());
        pin.findViewById(R.id.btn_forgot).performClick();
        ForgotPassword forgot = Host.follow(ForgotPassword.class);
        // ForgotPassword shows the question chosen at set-up, compared with the spinner's current
        // item.
        assertEquals(spinner.getSelectedItem(), ((TextView) forgot.findViewById(R.id.edt_question)).getText().toString());
    }

    @Test
    public void setUpNeedsQuestionAndAnswer() {
        // Built on its own, without the app's launch; each submit below leaves one of the two
        // fields missing.
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Paris");
        question.findViewById(R.id.btn_submit).performClick();
        // An answer without a chosen question is refused; the spinner's starting item counts as no
        // question.
        assertEquals(question.getString(R.string.select_question_msg), ShadowToast.getTextOfLatestToast());
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(1);
        Host.idle();
        ((EditText) question.findViewById(R.id.edt_answer)).setText("");
        question.findViewById(R.id.btn_submit).performClick();
        // A question with an empty answer is refused too.
        assertEquals(question.getString(R.string.enter_answer_msg), ShadowToast.getTextOfLatestToast());
        // Neither refused submit starts an activity.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void onlyTheRightPinOpensTheVaultAndEachVisitAsksAgain() {
        savePin("1234", false);
        MainActivity main = Host.launch().get();
        openTab(main, 2);
        enterPin(pinView(main), "4321");
        // A wrong PIN toasts and leaves the vault closed.
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertNull(vault(main));
        // Hidden because savePin was called without a question.
        assertEquals(View.GONE, pinView(main).findViewById(R.id.btn_forgot).getVisibility()); // no question set
        enterPin(pinView(main), "1234");
        assertTrue(vault(main) != null);
        // Leaving for tab 1 and coming back locks the vault again.
        openTab(main, 1);
        openTab(main, 2);
        assertNull(vault(main));
        assertTrue(pinView(main) != null);
    }

    @Test
    public void forgotPinAsksTheQuestionThenSetsANewPin() {
        // Question and answer are saved as well, so the forgot button shows.
        savePin("1234", true);
        MainActivity main = Host.launch().get();
        openTab(main, 2);
        pinView(main).findViewById(R.id.btn_forgot).performClick();
        ForgotPassword forgot = Host.follow(ForgotPassword.class);
        assertEquals("In which city were you born?", ((TextView) forgot.findViewById(R.id.edt_question)).getText().toString());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("Rome");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        // A wrong answer also vibrates and keeps the screen open.
        assertTrue(shadowOf((Vibrator) forgot.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(forgot.isFinishing());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("PARIS");
        forgot.findViewById(R.id.btn_submit).performClick();
        PinLockActivity set = Host.follow(PinLockActivity.class);
        // The PIN screen learns through its type extra that forgot password opened it.
        assertEquals("forgotpassword", set.getIntent().getStringExtra("type"));
        enterPin(set.findViewById(android.R.id.content), "5678");
        enterPin(set.findViewById(android.R.id.content), "5678");
        assertTrue(set.isFinishing());
        // The new PIN opens the vault at once on the lock view already in main.
        enterPin(pinView(main), "5678");
        assertTrue(vault(main) != null);
    }

    @Test
    public void drawerChangePinAsksCurrentPinThenNewOneTwice() {
        savePin("1234", true);
        MainActivity main = Host.launch().get();
        // Drawer row 3 opens the PIN screen in change mode.
        Host.tap((RecyclerView) main.findViewById(R.id.nav_recyclerView), 3);
        PinLockActivity change = Host.follow(PinLockActivity.class);
        View screen = change.findViewById(android.R.id.content);
        // The current PIN is asked first; 0000 is refused with a toast.
        enterPin(screen, "0000");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        enterPin(screen, "1234");
        // After the right current PIN the new one is entered twice, and it replaces the old value
        // under PASSWORD.
        enterPin(screen, "2468");
        enterPin(screen, "2468");
        assertTrue(change.isFinishing());
        assertEquals("2468", PreferencesUtils.getValueFromPreference(main, String.class, "PASSWORD", ""));
    }

    /**
     * With question true, also writes the question, its answer and the flag marking it set, as
     * set-up would, before the app starts.
     */
    private static void savePin(String pin, boolean question) {
        PreferencesUtils.saveToPreference(Host.app(), "PASSWORD", pin);
        if (question) {
            PreferencesUtils.saveToPreference(Host.app(), "securityquestion", "In which city were you born?");
            PreferencesUtils.saveToPreference(Host.app(), "securityanswer", "Paris");
            PreferencesUtils.saveToPreference(Host.app(), Utils.ISSECURITYQUESTTIONSET, true);
        }
    }

    private static String storage() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }

    private static void openTab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idles so the tab's fragments exist before the test looks them up.
        Host.idle();
    }

    /**
     * Works on any screen with edt_pin and btn_ok: the lock fragment's view or a PinLockActivity's
     * content.
     */
    private static void enterPin(View screen, String pin) {
        ((EditText) screen.findViewById(R.id.edt_pin)).setText(pin);
        screen.findViewById(R.id.btn_ok).performClick();
        Host.idle();
    }

    private static Fragment gallery(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.GALLERY_FRAGMENTTAG);
    }

    private static Fragment tab(Fragment parent, Class<?> type) {
        // The first child fragment of the given class; get throws when there is none, which fails
        // the test.
        return parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static PrivateAlbumMain privateTab(MainActivity main) {
        return (PrivateAlbumMain) tab(gallery(main), PrivateAlbumMain.class);
    }

    private static View pinView(MainActivity main) {
        return privateTab(main).getChildFragmentManager().findFragmentByTag(PrivateAlbumMain.LOCK_FRAGMENTTAG).getView();
    }

    /** The vault's grid in the Private tab, null while the tab asks for the PIN. */
    private static CameraTab vault(MainActivity main) {
        return (CameraTab) privateTab(main).getChildFragmentManager().findFragmentByTag(PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG);
    }

    /**
     * Lays the grid out at a fixed 1080 by 1920 so its rows are bound;
     * findViewHolderForAdapterPosition returns null for rows never laid out.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void longPress(RecyclerView grid, int position) {
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainlayout).performLongClick();
        Host.idle();
    }

    /**
     * Presses an action-mode item by calling the callback directly; mActionMode exists only after
     * a long press, and the item must be visible.
     */
    private static void act(CameraTab tab, int id) {
        MenuItem item = tab.mActionMode.getMenu().findItem(id);
        assertTrue(item.isVisible());
        tab.mActionModeCallback.onActionItemClicked(tab.mActionMode, item);
    }
}
