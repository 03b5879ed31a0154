/*
 * A fragment that shows the images of one album, or a top-level image list when the path is empty,
 * as a date-grouped grid inside the copy/move screen. Loading goes through GetFilesService, whose
 * results come back to GetFilesResultReceiver; that receiver sorts the files newest first and
 * inserts a header item at each date change. The fragment registers itself with AppController as
 * the back-key and copy/move listener while visible. Copy, move and delete work is handed to
 * CopyService and DeleteService, and their completion broadcasts close dialogs or reload the list.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyDialog;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.photogallery3d.MoveMedia.MainTabFragment;
import com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.Album.AllAlbumMain;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Services.CopyService;
import com.lanbetec.photo.photogallery3d.Services.DeleteService;
import com.lanbetec.photo.photogallery3d.Services.GetFilesService;
import com.lanbetec.photo.photogallery3d.Utils.AppController;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllImagesTab extends Fragment implements CopyMoveActivity.ButtonBackPressListener, MainTabFragment.MoveMediaLayoutListener {
    /**
     * Static, so each call to the first newInstance replaces the listener for every instance; the
     * one-argument newInstance leaves it as it was.
     */
    private static FragmentChange fragmentChangeListener;
    public CopyMoveActivity COPYMOVE_ACTIVITY;
    /**
     * mUseBackKey drives the two-press exit in onButtonBackPressed; requiredPermission is reset
     * and then accumulated by each copy or move request.
     */
    private boolean mUseBackKey, isTablet, requiredPermission;
    private MainActivityHelper mainActivityHelper;
    private ProgressBar images_loader;
    private AllImagesTab context;
    private ArrayList<MediaFileListModel> filesList;
    private FilesListAdapter imagesListAdapter;
    private GetFilesResultReceiver resultReceiever;
    /**
     * Empty means no album is open, which changes what the back key does; onCreate replaces it
     * with the "path" argument when arguments exist.
     */
    private String albumDirPath = "";
    private Context mContext;
    private Utils utils;
    private static String FromNavigate = "";
    private CopyDialog copyDialog;
    private MenuItem menu_removeads;
    private View actionModeView;
    private InnerPurchase innerPurchase;

    private LinearLayout noMediaLayout;
    private RecyclerView Image_recyclerview;

    /**
     * Both factories put the album path in the arguments under "path", which onCreate reads back;
     * this one also stores the navigation source and listener in static fields.
     */
    public static AllImagesTab newInstance(String albumPath, FragmentChange listener, String fromNavigate) {
        FromNavigate = fromNavigate;
        fragmentChangeListener = listener;
        AllImagesTab fragment = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", albumPath);
        fragment.setArguments(args);
        return fragment;
    }

    public static AllImagesTab newInstance(String state) {
        FromNavigate = "Camera";
        AllImagesTab fragment = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", state);
        fragment.setArguments(args);
        return fragment;
    }

    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent inte) {
        }
    };

    /**
     * The delete only proceeds when the list is non-empty, and permission is judged from the
     * parent folder of the first path alone.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (stringArrayList.size() > 0) {
                            File fls = new File(stringArrayList.get(0));
                            int mode = mainActivityHelper.checkFolder(fls.getParentFile());
                            // checkFolder result 2 means no file operation is attempted; 0 and 1
                            // both hand the whole list to DeleteService.
                            if (mode == 2) {
                                Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                            } else if (mode == 1 || mode == 0) {
                                Intent deleteService = new Intent(mContext, DeleteService.class);
                                deleteService.putExtra("FILE_PATHS", stringArrayList);
                                deleteService.putExtra("ServiceType", "show");
                                mContext.startService(deleteService);
                                imagesListAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Reacts to "DeleteCompleted" broadcasts, and the "started" and "completed" extras are checked
     * independently. The progress dialog is kept in a field so a later "completed" broadcast can
     * dismiss the one shown by "started".
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        public ProgressDialog pr_dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // Indeterminate and not cancelable, so it stays up until the completed
                        // broadcast arrives.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e) {

                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        // Reloads the list so deleted files disappear, then clears the selection;
                        // any failure is swallowed but the dialog is still dismissed below.
                        Intent intent1 = new Intent(getActivity(), GetFilesService.class);
                        intent1.putExtra("receiver", resultReceiever);
                        intent1.putExtra("action", "AllImages");
                        intent1.putExtra("albumDirPath", albumDirPath);
                        getContext().startService(intent1);
                        imagesListAdapter.toggleChecked(false);
                    } catch (Exception e) {

                    }
                    if (pr_dialog != null)
                        pr_dialog.dismiss();
                }
            }
        }
    };

    /**
     * After a copy or move finishes, the progress dialog is closed and the whole copy/move
     * activity exits; failures, for example a null dialog, are swallowed.
     */
    private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                try {
                    copyDialog.copy_dialog.dismiss();
                    COPYMOVE_ACTIVITY.finish();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Tabs are switched without a resume, so visibility is what moves the AppController listeners
     * to this tab and rebinds or unbinds the copy service connection.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setCopyMoveButtonBackPressed(this);
            AppController.getInstance().setMediaLayoutPressed(this);
            if (copyDialog != null && COPYMOVE_ACTIVITY != null) {
                Intent intent = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
                // Flag 0 binds without creating the service, so the connection only attaches while
                // CopyService is already running.
                COPYMOVE_ACTIVITY.bindService(intent, copyDialog.mCopyConnection, 0);
            }
            // Reloads on every becoming-visible; the catch absorbs calls made before the fragment
            // is attached, when getContext() can be null.
            try {
                Intent intent1 = new Intent(getActivity(), GetFilesService.class);
                intent1.putExtra("receiver", resultReceiever);
                intent1.putExtra("action", "AllImages");
                intent1.putExtra("albumDirPath", albumDirPath);
                getContext().startService(intent1);
            } catch (Exception e) {

            }
        } else {
            AppController.getInstance().setCopyMoveButtonBackPressed(null);
            AppController.getInstance().setMediaLayoutPressed(null);
            // Unbinding is guarded by mBound because unbinding a connection that is not bound
            // throws.
            if (copyDialog != null && COPYMOVE_ACTIVITY != null && copyDialog.mBound) {
                COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumDirPath = getArguments().getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: context, mContext and isTablet must be set before initView, which
        // uses them to build the adapter and grid.
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);
        mUseBackKey = true;
        AppController.getInstance().setCopyMoveButtonBackPressed(this);
        AppController.getInstance().setMediaLayoutPressed(this);
        context = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);
        // The host must be a CopyMoveActivity; this cast throws otherwise.
        COPYMOVE_ACTIVITY = (CopyMoveActivity) mContext;
        mainActivityHelper = new MainActivityHelper(COPYMOVE_ACTIVITY);
        copyDialog = new CopyDialog(COPYMOVE_ACTIVITY);
        // The Handler is created on the main thread, so results are delivered there and may touch
        // views directly.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        innerPurchase = new InnerPurchase(mContext);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each unregister pairs with a register in onResume, so the receivers are live only
        // between resume and pause.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
        getActivity().unregisterReceiver(CopyCompletedBroadcast);
        if (copyDialog != null && copyDialog.mBound) {
            COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCopyMoveButtonBackPressed(this);
        AppController.getInstance().setMediaLayoutPressed(this);
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        getActivity().registerReceiver(CopyCompletedBroadcast, new IntentFilter("CopyCompleted"));
        if (copyDialog != null) {
            try {
                Intent intent = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
                COPYMOVE_ACTIVITY.bindService(intent, copyDialog.mCopyConnection, 0);
            } catch(Exception e) {

            }
        }
        // A fresh load is requested on every resume, so the grid reflects file changes made while
        // paused.
        Intent intent1 = new Intent(getActivity(), GetFilesService.class);
        intent1.putExtra("receiver", resultReceiever);
        intent1.putExtra("action", "AllImages");
        intent1.putExtra("albumDirPath", albumDirPath);
        COPYMOVE_ACTIVITY.startService(intent1);

    }

    private void initView(View view) {
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);

        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());
        filesList = new ArrayList<>();
        imagesListAdapter = new FilesListAdapter(context, mContext, filesList);
        Image_recyclerview.setAdapter(imagesListAdapter);
        // Phones get 4 columns and tablets 6; the span lookup below must use the same count so
        // headers fill exactly one row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, isTablet ? 6 : 4);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows span the full width
                switch (imagesListAdapter.getItemViewType(position)) {
                    // A header returns the full column count, so on a phone it takes all 4 spans
                    // and forces the next images onto a new row, while each image takes 1.
                    case FilesListAdapter.VIEW_TYPE_HEADER:
                        return isTablet ? 6 : 4;
                    default:
                        return 1;
                }
            }
        });
        Image_recyclerview.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // Inside an album the first back returns to the album list and the flag stays true. At the
        // top level the first back only warns and clears the flag, and a second back finishes the
        // activity. onCreateView sets the flag back to true.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (!albumDirPath.equals("")) {
                if (fragmentChangeListener != null)
                    fragmentChangeListener.OnFragmentChange(AllAlbumMain.ALBUMFRAGMENT, AllAlbumMain.ALBUM_FRAGMENTTAG, "");
            } else {
                Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
                mUseBackKey = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    /**
     * The destination is the activity's currentPath. The copy is refused if any selected file's
     * folder, or the destination itself, reports mode 2. For example, two selected files whose
     * folders pass and a destination that fails still show the permission toast.
     */
    @Override
    public void onCopyButtonPressed() {
        ArrayList<String> selected_paths = new ArrayList<>();
        selected_paths.clear();
        requiredPermission = false;
        for (MediaFileListModel mediaFileListModel : imagesListAdapter.getSelectedItems()) {
            selected_paths.add(mediaFileListModel.getFilePath());
            requiredPermission(mediaFileListModel.getFilePath());
        }
        // The destination is checked after the sources because the flag is only ever set to true,
        // never cleared, inside requiredPermission.
        requiredPermission(COPYMOVE_ACTIVITY.currentPath);
        if (requiredPermission) {
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        } else {
            copyDialog.setDatas(selected_paths, COPYMOVE_ACTIVITY.currentPath);
            copyDialog.copyDialog();
            Intent copyService = new Intent(mContext, CopyService.class);
            copyService.putExtra("FILE_PATHS", selected_paths);
            copyService.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
            // Apart from this false flag and starting the service through the activity, this
            // matches onMoveButtonPressed.
            copyService.putExtra("move", false);
            COPYMOVE_ACTIVITY.startService(copyService);
        }
    }

    @Override
    public void onMoveButtonPressed() {
        ArrayList<String> selected_paths = new ArrayList<>();
        selected_paths.clear();
        requiredPermission = false;
        for (MediaFileListModel mediaFileListModel : imagesListAdapter.getSelectedItems()) {
            selected_paths.add(mediaFileListModel.getFilePath());
            requiredPermission(mediaFileListModel.getFilePath());
        }
        requiredPermission(COPYMOVE_ACTIVITY.currentPath);
        if (requiredPermission) {
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        } else {
            copyDialog.setDatas(selected_paths, COPYMOVE_ACTIVITY.currentPath);
            copyDialog.copyDialog();
            Intent copyService = new Intent(mContext, CopyService.class);
            copyService.putExtra("FILE_PATHS", selected_paths);
            copyService.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
            // mContext and COPYMOVE_ACTIVITY refer to the same activity object, so starting the
            // service through either one behaves the same.
            copyService.putExtra("move", true);
            mContext.startService(copyService);
        }
    }

    /**
     * Only sets the shared flag and never clears it, so callers must reset requiredPermission
     * first. The path must have a parent, because new File with a null parent string throws.
     */
    private void requiredPermission(String filepath) {
        File fls = new File(filepath);
        File parent = new File(fls.getParent());
        if (mainActivityHelper.checkFolder(parent) == 2) {
            requiredPermission = true;
        }
    }

    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * LOADING_FILES means loading has begun: show the spinner and hide the empty view.
         * LOADING_FILES_SUCCESSFULLY carries the list under "FilesList". Other codes change
         * nothing here.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case GetFilesService.LOADING_FILES:
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    // filesList is the list handed to the adapter in initView; it is cleared
                    // before any check, so an empty or missing result also empties the grid.
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Comparing obj2 to obj1 reverses the natural order, putting the newest
                        // creation time first.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                                return obj2.getFileCreatedTimeDate().compareTo(obj1.getFileCreatedTimeDate());
                            }
                        });
                        // newest first, with a header item inserted whenever the date changes
                        String HeaderDate = "";
                        // Each file is added once; a header item goes before it when its formatted
                        // date differs from the previous one. For example, dates A, A, B give
                        // header A, file, file, header B, file.
                        for (MediaFileListModel model : tempList) {
                            MediaFileListModel tempData = new MediaFileListModel();
                            String currentDate = utils.convertTimeFromUnixTimeStamp(model.getFileCreatedTimeDate().toString());
                            if (!TextUtils.equals(HeaderDate, currentDate)) {
                                HeaderDate = currentDate;
                                MediaFileListModel headerData = new MediaFileListModel();
                                headerData.setHeaderItem(true);
                                headerData.setHeaderTitle(currentDate);
                                filesList.add(headerData);
                            } else {
                                tempData.setHeaderItem(false);
                                tempData.setHeaderTitle(currentDate);
                            }
                            // The item added to the grid is the original model from the result,
                            // not a new copy.
                            tempData = model;
                            filesList.add(tempData);
                        }
                        // Called only after the list is fully rebuilt, so the adapter sees headers
                        // and files in their final order.
                        imagesListAdapter.addAll();
                    } else {
                        // Nothing to show, so the spinner is hidden and the empty-media layout
                        // appears instead of the grid.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                        imagesListAdapter.addAll();
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
