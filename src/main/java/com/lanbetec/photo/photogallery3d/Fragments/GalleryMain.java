/*
 * Builds the gallery screen. onCreateView inflates the layout and resets the static FromNavigate,
 * then gives the ViewPager an adapter that makes one tab fragment per position. The adapter's
 * setPrimaryItem records the page in view, and its finishUpdate registers that page with
 * AppController as the back-press handler. A page-change listener keeps FromNavigate and the
 * toolbar title in step with the page selected. TABS, titles and getItem all share the same index
 * order.
 */
package com.lanbetec.photo.photogallery3d.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetec.photo.photogallery3d.Fragments.Tabs.Album.AlbumMain;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.CameraTab;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.AppController;

/**
 * The gallery: a ViewPager with the Camera, Album and Private tabs. FromNavigate holds the tab
 * shown, which the Camera tab's menu and action mode read.
 */
public class GalleryMain extends Fragment {
    public static String FromNavigate = "Camera";
    private static final String[] TABS = {"Camera", "Album", "PrivateAlbum"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_main, container, false);
        // The field is static and outlives any one view, so it is reset here. A new pager opens on
        // page 0, and onPageSelected does not fire for that first page, so only this line makes
        // FromNavigate match it.
        FromNavigate = TABS[0];
        // Shares its indices with TABS and getItem. For example, position 1 gives the album title,
        // "Album" in TABS and AlbumMain.
        final String[] titles = {getString(R.string.camera), getString(R.string.album), getString(R.string.privatealbum)};
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // The page object last passed to setPrimaryItem. It stays null until the pager first
            // picks a primary page.
            private Object shown;

            @Override
            public Fragment getItem(int position) {
                // getCount keeps positions within 0 to 2, so the default branch serves only
                // position 2.
                switch (position) {
                    case 0:
                        return CameraTab.newInstance("");
                    case 1:
                        return AlbumMain.newInstance();
                    default:
                        return PrivateAlbumMain.newInstance();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from TABS, so adding a tab also needs a title in titles and
                // a case in getItem.
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Only stored here; it is acted on in finishUpdate, once the pager's fragment
                // transaction has run.
                shown = object;
            }

            /**
             * The Album tab's AlbumList is made after the pages and takes Back in its onCreateView,
             * so Back is handed again to the tab shown when that tab listens for it.
             */
            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // instanceof is false for null. A page that does not implement the interface
                // leaves whatever handler was registered before.
                if (shown instanceof MainActivity.ButtonBackPressListener) {
                    AppController.getInstance().setButtonBackPressed((MainActivity.ButtonBackPressListener) shown);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The cast requires the host activity to be MainActivity, or it throws
                // ClassCastException.
                FromNavigate = TABS[position];
                ((MainActivity) getActivity()).setToolbarTitle(titles[position]);
            }
        });
        return view;
    }
}
