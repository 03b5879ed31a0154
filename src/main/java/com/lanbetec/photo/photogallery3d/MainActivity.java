/*
 * Hosts the main screen: a toolbar, a navigation drawer built from resource arrays, and one frame
 * whose fragment is swapped between the local gallery and the GooglePhotos view. onCreate sets up
 * the billing helper, the account token listener and the permission helper, then shows the gallery
 * either directly or after a storage permission dialog. Drawer taps are matched by title text to
 * pick a fragment or start another screen or intent. navCurrentIndex records which fragment is
 * showing and drives key handling. onActivityResult routes results for the document-tree picker
 * (request 3), account picking and the purchase flow, and token callbacks feed the GooglePhotos
 * fragment made by getFragments.
 */
package com.lanbetec.photo.photogallery3d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.Fragments.GalleryMain;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.GooglePhotos.AccountManager;
import com.lanbetec.photo.photogallery3d.GooglePhotos.GooglePhotos;
import com.lanbetec.photo.photogallery3d.InnerAppPurchase.TransactionDetails;
import com.lanbetec.photo.photogallery3d.SettingActivitys.SettingActivity;
import com.lanbetec.photo.photogallery3d.Utils.Permission;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements the token listener and billing callbacks so AccountManager and InnerPurchase can
 * report back to this activity.
 */
public class MainActivity extends AppCompatActivity implements AccountManager.TokenListener, InnerPurchase.BillingProcess {

    /**
     * The two tags label the fragment in the transaction, and the two int indices are the values
     * getFragments switches on. Any other index makes getFragments return null.
     */
    public static final String GOOGLE_PHOTOS_FRAGMENTTAG = "google_photos_fragment";
    public static final String GALLERY_FRAGMENTTAG = "gallery_fragment_main";
    public static final int GALLERY_FRAGMENT = 0;
    public static final int GOOGLE_PHOTOS_FRAGMENT = 1;
    /**
     * Shared statically. onCreate replaces it with a new empty list, and onDestroy clears whatever
     * list is current then.
     */
    public static ArrayList<MediaFileListModel> albumList = null;
    /**
     * Static and set from outside this class. onKeyDown forwards key events to it only when it is
     * non-null.
     */
    public static ButtonBackPressListener buttonBackPressListener = null;
    private MainActivity mContext;
    private android.accounts.AccountManager mAccountManager;
    private GooglePhotos google_photos_fragment;
    private Permission permission;
    private InnerPurchase innerPurchase;
    private DrawerLayout mDrawerLayout;
    private RecyclerView nav_recyclerView;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Written by getFragments and by the Back branch of onKeyDown. It is read only by onKeyDown.
     */
    private int navCurrentIndex;
    private NavigationItemAdapter navigationItemAdapter;
    private ArrayList<NavigationItemModel> navigationItemArray;
    private String[] navTitles;
    private TypedArray navIcons;
    public AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;
        // Each new activity instance starts with a fresh list, so entries left by an earlier
        // instance are not carried over.
        albumList = new ArrayList<>();
        albumList.clear();
        // The billing helper must exist before onResume and onActivityResult run, because both
        // query it without a null check.
        innerPurchase = new InnerPurchase(this);
        innerPurchase.innerAppPurchaseInit(this);
        mAccountManager = (android.accounts.AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
        accountManager = new AccountManager(this);
        // Registering this activity routes token results to onTokenAcquired and onTokenError
        // below.
        accountManager.setConnectionListener(MainActivity.this);
        permission = new Permission(this);
        // The order matters: setupNavitionDrawer builds its toggle from the toolbar field, and
        // setToolbar is what assigns that field.
        setToolbar();
        setupNavitionDrawer();
        try {
            // The Grant button loads the gallery only if isExternalStorageReadPermissionGranted
            // returns true. Otherwise the gallery waits for onRequestPermissionsResult with the
            // read-storage request code.
            if (!permission.checkExternalStorageReadPermissionGranted()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Permission");
                alertDialog.setMessage("For Access Video, Audio and Document please give a permission");
                alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permission.isExternalStorageReadPermissionGranted()) {
                            loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                        }
                    }
                });
                alertDialog.setNegativeButton("Denied", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Denied finishes the activity without loading any fragment.
                        finish();
                    }
                });
                alertDialog.show();

            } else {
                loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The built-in title is hidden because titles are shown in the custom toolbar_title TextView
     * through setToolbarTitle.
     */
    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Valid only after setToolbar has run. Before that, toolbar_title is still null.
     */
    public void setToolbarTitle(String title) {
        toolbar_title.setText(title);
    }

    /**
     * Side menu setup.
     */

    private void setupNavitionDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        /*** ActionBarDrawerToggle indicates the presence of Navigation Drawer in the action bar.**/
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        mDrawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar indicator to match the drawer's current open or closed state.
        toggle.syncState();
        navigationDrawerSetup();
    }

    private void navigationDrawerSetup() {
        // Titles and icons are parallel arrays, so icon i pairs with title i. The icon array must
        // therefore have at least as many entries as the title array.
        navTitles = getResources().getStringArray(R.array.navDrawerItems);
        navIcons = getResources().obtainTypedArray(R.array.navDrawerIcons);
        navigationItemArray = new ArrayList<NavigationItemModel>();
        navigationItemArray.clear();
        for (int i = 0; i < navTitles.length; i++) {
            NavigationItemModel navigationItemModel = new NavigationItemModel();
            navigationItemModel.setMenuTitle(navTitles[i]);
            navigationItemModel.setMenuIcon(navIcons.getDrawable(i));
            navigationItemArray.add(navigationItemModel);
        }
        nav_recyclerView = (RecyclerView) findViewById(R.id.nav_recyclerView);
        // The adapter receives the model list. Because of the header row, adapter positions are
        // one higher than indexes into navTitles.
        navigationItemAdapter = new NavigationItemAdapter(navigationItemArray, MainActivity.this);
        nav_recyclerView.setAdapter(navigationItemAdapter);
        nav_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The titles are read once into finals for the click listener. A tap is matched by
        // comparing its title text, case-insensitively, against these strings. A title that
        // matches none of them falls through to the final else branch and loads the gallery.
        final String gallery = getString(R.string.gallery);
        final String googlephotos = getString(R.string.googlephotos);
        final String changepin = getString(R.string.changepin);
        final String settings = getString(R.string.settings);
        final String share = getString(R.string.share);
        final String support = getString(R.string.support);
        final String removeads = getString(R.string.removeads);
        final String rateus = getString(R.string.rateus);
        nav_recyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, nav_recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                mDrawerLayout.closeDrawers();
                // Position 0 is the drawer header
                if (position != 0) {
                    // For example, tapping adapter position 2 reads navTitles[1], and if that
                    // equals the gallery string, the gallery fragment is loaded.
                    if (navTitles[position - 1].equalsIgnoreCase(gallery)) {
                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                    } else if (navTitles[position - 1].equalsIgnoreCase(googlephotos)) {
                        loadFragments(GOOGLE_PHOTOS_FRAGMENT, GOOGLE_PHOTOS_FRAGMENTTAG);
                    } else if (navTitles[position - 1].equalsIgnoreCase(changepin)) {
                        Intent changePinIntent = new Intent(getApplicationContext(), PinLockActivity.class);
                        changePinIntent.putExtra("type", "changepassword");
                        // NEW_TASK is set because the activity is started from the application
                        // context rather than from this activity.
                        changePinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(changePinIntent);
                    } else if (navTitles[position - 1].equalsIgnoreCase(settings)) {
                        Intent settingIntent = new Intent(getApplicationContext(), SettingActivity.class);
                        startActivity(settingIntent);
                    } else if (navTitles[position - 1].equalsIgnoreCase(share)) {
                        try {
                            final String appPackageName = getPackageName();
                            // Shares a plain-text market link built from this package name through
                            // a chooser. If an exception is thrown, the drawer stays closed and
                            // nothing is shown.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().name);
                            String sAux = "market://details?id=" + appPackageName;
                            i.putExtra(Intent.EXTRA_TEXT, sAux);
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {

                        }
                    } else if (navTitles[position - 1].equalsIgnoreCase(support)) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        String[] strTo = {"support@gallery-app.example"};
                        // EXTRA_EMAIL takes an array of recipient addresses, here holding a single
                        // entry.
                        intent.putExtra(Intent.EXTRA_EMAIL, strTo);
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        intent.setType("message/rfc822");
                        // The intent is tied to one mail package; if that app is not installed,
                        // the user is told so.
                        intent.setPackage("com.google.android.gm");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "No mail app found.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (navTitles[position - 1].equalsIgnoreCase(removeads)) {
                        // Starts the purchase flow. Its result returns through onActivityResult,
                        // in the branch that passes the result to the billing helper.
                        innerPurchase.purchase();
                    } else if (navTitles[position - 1].equalsIgnoreCase(rateus)) {
                        final String appPackageName = getPackageName();
                        try {
                            // Tries the market scheme first. If no activity handles it, the same
                            // package id is opened as a web store page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    } else {
                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Passes the flag and the item title to the adapter, then refreshes the whole list so the
     * drawer redraws.
     */
    private void nav_app_purschase(boolean check, String navitem) {
        navigationItemAdapter.removeadItemChange(check, navitem);
        navigationItemAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first non-null item whose title equals path, ignoring case. An empty
     * collection, or one holding only nulls, returns false.
     */
    public boolean containsPath(Collection<NavigationItemModel> c, String path) {
        for (NavigationItemModel item : c) {
            if (item != null) {
                if (item.getMenuTitle().equalsIgnoreCase(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void contain(String navitem) {
    }

    /**
     * Reads PREF_IN_APP with a default of false. When the flag is true, the remove-ads entry is
     * updated through the adapter with false; when it is false, nothing changes.
     */
    public void HideUnHideRemoveAdsMenu() {
        boolean isAppInPurchased = (Boolean) PreferencesUtils.getValueFromPreference(MainActivity.this, Boolean.class, "PREF_IN_APP", false);
        if (isAppInPurchased) {
            nav_app_purschase(false, getString(R.string.removeads));
        }
    }

    /**
     * Turning off the drawer indicator stops the toggle from opening the drawer itself. The custom
     * click listener therefore opens or closes the start drawer depending on whether it is
     * visible.
     */
    private void changeNavigationIcon(ActionBarDrawerToggle actionBarDrawerToggle) {
        Drawable mDrawerIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_menu, getTheme());
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setHomeAsUpIndicator(mDrawerIcon);
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Rebuilds the options menu, then replaces whatever fragment is in the frame.
     * commitAllowingStateLoss lets this run from dialog and result callbacks even after state has
     * been saved, without an IllegalStateException.
     */
    private void loadFragments(int navIndex, String fragmentTag) {
        invalidateOptionsMenu();
        Fragment mFragment = getFragments(navIndex);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, mFragment, fragmentTag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Besides building the fragment, this sets the toolbar title and navCurrentIndex. Every call
     * creates a new instance. The GooglePhotos instance is kept so onTokenAcquired can reach it.
     */
    private Fragment getFragments(int navItemIndex) {
        Fragment fragment = null;
        switch (navItemIndex) {
            case GALLERY_FRAGMENT:
                setToolbarTitle(getString(R.string.camera));
                navCurrentIndex = GALLERY_FRAGMENT;
                fragment = new GalleryMain();
                break;
            case GOOGLE_PHOTOS_FRAGMENT:
                setToolbarTitle(getString(R.string.googlephotos));
                navCurrentIndex = GOOGLE_PHOTOS_FRAGMENT;
                google_photos_fragment = new GooglePhotos();
                fragment = google_photos_fragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Here Back only closes an open drawer. super is not called, so this method does nothing
        // else.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Runs for every key, not only Back. Outside the gallery, Back goes back to the gallery after
     * the listener has been told.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The drawer check comes first, so any key while the drawer is open only closes it. In the
        // gallery, every key is forwarded to the listener. Elsewhere only Back is acted on: for
        // example, on the GooglePhotos view, Back notifies the listener, sets the index to the
        // gallery and reloads the gallery fragment. super.onKeyDown always runs afterwards.
        try {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else if (navCurrentIndex == GALLERY_FRAGMENT) {
                if (buttonBackPressListener != null) {
                    buttonBackPressListener.onButtonBackPressed(keyCode, event);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (buttonBackPressListener != null) {
                    buttonBackPressListener.onButtonBackPressed(keyCode, event);
                }
                navCurrentIndex = GALLERY_FRAGMENT;
                loadFragments(navCurrentIndex, GALLERY_FRAGMENTTAG);
            }
        } catch (Exception e) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Permission.REQUEST_CODE_READ_EXTERNAL_STORAGE_ASK_PERMISSIONS:
                // A cancelled request delivers an empty grantResults array and loads nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int responseCode, final Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Request 3 is the document-tree picker started by MainActivityHelper. The previously
        // stored tree URI is read before a new one overwrites it under the same key.
        if (requestCode == 3) {
            String value = PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);
            Uri oldUri = null;
            if (value != null) {
                oldUri = Uri.parse(value);
            }
            Uri treeUri = null;
            // (response != Activity.RESULT_OK) means USER PRESSED BACK BUTTON WITHOUT TAKING PERMISSION
            if (responseCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = intent.getData();
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
                }
            }
            if (responseCode != Activity.RESULT_OK) {
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
                }

            } else {
                // Only the read and write grant bits are kept from the returned flags.
                // takePersistableUriPermission then keeps access to the chosen tree after the app
                // restarts.
                int takeFlags = intent.getFlags();
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        } else if (requestCode == AccountManager.PICK_ACCOUNT_REQUEST) {
            try {
                accountManager.onActivityResult(requestCode, responseCode, intent);
            } catch (Exception e) {
                onTokenError(e.toString());
            }
        } else {
            try {
                // Only this request code is passed to the billing helper. When the helper returns
                // true, the gallery is reloaded, and the remove-ads and restore entries are
                // updated to match the purchase state.
                if (requestCode == 32459) {
                    if (innerPurchase.onAppPurchaseResult(requestCode, responseCode, intent)) {
                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                        if (innerPurchase.isAppAlreadyPurchased()) {
                            nav_app_purschase(false, getString(R.string.removeads));
                        }
                        if (innerPurchase.isAppInRestore()) {
                            // The restore entry is matched by this literal title, not by a string
                            // resource.
                            nav_app_purschase(true, "Restore Purchase");
                        }
                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Implemented outside this class and installed through the static buttonBackPressListener
     * field. It receives the raw key code and event from onKeyDown.
     */
    public interface ButtonBackPressListener {
        public void onButtonBackPressed(int keyCode, KeyEvent event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static list when this activity is destroyed.
        albumList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground, so a purchase already recorded by the helper
        // hides the remove-ads entry.
        if (innerPurchase.isAppAlreadyPurchased()) {
            nav_app_purschase(false, getString(R.string.removeads));
        }
    }

    @Override
    public void onTokenAcquired(String mToken, String mAccountName) {
        // The token and account name are stored in preferences, then the albums are requested.
        // This relies on getFragments having already created google_photos_fragment.
        PreferencesUtils.saveToPreference(mContext, "google_account_token", mToken);
        PreferencesUtils.saveToPreference(mContext, "google_account_NAME", mAccountName);
        google_photos_fragment.requestAlbumList(mToken, mAccountName);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The menus read PREF_IN_APP when rebuilt, so Remove ads goes away.
        invalidateOptionsMenu();
    }

    /**
     * These billing callbacks take no action here.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onTokenError(String message) {
        // The message is ignored, and the same generic toast is shown for every token error.
        Toast.makeText(mContext, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
    }
}
