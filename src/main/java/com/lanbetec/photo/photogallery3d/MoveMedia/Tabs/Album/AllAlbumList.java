/*
 * Shows the device's media grouped into albums, one grid cell per directory, and hands a tapped
 * album's directory path to the FragmentChange listener. onCreateView builds the grid and adapter,
 * then starts GetFilesService with a ResultReceiver. On success, the receiver sorts the returned
 * files by directory path, gathers each directory's paths into one shared list, and keeps only the
 * first model of each directory before refreshing the adapter. While visible, the fragment
 * registers with AppController as the copy-move Back listener, so Back shows a toast first and
 * closes the activity on the next press.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Services.GetFilesService;
import com.lanbetec.photo.photogallery3d.Utils.AppController;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllAlbumList extends Fragment implements CopyMoveActivity.ButtonBackPressListener {
    private Context mContext;
    private static String type;
    private ArrayList<MediaFileListModel> album_filesList;
    private AllAlbumAdapter albumListAdapter;
    private Utils utils;
    private boolean isTablet = false;
    private RecyclerView album_recyclerview;
    private GetFilesResultReceiver resultReceiever;
    private ProgressBar images_loader;
    /**
     * Static: the last listener passed to newInstance(FragmentChange) serves every instance,
     * including ones made with the no-argument newInstance.
     */
    private static FragmentChange fragmentChangeListener;
    private LinearLayout noMediaLayout;
    /**
     * True until the first Back press; onButtonBackPressed uses it to require two presses before
     * finishing.
     */
    private boolean mUseBackKey;
    /**
     * Refers to this fragment; initView passes it to the adapter as albumTab so cell taps call
     * setAlbumItemClick.
     */
    private AllAlbumList context;

    public static AllAlbumList newInstance(FragmentChange fragmentChange) {
        fragmentChangeListener = fragmentChange;
        AllAlbumList fragment = new AllAlbumList();
        type = "album";
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onReceiveResult runs on the Handler given here; onCreateView creates that Handler on the
     * main thread, so the view changes below happen there.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode) {
                // LOADING_FILES means loading started; LOADING_FILES_SUCCESSFULLY carries the file
                // list under "FilesList".
                case GetFilesService.LOADING_FILES:
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;

                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    // Cleared before rebuilding; the adapter shares this list, so it must be
                    // refilled in place rather than replaced.
                    album_filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Sorts descending by parent directory path (t1 is compared against the
                        // first argument), so each directory's files form one contiguous run,
                        // which both loops below rely on.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                return t1.getParentDirectoryPath().compareTo(mediaFileListModel.getParentDirectoryPath());
                            }
                        });

                        int innerFileCount = 0;
                        String lastAlbum = "";
                        ArrayList<String> innerFiles = new ArrayList<>();
                        // The first model of a run starts a new innerFiles list, and later models
                        // of that run append to the same list object, so all models of a directory
                        // share it. Example: /b/x, /a/1, /a/2 give the two /a models one list
                        // [/a/1, /a/2] with counts 1 and 2.
                        for (MediaFileListModel mediaFileListModel : tempList) {
                            String currentAlbum = mediaFileListModel.getParentDirectoryPath();
                            if (!TextUtils.equals(lastAlbum, currentAlbum)) {
                                File file = new File(mediaFileListModel.getParentDirectoryPath());
                                // File.list returns null for a missing or unreadable directory,
                                // which starts an album with nothing to show, as an empty one.
                                String[] names = file.list();
                                try {
                                    // A directory that lists no entries starts its list with
                                    // "empty", which the adapter reads as a zero-count album;
                                    // later paths of the same run are still appended after it.
                                    if (names != null && names.length > 0) {
                                        innerFileCount = 1;
                                        innerFiles = new ArrayList<>();
                                        innerFiles.add(mediaFileListModel.getFilePath());
                                        lastAlbum = currentAlbum;
                                    } else {
                                        innerFileCount = 1;
                                        innerFiles = new ArrayList<>();
                                        innerFiles.add("empty");
                                        lastAlbum = currentAlbum;
                                    }

                                } catch (Exception ex) {

                                }

                            } else {
                                innerFileCount = innerFileCount + 1;
                                innerFiles.add(mediaFileListModel.getFilePath());
                            }
                            // The incoming model is mutated, not copied.
                            mediaFileListModel.setFileListCount(innerFileCount);
                            mediaFileListModel.setInnerFiles(innerFiles);
                            album_filesList.add(mediaFileListModel);
                        }
                        // Second pass keeps only the first model of each directory run. That model
                        // holds the shared list with every path of the run, which is why the
                        // adapter counts innerFiles.size().
                        lastAlbum = "";
                        // Iterates a copy, because removing from album_filesList while iterating
                        // over it would throw ConcurrentModificationException.
                        ArrayList<MediaFileListModel> tmpallData = new ArrayList<>();
                        tmpallData.addAll(album_filesList);
                        for (MediaFileListModel mediaFileListModel : tmpallData) {
                            String currentAlbum = mediaFileListModel.getParentDirectoryPath();
                            if (!TextUtils.equals(lastAlbum, currentAlbum)) {
                                lastAlbum = currentAlbum;
                            } else {
                                album_filesList.remove(mediaFileListModel);
                            }
                        }

                        albumListAdapter.notifyDataSetChanged();
                    } else {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    public static AllAlbumList newInstance() {
        AllAlbumList fragment = new AllAlbumList();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracks tab visibility: a visible tab becomes AppController's copy-move Back listener, and a
     * hidden one clears it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // we check that the fragment is becoming visible
            AppController.getInstance().setCopyMoveButtonBackPressed(this);
        } else {
            AppController.getInstance().setCopyMoveButtonBackPressed(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_tab, container, false);

        // Re-arms the two-press Back sequence each time the view is created.
        mUseBackKey = true;
        AppController.getInstance().setCopyMoveButtonBackPressed(this);
        mContext = getActivity();
        // context, mContext and isTablet must be set before initView, which passes the first two
        // to the adapter and uses isTablet to pick the column count.
        context = this;
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);

        // The service starts only after initView, so album_filesList and the adapter already exist
        // when the first result arrives; the action extra carries "AllAlbum".
        resultReceiever = new GetFilesResultReceiver(new Handler());
        Intent startIntent = new Intent(getActivity(), GetFilesService.class);
        startIntent.putExtra("receiver", resultReceiever);
        startIntent.putExtra("action", "AllAlbum");
        getContext().startService(startIntent);
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {
        images_loader = view.findViewById(R.id.images_loader);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this list by reference, so the receiver fills it in place.
        album_filesList = new ArrayList<>();
        albumListAdapter = new AllAlbumAdapter(context, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);
        // Four columns on tablets, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, isTablet ? 4 : 3);
        album_recyclerview.setLayoutManager(gridLayoutManager);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the main screen's Back listener, while the other hooks set this screen's.
        AppController.getInstance().setButtonBackPressed(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCopyMoveButtonBackPressed(this);
    }


    public void setAlbumItemClick(String parentDirectoryPath) {

        // Relies on the static listener set by newInstance(FragmentChange); the directory path is
        // forwarded with the inner-album fragment id and tag.
        fragmentChangeListener.OnFragmentChange(AllAlbumMain.INNERALBUM_FRAGMENT, AllAlbumMain.INNER_FRAGMENTTAG, parentDirectoryPath);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // The first Back shows a toast and disarms mUseBackKey; the next Back finishes the host
        // activity. Other key codes do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
            mUseBackKey = false;

        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
                getActivity().finish();
            }
        }
    }
}
