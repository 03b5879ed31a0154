/*
 * Hosts the album tab as a container that swaps one child fragment in R.id.frame_ly between the
 * album list (AlbumList) and a single album view (CameraTab, given a directory path), with
 * navCurrentIndex recording which one is shown. The list asks for the swap through the
 * FragmentChange callback, which this class implements and passes to each child it creates. It
 * also builds the tab's options menu for remove ads or restore purchase, new folder, sort and
 * settings, plus a dialog that creates a folder under Pictures in internal storage. Visibility
 * changes are passed to the album list and announced with a "tabChnageBroadcast" broadcast.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Tabs.Album;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.CameraTab;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.SettingActivitys.SettingActivity;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;

/**
 * Album tab container that switches between the album list and the inner album view.
 */
public class AlbumMain extends Fragment implements FragmentChange {

    /**
     * The sort menu item sends its click to whichever listener is stored here at the moment of the
     * click.
     */
    public static SortingMenuClickListener sortingMenuClickListener;
    public static final String ALBUM_FRAGMENTTAG = "album_fragment";
    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";
    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;
    public Dialog create_album;
    private MainActivityHelper mainActivityHelper;
    private Utils utils;
    private AlbumMain context;
    private FragmentChange fragmentChangeListener;
    /**
     * Written only by getFragments; setUserVisibleHint reads it to decide whether to return to the
     * list.
     */
    private int navCurrentIndex = 0;
    private FragmentActivity mContext;
    private InnerPurchase innerPurchase;
    private MenuItem menu_removeads;

    public static AlbumMain newInstance() {
        AlbumMain fragment = new AlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab reappears while the inner album is showing, it returns to the album list.
        if (isVisibleToUser && navCurrentIndex == INNERALBUM_FRAGMENT) {
            loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        }
        if (mContext != null) {
            // The album list hears that its tab is shown or hidden, so it takes or gives up Back.
            Fragment albumList = getChildFragmentManager().findFragmentByTag(ALBUM_FRAGMENTTAG);
            if (albumList != null) {
                // Gives the hint to the child AlbumList, which takes or releases AppController's
                // Back and sort handlers.
                albumList.setUserVisibleHint(isVisibleToUser);
            }
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "Album");
            mContext.sendBroadcast(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_main, container, false);
        context = this;
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);
        // The album list is loaded as soon as the view is created, so the tab always opens on it.
        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        innerPurchase = new InnerPurchase(mContext);
        // The cast requires the host activity to be MainActivity.
        innerPurchase.innerAppPurchaseInit((MainActivity) mContext);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The tag lets setUserVisibleHint find the list by ALBUM_FRAGMENTTAG. commitAllowingStateLoss
     * lets the swap run even after the activity has saved its state, as it may from a visibility
     * callback, but the change can be lost if that state is restored.
     */
    public void loadFragments(int navIndex, String TAG, String path) {
        Fragment fragment = getFragments(navIndex, path);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Also records the chosen index in navCurrentIndex; any index other than ALBUMFRAGMENT opens
     * the inner album view for the path.
     */
    private Fragment getFragments(int navItemIndex, String path) {
        Fragment fragment;
        switch (navItemIndex) {
            case ALBUMFRAGMENT:
                navCurrentIndex = ALBUMFRAGMENT;
                fragment = AlbumList.newInstance(fragmentChangeListener);
                break;
            case INNERALBUM_FRAGMENT:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = CameraTab.newInstance(path, fragmentChangeListener, "Album");
                break;
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = CameraTab.newInstance(path, fragmentChangeListener, "Album");
                break;
        }
        return fragment;
    }

    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only albumtab_menu's items are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.albumtab_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu_removeads = menu.findItem(R.id.menu_removeads);

        boolean restore_id = PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
        // A stored restore flag changes only the title; the click still calls purchase().
        if (restore_id) {
            menu_removeads.setTitle("Restore Purchase");
        }

        boolean inapp_purchase = PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
        // A completed in-app purchase hides the item entirely.
        if (inapp_purchase) {
            menu_removeads.setVisible(false);
        }
        menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                innerPurchase.purchase();
                // Returning false leaves the click unconsumed, so the normal menu handling still
                // runs after this listener.
                return false;
            }
        });
        //New folder menu item click event
        MenuItem menu_newfolder = menu.findItem(R.id.menu_newfolder);
        menu_newfolder.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CreateAlbum();
                return false;
            }
        });

        MenuItem menu_sortfolder = menu.findItem(R.id.menu_sortfolder);
        menu_sortfolder.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                sortingMenuClickListener.onMenuClicked("");
                return false;
            }
        });

        MenuItem menu_setting = menu.findItem(R.id.menu_setting);
        menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                startActivity(settingIntent);
                return false;
            }
        });
    }

    /**
     * Builds a new dialog on each call. It is not cancelable, so only the cancel button closes it.
     */
    public void CreateAlbum() {
        create_album = new Dialog(mContext);
        create_album.setCancelable(false);
        create_album.requestWindowFeature(Window.FEATURE_NO_TITLE);
        create_album.setContentView(R.layout.rename_filedirectory_dialog_new);
        create_album.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        create_album.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        if (!create_album.isShowing() && create_album != null) {
            create_album.show();
        }
        final EditText edt_rename = (EditText) create_album.findViewById(R.id.edt_rename);
        Button dialog_close = (Button) create_album.findViewById(R.id.dialaog_cancel);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_album.dismiss();
            }
        });

        Button dialog_ok = (Button) create_album.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed, so input of only spaces counts as empty and shows the error
                // instead of creating a folder.
                String name = edt_rename.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    String InternalStoragePath = utils.StoragePath("InternalStorage");
                    // For example, the name "Trips" gives the internal storage path followed by
                    // "/Pictures/Trips"; mkDir is given this fragment as well.
                    String path = InternalStoragePath + "/Pictures/" + name;
                    mainActivityHelper.mkDir(new File(path), context);
                } else {
                    edt_rename.setError(mContext.getResources().getString(R.string.entername));
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * AlbumList implements this interface, and the sort menu item calls it with an empty
     * sortingType.
     */
    public interface SortingMenuClickListener {
        public void onMenuClicked(String sortingType);
    }
}
