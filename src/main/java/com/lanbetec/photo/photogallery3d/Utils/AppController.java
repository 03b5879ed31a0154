/*
 * Keeps the running Application in a static so code without a Context can reach it. Each setter
 * writes a static listener field on another class, so only one listener per field is live. A later
 * call replaces the earlier one, which is how the shown tab takes over Back and the menus.
 */
package com.lanbetec.photo.photogallery3d.Utils;

import android.app.Application;

import com.lanbetec.photo.photogallery3d.Fragments.Tabs.Album.AlbumMain;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.photogallery3d.MoveMedia.MainTabFragment;

/**
 * The Application. Its setters hand each listener to the field that reads it, so Back and the
 * menus reach the tab that is shown.
 */
public class AppController extends Application {
    /**
     * Stays null until onCreate runs, so getInstance returns null before the Application is
     * created.
     */
    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * A later call overwrites the earlier listener; passing null clears it.
     */
    public void setButtonBackPressed(MainActivity.ButtonBackPressListener listener) {
        MainActivity.buttonBackPressListener = listener;
    }

    public void setSortingMenuClick(AlbumMain.SortingMenuClickListener listener) {
        AlbumMain.sortingMenuClickListener = listener;
    }

    public void setCopyMoveButtonBackPressed(CopyMoveActivity.ButtonBackPressListener listener) {
        CopyMoveActivity.buttonBackPressListener = listener;
    }

    public void setMediaLayoutPressed(MainTabFragment.MoveMediaLayoutListener listener) {
        MainTabFragment.moveMediaLayoutListener = listener;
    }
}
