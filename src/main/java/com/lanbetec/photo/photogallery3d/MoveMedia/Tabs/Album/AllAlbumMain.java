/*
 * Hosts the Album tab as a container fragment that swaps between an album list and the media grid
 * of one album inside R.id.frame_ly. Children get this fragment as their FragmentChange listener
 * and call OnFragmentChange to switch views, which runs loadFragments and then getFragments.
 * getFragments records which child is shown in navCurrentIndex. setUserVisibleHint reads that
 * index to return to the list whenever the tab is shown again.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.Album;

import android.app.Dialog;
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

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.AllImagesTab;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

public class AllAlbumMain extends Fragment implements FragmentChange {


    /**
     * Which child is currently shown: ALBUMFRAGMENT (0) or INNERALBUM_FRAGMENT (1). getFragments
     * sets it; setUserVisibleHint reads it.
     */
    private int navCurrentIndex = 0;

    private MainActivityHelper mainActivityHelper;
    private FragmentActivity mContext;
    private AllAlbumMain context;


    public static final String ALBUM_FRAGMENTTAG = "album_fragment";
    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";

    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;

    public Dialog create_album;

    private MenuItem menu_removeads;
    private InnerPurchase innerPurchase;

    private FragmentChange fragmentChangeListener;

    private Utils utils;

    public AllAlbumMain() {

    }

    /**
     * The arguments bundle is empty, so the fragment needs no input to start.
     */
    public static AllAlbumMain newInstance() {
        AllAlbumMain fragment = new AllAlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reopening the tab while an album's contents are shown resets it to the album list.
        // Before onCreateView runs, navCurrentIndex is still 0 and mContext is null, so neither
        // branch fires.
        if (isVisibleToUser) {
            if (navCurrentIndex == INNERALBUM_FRAGMENT)
                loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        }
        if (mContext != null) {
            // The broadcast is sent on every visibility change, both shown and hidden, but only
            // once onCreateView has set mContext.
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
        // Children are handed this reference so their navigation requests come back to
        // OnFragmentChange.
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);

        // The album list is always the first child shown.
        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");

        innerPurchase = new InnerPurchase(mContext);
        setHasOptionsMenu(true);


        return view;
    }

    /**
     * TAG is stored as the child's fragment tag. path matters only when a non-zero index opens the
     * album's media view.
     */
    public void loadFragments(int navIndex, String TAG, String path) {
        Fragment fragment = getFragments(navIndex, path);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        // Allowing state loss lets the swap run even after the activity has saved its state, for
        // example from a visibility callback. The cost is that the change may not survive a
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment getFragments(int navItemIndex, String path) {
        Fragment fragment = null;
        switch (navItemIndex) {
            case ALBUMFRAGMENT:
                navCurrentIndex = ALBUMFRAGMENT;
                fragment = AllAlbumList.newInstance(fragmentChangeListener);
                break;
            // Any index other than ALBUMFRAGMENT opens the media view of the folder at path,
            // opened with the source "Album".
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = AllImagesTab.newInstance(path, fragmentChangeListener, "Album");
                break;
        }
        return fragment;
    }

    //child fragments call back here to switch the shown fragment
    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
    }
}
