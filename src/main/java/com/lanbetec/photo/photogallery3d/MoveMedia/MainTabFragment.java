/*
 * Inflates the Add photos tabs and gives the pager a two-page adapter: All images at 0 and Albums
 * at 1. It wires Copy and Move to the static moveMediaLayoutListener, which this class only reads.
 * Pressing a button calls whichever listener is registered when the press happens.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.AllImagesTab;
import com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.Album.AllAlbumMain;
import com.lanbetec.photo.photogallery3d.R;

/**
 * The tabs All images and Albums of the Add photos screen, with the Copy and Move buttons. The
 * buttons call the listener of the tab shown, set through AppController.setMediaLayoutPressed.
 */
public class MainTabFragment extends Fragment {
    /**
     * Static, so it outlives this fragment and holds whatever was registered last.
     */
    public static MoveMediaLayoutListener moveMediaLayoutListener = null;

    public interface MoveMediaLayoutListener {
        void onCopyButtonPressed();

        void onMoveButtonPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        final String[] titles = {getString(R.string.allimages), getString(R.string.albums)};
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.copy_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount limits positions to 0 and 1, so any position other than 0 gets the
                // album tab.
                return position == 0 ? AllImagesTab.newInstance("") : AllAlbumMain.newInstance();
            }

            @Override
            public int getCount() {
                // Tied to titles, so adding a tab also needs a title there and a branch in
                // getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press before any listener is registered does nothing.
                if (moveMediaLayoutListener != null) {
                    moveMediaLayoutListener.onCopyButtonPressed();
                }
            }
        });
        view.findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveMediaLayoutListener != null) {
                    moveMediaLayoutListener.onMoveButtonPressed();
                }
            }
        });
        return view;
    }
}
