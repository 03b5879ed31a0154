/*
 * Shows photos in a grid, grouped under date header rows with one advert row, and offers
 * multi-select share, lock, unlock and delete through an action mode. Each time the fragment
 * resumes or becomes visible, it starts GetFilesService with a GetFilesResultReceiver. For the
 * camera view (empty albumDirPath) it first shows the cached SplashActivity.photoList. The
 * receiver then rebuilds filesList newest first, inserts the header and advert rows and refreshes
 * the adapter. Deletes go through a confirmation dialog to DeleteService, whose "DeleteCompleted"
 * broadcasts show a progress dialog and trigger a reload. The static FromNavigate and
 * fragmentChangeListener are set by newInstance and shared by every instance.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Tabs;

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
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.Advertize.LoadAds;
import com.lanbetec.photo.photogallery3d.Fragments.FilesGridAdapter;
import com.lanbetec.photo.photogallery3d.Fragments.GalleryMain;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Services.DeleteService;
import com.lanbetec.photo.photogallery3d.Services.GetFilesService;
import com.lanbetec.photo.photogallery3d.SettingActivitys.SettingActivity;
import com.lanbetec.photo.photogallery3d.SplashActivity;
import com.lanbetec.photo.photogallery3d.Utils.AppController;
import com.lanbetec.photo.photogallery3d.Utils.ConnectionDetector;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraTab extends Fragment  implements MainActivity.ButtonBackPressListener{
    /**
     * Set in onCreateView only when the host activity is a MainActivity; otherwise it stays null.
     */
    public MainActivity MAIN_ACTIVITY;


    /**
     * Static, so the most recent three-argument newInstance sets it for every instance; the
     * one-argument newInstance leaves it as it was.
     */
    private static FragmentChange fragmentChangeListener;
    /**
     * Holds this fragment itself; the adapter receives it together with the Activity context.
     */
    private CameraTab context;
    private Context mContext;

    private ProgressBar images_loader;
    private LinearLayout noMediaLayout;
    private FrameLayout frameLayout;
    private RecyclerView Image_recyclerview;
    private FilesGridAdapter imagesListAdapter;
    private ArrayList<MediaFileListModel> filesList;
    private ArrayList<MediaFileListModel> tempPhotoList;
    private GetFilesResultReceiver resultReceiever;
    /**
     * Used by the delete dialog to check the target folder; only created when the host is a
     * MainActivity.
     */
    private MainActivityHelper mainActivityHelper;

    private Utils utils;
    private boolean isTablet;
    private InnerPurchase innerPurchase;
    private MenuItem menu_removeads;
    private ConnectionDetector connectionDetector;

    /**
     * Non-null only while the multi-select action mode is open; onDestroyActionMode resets it.
     * Lifecycle and visibility callbacks finish it so a selection never survives a tab switch or
     * pause.
     */
    public ActionMode mActionMode;
    private View actionModeView;
    /************************************************************ Ads **************************************************************/
    private LoadAds loadAds;
    /**
     * Two-step exit at the camera root: the first back press shows a toast and clears this flag,
     * and the next back press finishes the activity. onCreateView sets it back to true.
     */
    private boolean mUseBackKey;

    /******************************************** TabChangeBroadcast ****************************************************/
    private static String FromNavigate = "";
    /**
     * Ends any open action mode when another tab announces a change; registered in onResume and
     * unregistered in onPause.
     */
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActionMode != null)
                mActionMode.finish();
        }
    };
    /**
     * Empty means the camera view; otherwise it is the folder being shown. onCreate replaces it
     * with the "path" argument.
     */
    private String albumDirPath = "";

    /**
     * Records the navigation source and the listener in static fields before building the
     * fragment, so these values apply to all instances, not just the one returned.
     */
    public static CameraTab newInstance(String path, FragmentChange activityview, String from) {
        FromNavigate = from;
        fragmentChangeListener = activityview;
        CameraTab fragment = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    public static CameraTab newInstance(String path) {
        FromNavigate = "Camera";
        CameraTab fragment = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Becoming visible claims the back key from AppController and starts a reload; becoming hidden
     * releases the key. The empty catch discards any exception from the loading block, including
     * those from fields that are still null before onCreateView has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if (mActionMode != null)
                mActionMode.finish();
            AppController.getInstance().setButtonBackPressed(this);

            try{
                // Takes a reference to the shared list, not a copy, so the cached camera grid can
                // be shown at once while the service reloads.
                tempPhotoList = SplashActivity.photoList;
                Intent intent = new Intent(getActivity(), GetFilesService.class);
                intent.putExtra("receiver", resultReceiever);
                intent.putExtra("action", "Camera");
                intent.putExtra("albumDirPath", albumDirPath);
                getContext().startService(intent);

                // Only the camera view uses the cache; album views stay empty until the receiver
                // delivers results.
                if(albumDirPath.equalsIgnoreCase("")){
                    if(tempPhotoList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        filesList.clear();
                        filesList.addAll(SplashActivity.photoList);
                        imagesListAdapter.addAll();
                    }
                }
            }catch (Exception e){}
        } else
        {
            if (mActionMode != null)
                mActionMode.finish();
            AppController.getInstance().setButtonBackPressed(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The "path" argument set by both newInstance variants picks camera view or album view
            // for this instance's whole life.
            albumDirPath = getArguments().getString("path");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);

        mUseBackKey = true;
       if (mActionMode != null)
           mActionMode.finish();
        AppController.getInstance().setButtonBackPressed(this);

        context = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        loadAds = new LoadAds(mContext);

        // Must run after context, mContext and isTablet are set, because it builds the adapter
        // from the first two and picks the column count from isTablet.
        initView(view);

        if(mContext instanceof MainActivity) {
            MAIN_ACTIVITY = (MainActivity) mContext;
            mainActivityHelper = new MainActivityHelper(MAIN_ACTIVITY);
        }

        // Created on the main thread, so the Handler delivers service results on the UI thread,
        // where the views can be changed.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        innerPurchase = new InnerPurchase(mContext);
        innerPurchase.innerAppPurchaseInit(MAIN_ACTIVITY);


        setHasOptionsMenu(true);



        return view;
    }

    /************************************************************************ Registered Broadcast ***************************************************************************/
    @Override
    public void onPause() {
        // The two unregister calls mirror the registrations in onResume; the broadcast that shows
        // and dismisses the delete progress dialog is only handled while the fragment is resumed.
        super.onPause();

        if (mActionMode != null)
            mActionMode.finish();

        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActionMode != null)
            mActionMode.finish();
        AppController.getInstance().setButtonBackPressed(this);

        // The action strings must match what DeleteService and the tab code send, or these
        // receivers never fire.
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));

        // Same reload as in setUserVisibleHint: start the service, then show the cached camera
        // list if one exists; exceptions are discarded.
        try{


            tempPhotoList = SplashActivity.photoList;
            Intent intent = new Intent(getActivity(), GetFilesService.class);
            intent.putExtra("receiver", resultReceiever);
            intent.putExtra("action", "Camera");
            intent.putExtra("albumDirPath", albumDirPath);
            getContext().startService(intent);

            if(albumDirPath.equalsIgnoreCase("")){
                if(tempPhotoList.size() > 0) {
                    images_loader.setVisibility(View.GONE);
                    filesList.clear();
                    filesList.addAll(SplashActivity.photoList);
                    imagesListAdapter.addAll();
                }
            }
        }catch (Exception e){}

    }

    /**
     * Receives GetFilesService results on the main-thread Handler and turns the flat file list
     * into the grid's rows.
     */
    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // LOADING_FILES only hides the empty-state view; the list itself is filled on
                // LOADING_FILES_SUCCESSFULLY.
                case GetFilesService.LOADING_FILES:
                    noMediaLayout.setVisibility(View.GONE);
                    break;

                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    // May be null or empty; both cases fall through to the empty-state branch
                    // below.
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    // Both lists are cleared before rebuilding, so repeated results replace the
                    // grid rather than append to it. The shared camera list only follows the
                    // camera view, not an album's or the vault's.
                    filesList.clear();
                    if (albumDirPath.equalsIgnoreCase("")) {
                        SplashActivity.photoList.clear();
                    }

                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);

                        // Newest files first.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                // Arguments are swapped (t1 compared to the first), which gives
                                // descending order.
                                return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                            }
                        });

                        // c counts date headers added so far, so the advert is inserted just
                        // before the second header. Example: dates A, A, B, C give header A, A1,
                        // A2, advert, header B, B1, header C, C1.
                        int c = 0;
                        String lastHeaderDate = "";

                        // Add headers for all list Items.
                        for (MediaFileListModel mediaFileListModel : tempList) {
                            // The list element itself, not a copy, gets the header title.
                            String headerDate = Utils.convertTimeFromUnixTimeStamp(mediaFileListModel.getFileCreatedTimeDate().toString());
                            mediaFileListModel.setHeaderTitle(headerDate);
                            if (!TextUtils.equals(lastHeaderDate, headerDate)) {
                                //Add an Advertisement Header
                                if (c == 1) {
                                    MediaFileListModel advert = new MediaFileListModel();
                                    advert.setHeaderItem(true);
                                    advert.setHeaderTitle("advertize");
                                    filesList.add(advert);
                                }

                                c++;
                                lastHeaderDate = headerDate;
                                MediaFileListModel headerData = new MediaFileListModel();
                                headerData.setHeaderItem(true);
                                headerData.setHeaderTitle(headerDate);
                                filesList.add(headerData);
                            } else {
                                // Items after the first of a date group are marked as plain items.
                                mediaFileListModel.setHeaderItem(false);
                                mediaFileListModel.setHeaderTitle(headerDate);
                            }
                            filesList.add(mediaFileListModel);
                        }

                        // The advert row also counts as a header here. A single date gives a count
                        // of 1, and the advert is appended at the end: one date with three photos
                        // becomes header, p1, p2, p3, advert.
                        int headercount = 0;
                        for (MediaFileListModel mediaFileListModel : filesList) {
                            if (mediaFileListModel.isHeaderItem()) {
                                headercount++;
                            }
                        }
                        if (headercount == 1) {
                            MediaFileListModel advert = new MediaFileListModel();
                            advert.setHeaderItem(true);
                            advert.setHeaderTitle("advertize");
                            filesList.add(advert);
                        }
                        // For the camera view the shared SplashActivity.photoList is cleared above
                        // and refilled with the full list, headers and adverts included. Later
                        // visits reuse it for an immediate display.
                        if (albumDirPath.equalsIgnoreCase("")) {
                            SplashActivity.photoList.addAll(filesList);
                        }
                        imagesListAdapter.addAll();
                    } else {
                        // No files: the loader is hidden and the empty-state layout is shown in
                        // its place.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Other result codes are ignored here apart from the base call.
            super.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Runs the multi-select toolbar: a custom view with the selection count, menu actions on the
     * checked items, and clearing of the selection when it closes.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();


            actionModeView = getActivity().getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Called again after each selection change, so the count in the custom view and the
            // title follow the checked positions.
            ArrayList<Integer> positions = imagesListAdapter.getCheckedItemPositions();
            TextView textView = (TextView) actionModeView.findViewById(R.id.item_count);
            textView.setText("" + positions.size());
            textView.setOnClickListener(null);
            mode.setTitle("" + positions.size());


            // Lock is shown for Camera / Album, Unlock for everything else.
            if (GalleryMain.FromNavigate.equals("Camera") || GalleryMain.FromNavigate.equals("Album")) {
                showOption(R.id.menu_lock, menu);
            } else {
                showOption(R.id.menu_unlock, menu);
            }

            return true;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_share:
                    ArrayList<MediaFileListModel> shareFiles = imagesListAdapter.getSelectedItems();
                    utils.shareFiles(shareFiles);
                    return true;
                case R.id.menu_lock:
                    imagesListAdapter.LockUnlockFiles("Lock");
                    return true;
                case R.id.menu_unlock:
                    imagesListAdapter.LockUnlockFiles("Unlock");
                    return true;
                case R.id.menu_delete:
                    // Only the file paths are passed on; DeleteFile confirms with the user before
                    // anything is removed.
                    ArrayList<MediaFileListModel> deleteFiles = imagesListAdapter.getSelectedItems();
                    ArrayList<String> strDelete = new ArrayList<>();
                    strDelete.clear();
                    for (MediaFileListModel mediaFileListModel : deleteFiles) {
                        strDelete.add(mediaFileListModel.getFilePath());
                    }
                    DeleteFile(strDelete);
                    return true;
                default:
                    return false;
            }
        }

        // Hides an Option in the Toolbar when in the ActionMode.
        private void hideOption(int id, Menu menu) {
            MenuItem item = menu.findItem(id);
            item.setVisible(false);
        }

        private void showOption(int id, Menu menu) {
            MenuItem item = menu.findItem(id);
            item.setVisible(true);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field lets the lifecycle callbacks tell there is no open mode, and the
            // two adapter calls leave multi-select and uncheck every item.
            mActionMode = null;
            imagesListAdapter.multi_select_flag = false;
            imagesListAdapter.toggleChecked(false);
        }
    };

    /**
     * Builds the grid: one shared filesList owned by this fragment and filled by the receiver, an
     * adapter over it, and a grid layout with full-width header and ad rows.
     */
    private void initView(View view) {

        frameLayout = (FrameLayout) view.findViewById(R.id.native_ads);
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);

        Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());

        filesList = new ArrayList<MediaFileListModel>();

        imagesListAdapter = new FilesGridAdapter(context, mContext, filesList);
        Image_recyclerview.setAdapter(imagesListAdapter);

        // Example: on a phone there are 4 columns, so a header or ad row takes all 4 cells and
        // photo items take 1 each.
        final int spanCount = isTablet ? 6 : 4;     // more columns on tablets.

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);

        // Items take one cell. Header and ad rows take the full row of spanCount columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = imagesListAdapter.getItemViewType(position);
                switch (viewType) {
                    case FilesGridAdapter.VIEW_TYPE_ITEM:
                        return 1;
                    case FilesGridAdapter.VIEW_TYPE_HEADER:
                    case FilesGridAdapter.VIEW_TYPE_ADVERTIZE:
                        return spanCount;
                    default:
                        return 1;
                }
            }
        });
        Image_recyclerview.setLayoutManager(gridLayoutManager);
    }

    /**
     * DeleteService reports progress through this receiver: "started" opens a progress dialog, and
     * "completed" reloads the files, clears the selection and dismisses that dialog. The dialog is
     * kept in a field so the later broadcast can dismiss it; one intent carrying both extras is
     * handled in that order.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        public ProgressDialog pr_dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                if (intent != null) {

                    // Show a progress dialog while the files are being deleted.
                    if (intent.getBooleanExtra("started", false)) {

                        try {
                            // Indeterminate and not cancelable, so the user cannot dismiss it
                            // before the completed broadcast arrives.
                            pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                        } catch (Exception e) {
                        }
                    }

                    if (intent.getBooleanExtra("completed", false)) {
                        try {


                            // Reload through the same receiver so the grid drops the deleted files
                            // and rebuilds its headers.
                            Intent intent1 = new Intent(getActivity(), GetFilesService.class);
                            intent1.putExtra("receiver", resultReceiever);
                            intent1.putExtra("action", "Camera");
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
        }

    };


    @Override
    public void onButtonBackPressed(int id, KeyEvent keyEvent) {
        if (id == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (imagesListAdapter.isMultiSelected()) {
                imagesListAdapter.toggleChecked(false);
            } else {
                if (!albumDirPath.equals("")) {
                    if (fragmentChangeListener != null) {
                        // Returns to the album list instead of leaving; does nothing if no
                        // listener was set through newInstance.
                        fragmentChangeListener.OnFragmentChange(0, "album_fragment", "");
                    }
                } else {
                    Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
                    mUseBackKey = false;
                }
            }
        } else if (id == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    /**
     * Asks for confirmation, then checks only the parent folder of the first path before sending
     * all paths to DeleteService. Status 2 shows a permission message, 0 or 1 starts the delete,
     * and any other value does nothing.
     */
    private void DeleteFile(ArrayList<String> stringArrayList) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               // An empty selection does nothing even after confirmation.
               if (stringArrayList.size() > 0) {
                    File delete_file = new File(stringArrayList.get(0));
                    int folderStatus = mainActivityHelper.checkFolder(delete_file.getParentFile());

                    if (folderStatus == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else if (folderStatus == 1 || folderStatus == 0) {
                        Intent intent = new Intent(mContext, DeleteService.class);
                        intent.putExtra("FILE_PATHS", stringArrayList);
                        intent.putExtra("ServiceType", "show");
                        mContext.startService(intent);
                        // The grid is only refreshed here; the deleted rows disappear once the
                        // completed broadcast triggers a reload.
                        imagesListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.create().show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (GalleryMain.FromNavigate.equals("Camera")) {
            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);

            menu_removeads = menu.findItem(R.id.menu_removeads);

            // A stored restore flag relabels the purchase item, and a completed in-app purchase
            // hides it entirely.
            if ((Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false)) {
                menu_removeads.setTitle("Restore Purchase");
            }

            boolean isAppInPurchased = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
            if (isAppInPurchased) {
                menu_removeads.setVisible(false);
            }


            menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    innerPurchase.purchase();
                    // Returning false does not consume the click, so the normal menu dispatch
                    // still runs after the purchase flow starts.
                    return false;
                }
            });

            MenuItem menu_setting = menu.findItem(R.id.menu_setting);
            menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent settingintent = new Intent(mContext, SettingActivity.class);
                    startActivity(settingintent);
                    return false;
                }
            });

        }else if (GalleryMain.FromNavigate.equals("Album") && FromNavigate.equalsIgnoreCase("Album")) {
            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);

            super.onCreateOptionsMenu(menu, inflater);
            menu.findItem(R.id.menu_removeads).setVisible(false);

            menu.findItem(R.id.menu_setting).setVisible(false);

            MenuItem add_photos = menu.findItem(R.id.menu_add_photos).setVisible(true);
            add_photos.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent intent = new Intent(mContext, CopyMoveActivity.class);
                    // Passes the album folder so the copy/move screen knows where to add the
                    // chosen photos.
                    intent.putExtra("currentPath", albumDirPath);

                    startActivity(intent);
                    return false;
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

}
