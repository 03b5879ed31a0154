/*
 * Hosts the private-album tab as a container that shows one child fragment at a time: a PIN screen
 * first, then the album view. Each child gets this fragment as its FragmentChange listener. A
 * child calls OnFragmentChange with an index, tag and path, and that call goes through
 * loadFragments and getFragments to pick the next child. The PIN screen loads when the view is
 * created and again each time the tab becomes visible, so the album has to be re-entered through
 * it every time.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Tabs.PrivateAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetec.photo.photogallery3d.Fragments.Tabs.CameraTab;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

public class PrivateAlbumMain extends Fragment implements FragmentChange {

    public static final String LOCK_FRAGMENTTAG = "lockalbum_fragment";
    public static final String PRIVATEALBUM_FRAGMENTTAG = "privatealbum_fragment";

    /**
     * Index values used by getFragments and OnFragmentChange. Any value other than these two falls
     * to the default branch and shows the PIN screen, the same as LOCK_FRAGMENT.
     */
    public static final int PRIVATEALBUMFRAGMENT = 0;
    public static final int LOCK_FRAGMENT = 1;
    private FragmentChange fragmentChangeListener;
    private FragmentActivity mContext;
    /**
     * Records the index of the child chosen most recently; getFragments sets it in each branch.
     */
    private int navCurrentIndex = 0;

    private MenuItem menu_removeads;

    public PrivateAlbumMain() {

    }

    public static PrivateAlbumMain newInstance() {
        PrivateAlbumMain fragment = new PrivateAlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Every time the tab becomes visible the PIN screen is shown again, so the private album
        // has to be unlocked afresh. A hint that arrives before the view exists is left to
        // onCreateView, which shows the PIN screen itself.
        if (isVisibleToUser && mContext != null) {
            loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");
        }

        // Sent on every visibility change once the activity is known, whether the tab is being
        // shown or hidden, with "PrivateAlbum" as the origin.
        if (mContext != null) {
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "PrivateAlbum");
            mContext.sendBroadcast(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_main, container, false);

        // Must be set before the first loadFragments call below, because getFragments hands this
        // value to each child as its callback.
        fragmentChangeListener = this;

        // Until this runs, setUserVisibleHint does nothing. getFragments also reads the stored
        // password through this context.
        mContext = getActivity();

        loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");

        setHasOptionsMenu(true);

        return view;
    }

    /*replaces the child fragment shown in frame_ly with the one for the given index */
    private void loadFragments(int NavIndex, String TAG, String Path) {
        final Fragment fragment;
        fragment = getFragments(NavIndex, Path);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();


        // replace removes whatever child is currently in frame_ly, so the container never shows
        // two children at once.
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        // Allows the swap even after the state has been saved, for example when setUserVisibleHint
        // calls in late. In that case the swap may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment getFragments(int navItemIndex, String Path) {
        Fragment fragment = null;
        switch (navItemIndex) {
            case PRIVATEALBUMFRAGMENT:
                navCurrentIndex = PRIVATEALBUMFRAGMENT;
                // The album view is a CameraTab rooted at LockUnlockFiles.SDCARD_PATH and labelled
                // "PrivateAlbum".
                fragment = CameraTab.newInstance(LockUnlockFiles.SDCARD_PATH, fragmentChangeListener, "PrivateAlbum");
                break;
            case LOCK_FRAGMENT:
            default:
                navCurrentIndex = LOCK_FRAGMENT;

                // An empty or absent "PASSWORD" preference means no PIN exists yet, so the PIN
                // screen opens in "newpassword" mode to create one. Any stored value opens it in
                // "password" mode to check the entry.
                String pass = PreferencesUtils.getValueFromPreference(mContext, String.class, "PASSWORD", "");
                if (pass.equalsIgnoreCase(""))
                    fragment = PinLockFragment.newInstance(fragmentChangeListener, "newpassword");
                else
                    fragment = PinLockFragment.newInstance(fragmentChangeListener, "password");

                break;
        }

        return fragment;
    }

    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
    }
}
