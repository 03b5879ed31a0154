/*
 * Tests the Google Photos screen against a local FeedServer built over a temporary folder for one
 * user and token, with the "feed_api" preference pointing the app at it. Tests cover signing in
 * through the account chooser and a device token, loading at once from a saved token and name, a
 * failed or refused token, no network, and how Volley errors are labelled. A listener on the app's
 * Volley queue counts finished requests, so tests wait on that count or on the grid. It is removed
 * after each test, along with closing the server, because the queue comes from a shared instance.
 */
package com.lanbetec.photo.photogallery3d;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanbetec.photo.photogallery3d.GooglePhotos.AccountManager;
import com.lanbetec.photo.photogallery3d.GooglePhotos.GooglePhotos;
import com.lanbetec.photo.photogallery3d.GooglePhotos.PicasaRequest;
import com.lanbetec.photo.photogallery3d.GooglePhotos.Volley;
import com.lanbetec.photo.photogallery3d.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.feedstub.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotosTest {

    /**
     * The server is built with this user and token, and the device account and saved preferences
     * use the same values, so only they are accepted.
     */
    static final String USER = "ann@example.com";
    static final String TOKEN = "lh2-token";

    @Rule
    public TemporaryFolder pictures = new TemporaryFolder();
    private FeedServer server;
    private final AtomicInteger finished = new AtomicInteger();
    /**
     * Counts only REQUEST_FINISHED events.
     */
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            finished.incrementAndGet();
        }
    };

    @Before
    public void serve() throws Exception {
        Host.grantStorage();
        server = new FeedServer(pictures.getRoot(), USER, TOKEN);
        PreferencesUtils.saveToPreference(Host.app(), "feed_api", server.feedApi());
        Volley.getInstance().getRequestQueue(Host.app()).addRequestEventListener(counter);
    }

    @After
    public void stop() {
        Volley.getInstance().getRequestQueue(Host.app()).removeRequestEventListener(counter);
        server.close();
    }

    /** A Google account on the device whose "lh2" token is TOKEN. */
    static void deviceAccount() {
        // The account type and service name come from the app's own AccountManager, which shares
        // its simple name with the platform class, hence the full name below.
        Account account = new Account(USER, AccountManager.GOOGLE_ACCOUNT_TYPE);
        android.accounts.AccountManager manager = android.accounts.AccountManager.get(Host.app());
        shadowOf(manager).addAccount(account);
        // A stored token lets the platform return TOKEN for this service without an authenticator.
        manager.setAuthToken(account, AccountManager.PICASA_WEB_SERVICE, TOKEN);
    }

    /** Answers the account chooser the activity opened, as the user picking name would. */
    static void pickAccount(Activity activity, String name) {
        // The chooser must have been started with PICK_ACCOUNT_REQUEST; the result carries the
        // chosen name back to the activity's onActivityResult.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountManager.PICK_ACCOUNT_REQUEST, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, name));
        Host.idle();
    }

    static String pref(String key) {
        return PreferencesUtils.getValueFromPreference(Host.app(), String.class, key, null);
    }

    private void picture(String path) throws Exception {
        File file = new File(pictures.getRoot(), path);
        file.getParentFile().mkdirs();
        // Creates the parent folders, then a four-byte file.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
    }

    private static MainActivity openGooglePhotos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Adapter position 2 is the Google Photos row: child 0 is untitled and Gallery comes
        // first.
        Host.tap((RecyclerView) main.findViewById(R.id.nav_recyclerView), 2);
        return main;
    }

    @Test
    public void signInShowsAutoBackupPhotosAndTapOpensViewer() throws Exception {
        picture("Auto Backup/a.jpg");
        picture("Auto Backup/b.jpg");
        deviceAccount();
        // GET_ACCOUNTS is granted so the login button can go on to the account chooser.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainActivity main = openGooglePhotos();
        View login = main.findViewById(R.id.btn_google_login);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        pickAccount(main, USER);
        RecyclerView grid = main.findViewById(R.id.google_photos);
        // Waits for the two "Auto Backup" photos to appear before checking the saved token and
        // name.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(TOKEN, pref(AccountManager.ACCOUNT_TOKEN));
        assertEquals(USER, pref(AccountManager.ACCOUNT_NAME));
        assertEquals(View.GONE, login.getVisibility());

        // Tapping the second photo opens the viewer on page 1; the saved image list holds both
        // photos' URLs in mPhotos order.
        Host.tap(grid, 1);
        ImageViewerActivity viewer = Host.follow(ImageViewerActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("b.jpg", GooglePhotos.mPhotos.get(1).getTitle());
        assertEquals(Arrays.asList(GooglePhotos.mPhotos.get(0).getImageUrl(), GooglePhotos.mPhotos.get(1).getImageUrl()),
                PreferencesUtils.getStringImageList(viewer));
    }

    @Test
    public void signedInLoadsAtOnceAndShowsOnlyAutoBackup() throws Exception {
        // The lower-case "auto backup" folder still counts, while the two Holiday photos are left
        // out, so one photo shows.
        picture("auto backup/a.jpg");
        picture("Holiday/c.jpg");
        picture("Holiday/d.jpg");
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_TOKEN, TOKEN);
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_NAME, USER);
        MainActivity main = openGooglePhotos();

        // With a saved token and name, loading starts without a tap; the test waits for three
        // finished requests before counting.
        Host.waitFor(() -> finished.get() == 3);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.google_photos)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.btn_google_login).getVisibility());
    }

    @Test
    public void failedTokenRequestTellsTheUser() {
        // an account with no token and no authenticator to ask for one
        shadowOf(android.accounts.AccountManager.get(Host.app())).addAccount(new Account(USER, AccountManager.GOOGLE_ACCOUNT_TYPE));
        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainActivity main = openGooglePhotos();
        main.findViewById(R.id.btn_google_login).performClick();
        pickAccount(main, USER);
        // Asking for a token for an account that has none ends in this toast rather than a load.
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenWithoutAccountAsksToSignInAndARefusedTokenIsTold() {
        // A token saved without an account name is not enough: the login button stays visible.
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_TOKEN, TOKEN);
        MainActivity main = openGooglePhotos();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_google_login).getVisibility());

        // A token the server refuses, here with a name, ends the single request with the loader
        // hidden and this toast.
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_TOKEN, "stale");
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_NAME, USER);
        main = openGooglePhotos();
        Host.waitFor(() -> finished.get() == 1);
        Host.idle();
        assertEquals(View.GONE, main.findViewById(R.id.images_loader).getVisibility());
        assertEquals("Could not load Google Photos. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkShowsCheckInternet() {
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_TOKEN, TOKEN);
        PreferencesUtils.saveToPreference(Host.app(), AccountManager.ACCOUNT_NAME, USER);
        // With no active network the screen shows the check-internet text and loads nothing.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = openGooglePhotos();

        assertEquals(View.VISIBLE, main.findViewById(R.id.check_internet_txt).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.google_photos)).getAdapter().getItemCount());
    }

    @Test
    public void volleyErrorsAreLabelledAndStaleTokenIsRefused() {
        // decodeVolleyError is called on a bare instance, so the labels depend only on the error's
        // class; a plain VolleyError gives "unknownError".
        GooglePhotos photos = new GooglePhotos();
        assertEquals("TimeoutError", photos.decodeVolleyError(new TimeoutError()));
        assertEquals("NoConnectionError", photos.decodeVolleyError(new NoConnectionError()));
        assertEquals("NetworkError", photos.decodeVolleyError(new NetworkError()));
        assertEquals("unknownError", photos.decodeVolleyError(new VolleyError()));

        AtomicReference<VolleyError> error = new AtomicReference<>();
        // A request with the stale token for the user's feed fails, and its 401 status appears in
        // the label.
        Volley.getInstance().addToRequestQueue(Host.app(), new PicasaRequest("stale", server.feedApi() + USER + "?alt=json",
                null, response -> { }, error::set));
        Host.waitFor(() -> error.get() != null);
        assertEquals("AuthFailureError HTTP response code: 401", photos.decodeVolleyError(error.get()));
    }
}
