/*
 * Shows the device's photo albums as a grid, one cell per parent directory. onCreateView starts
 * GetFilesService with a result receiver and the action "Album", and meanwhile fills the grid from
 * MainActivity.albumList if that shared list already has entries. When the service reports
 * success, the receiver groups the files by parent directory, keeps one entry per album carrying
 * that album's inner file paths, then applies the user's chosen sort, which also rewrites
 * MainActivity.albumList. A "refreshAlbumList" broadcast, registered only between onResume and
 * onPause, starts the service again, and AppController routes Back presses and sort menu clicks
 * here while the tab is visible.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Tabs.Album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.lanbetec.photo.photogallery3d.Fragments.Adapters.AlbumAdapter;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.ImageViewer.SelectEffect;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Services.GetFilesService;
import com.lanbetec.photo.photogallery3d.Utils.AppController;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumList extends Fragment implements MainActivity.ButtonBackPressListener, AlbumMain.SortingMenuClickListener {
    private AlbumList context;
    /**
     * Static, so the last factory call with a listener sets it for every instance;
     * setAlbumItemClick sends album taps through it.
     */
    private static FragmentChange fragmentChangeListener;
    private static String type;
    private Context mContext;
    private RecyclerView album_recyclerview;
    private AlbumAdapter albumListAdapter;
    private GetFilesResultReceiver resultReceiever;
    private LinearLayout noMediaLayout;
    /**
     * Armed in onCreateView; the first Back press clears it so that a second press finishes the
     * activity.
     */
    private boolean mUseBackKey;
    /**
     * Holds the same list object as MainActivity.albumList, not a copy, so sortingAlbumList's
     * clear and addAll show up through it.
     */
    private ArrayList<MediaFileListModel> cachedAlbumList;
    /**
     * The list object given to the adapter in initView; the code clears and refills it in place
     * and then notifies the adapter, rather than assigning a new list.
     */
    private ArrayList<MediaFileListModel> album_filesList;
    private boolean isTablet;
    private ProgressBar images_loader;
    private Utils utils;
    private SelectEffect selectEffect;

    /**
     * Stores the listener in the static field before building the fragment; the arguments bundle
     * stays empty.
     */
    public static AlbumList newInstance(FragmentChange fragmentChange) {
        fragmentChangeListener = fragmentChange;
        AlbumList fragment = new AlbumList();
        type = "album";
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the static listener and type as any earlier call set them.
     */
    public static AlbumList newInstance() {
        AlbumList fragment = new AlbumList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed(this);
            AppController.getInstance().setSortingMenuClick(this);
        } else {
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setSortingMenuClick(null);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_tab, container, false);
        mUseBackKey = true;
        AppController.getInstance().setButtonBackPressed(this);
        mContext = getActivity();
        context = this;
        // utils must exist before initView, which reads isTablet to choose the column count.
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        // mContext and context are assigned above because initView hands both to the adapter.
        initView(view);
        selectEffect = new SelectEffect(mContext);
        // A Handler created here on the main thread makes the service's results run on the main
        // thread, where the views can be touched.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        try {
            cachedAlbumList = MainActivity.albumList;
            Intent startIntent = new Intent(getActivity(), GetFilesService.class);
            startIntent.putExtra("receiver", resultReceiever);
            startIntent.putExtra("action", "Album");
            // The results come back later through the handler, so the cached entries below are
            // shown first and then replaced.
            getContext().startService(startIntent);

            // If MainActivity.albumList is null or anything in this block throws, the catch below
            // swallows it and the loader stays visible until the service answers.
            if (cachedAlbumList.size() > 0) {
                images_loader.setVisibility(View.GONE);
                album_filesList.addAll(MainActivity.albumList);
                albumListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * album_filesList is created before the adapter that wraps it; the grid uses 4 columns on
     * tablets and 3 otherwise.
     */
    private void initView(View view) {
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        album_recyclerview = (RecyclerView) view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList = new ArrayList<>();
        albumListAdapter = new AlbumAdapter(context, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, isTablet ? 4 : 3);
        album_recyclerview.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(refreshAlbumListBroadcast);
        AppController.getInstance().setButtonBackPressed(null);
        AppController.getInstance().setSortingMenuClick(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(refreshAlbumListBroadcast, new IntentFilter("refreshAlbumList"));
        AppController.getInstance().setSortingMenuClick(this);
        // Back comes back to this list when its tab is the one shown.
        if (getParentFragment().getUserVisibleHint()) {
            AppController.getInstance().setButtonBackPressed(this);
        }
    }

    /**
     * Restarts the service with the same result receiver, so a refresh goes through the same
     * onReceiveResult path as the first load.
     */
    BroadcastReceiver refreshAlbumListBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (resultReceiever != null && mContext != null) {
                Intent startIntent = new Intent(mContext, GetFilesService.class);
                startIntent.putExtra("receiver", resultReceiever);
                startIntent.putExtra("action", "Album");
                mContext.startService(startIntent);
            }
        }
    };

    /**
     * AlbumMain's OnFragmentChange swaps this list for the inner album view of the tapped
     * directory.
     */
    public void setAlbumItemClick(String parentDirectoryPath) {
        fragmentChangeListener.OnFragmentChange(AlbumMain.INNERALBUM_FRAGMENT, AlbumMain.INNER_FRAGMENTTAG, parentDirectoryPath);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // The first back press only shows a hint and disarms the flag. A later press quits.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
            mUseBackKey = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    /**
     * Empties the shared MainActivity.albumList, sorts the given list in place by the type stored
     * in selectEffect, then copies the result back into the shared list and redraws the grid. For
     * a type that matches no case, the list keeps its order and is only copied back.
     */
    public void sortingAlbumList(ArrayList<MediaFileListModel> album_filesList) {
        MainActivity.albumList.clear();
        int sort = selectEffect.getSelectionSortType();
        // The photo count sorts order by inner file count, with special handling for albums
        // marked "empty". The other sorts order by date or by case-insensitive folder name.
        switch (sort) {
            case SelectEffect.NUMBEROFPHOTOS_DECENDING:
                // Example: B has 3 paths, A has ["empty"] (size 1) and C has one photo (size 1);
                // this pass gives B, A, C with the tie kept in order, and the pass below moves A
                // last: B, C, A.
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        return Integer.compare(rhs.getInnerFiles().size(), lhs.getInnerFiles().size());
                    }
                });

                // This second pass runs over the output of the first and moves the "empty"
                // albums, which show 0, after all others; the sort is stable, so the rest keep
                // their order. get(0) assumes innerFiles is never empty. The grouping loop always
                // adds at least one path or "empty".
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        return Boolean.compare(lhs.getInnerFiles().get(0).equalsIgnoreCase("empty"), rhs.getInnerFiles().get(0).equalsIgnoreCase("empty"));
                    }
                });
                break;
            case SelectEffect.NUMBEROFPHOTOS_ASCENDING:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        return Integer.compare(lhs.getInnerFiles().size(), rhs.getInnerFiles().size());
                    }
                });

                // The "empty" albums go before all others.
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        return Boolean.compare(rhs.getInnerFiles().get(0).equalsIgnoreCase("empty"), lhs.getInnerFiles().get(0).equalsIgnoreCase("empty"));
                    }
                });
                break;
            case SelectEffect.LAST_MODIFIED_DECENDING:
                //Date New To Old
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel s1, MediaFileListModel s2) {
                        return s2.getFileCreatedTimeDate().compareTo(s1.getFileCreatedTimeDate());
                    }
                });
                break;
            case SelectEffect.LAST_MODIFIED_ASCENDING:
                //Date Old To New
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel s1, MediaFileListModel s2) {
                        return s1.getFileCreatedTimeDate().compareTo(s2.getFileCreatedTimeDate());
                    }
                });
                break;

            case SelectEffect.NAME_DECENDING:
                //Folder Name Z to A
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        return rhs.getParentDirectory().toLowerCase().compareTo(lhs.getParentDirectory().toLowerCase());
                    }
                });
                break;
            case SelectEffect.NAME_ASCENDING:
                //Folder Name A to Z
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        return lhs.getParentDirectory().toLowerCase().compareTo(rhs.getParentDirectory().toLowerCase());
                    }
                });
                break;
        }
        MainActivity.albumList.addAll(album_filesList);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuClicked(String sortingType) {
        selectEffect.showSortingDialog();
        selectEffect.onSortChangeListener(new SelectEffect.SortListener() {
            @Override
            public void onSortSelect(int select) {
                sortingAlbumList(album_filesList);
            }
        });
    }

    /**
     * Receives GetFilesService's progress and results on the handler passed in onCreateView.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // LOADING_FILES only hides the "no media" layout. Only LOADING_FILES_SUCCESSFULLY
                // carries the "FilesList" payload.
                case GetFilesService.LOADING_FILES:
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY: {
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    // The grid list is cleared before the size check, so it holds nothing from the
                    // earlier load in either branch.
                    album_filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Sorting by the full parent path, descending, puts each album's files
                        // next to one another, which the grouping loop below depends on.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                                return rhs.getParentDirectoryPath().compareTo(lhs.getParentDirectoryPath());
                            }
                        });
                        String lastAlbum = "";
                        int innerFileCount = 0;
                        ArrayList<String> innerFiles = new ArrayList<>();
                        // Each new album starts a fresh innerFiles list, and every later file of
                        // that album is added to the same list object. Example: /b/x.jpg, /b/y.jpg
                        // gives x a count of 1 and y a count of 2, but both share innerFiles [x,
                        // y]. So the entry kept below has a count of 1 while its innerFiles holds
                        // the whole album, and the photo count sorts read innerFiles' size.
                        for (MediaFileListModel mediaFileListModel : tempList) {
                            String album = mediaFileListModel.getParentDirectoryPath();
                            if (!TextUtils.equals(lastAlbum, album)) {
                                File file = new File(mediaFileListModel.getParentDirectoryPath());
                                // A directory that can't be listed (file.list() gives null) is an
                                // album with nothing to show, as an empty one.
                                String[] names = file.list();
                                try {
                                    if (names != null && names.length > 0) {
                                        innerFileCount = 1;
                                        innerFiles = new ArrayList<>();
                                        innerFiles.add(mediaFileListModel.getFilePath());
                                        lastAlbum = album;
                                    } else {
                                        innerFileCount = 1;
                                        innerFiles = new ArrayList<>();
                                        innerFiles.add("empty");
                                        lastAlbum = album;
                                    }
                                } catch (Exception ex) {

                                }

                            } else {
                                innerFileCount++;
                                innerFiles.add(mediaFileListModel.getFilePath());
                            }
                            // The list holds the service's own instances, not copies.
                            mediaFileListModel.setFileListCount(innerFileCount);
                            mediaFileListModel.setInnerFiles(innerFiles);
                            album_filesList.add(mediaFileListModel);
                        }
                        lastAlbum = "";
                        // It loops over a copy because removing from album_filesList while
                        // iterating it would throw ConcurrentModificationException; with the files
                        // grouped by path, an entry whose album matches the one before it is a
                        // repeat.
                        ArrayList<MediaFileListModel> tmpallData = new ArrayList<>();
                        tmpallData.addAll(album_filesList);
                        // keep only the first entry of each album
                        for (MediaFileListModel mediaFileListModel : tmpallData) {
                            String album = mediaFileListModel.getParentDirectoryPath();
                            if (!TextUtils.equals(lastAlbum, album)) {
                                lastAlbum = album;
                            } else {
                                album_filesList.remove(mediaFileListModel);
                            }
                        }

                        // Applies the chosen sort, which also refreshes MainActivity.albumList and
                        // notifies the adapter.
                        sortingAlbumList(album_filesList);

                    } else {
                        // A null or empty result hides the loader and shows the "no media" layout.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
