/*
 * Shows a sectioned grid of photos and videos in a RecyclerView, where each list entry is a media
 * item, a section header, or a header titled "advertize" that is drawn as a native ad row. A tap
 * on an item opens images in ImageViewerActivity and hands videos to an external player. A long
 * tap starts multi-select, which shares the CameraTab action mode with this adapter. Selection is
 * kept in myChecked, keyed by adapter position, and must be re-seeded whenever filesData changes
 * length. LockUnlockFiles later collects the checked models and passes them to the lock/unlock
 * helper.
 */
package com.lanbetec.photo.photogallery3d.Fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.photogallery3d.Advertize.LoadAds;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.CameraTab;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.photogallery3d.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.AppController;
import com.lanbetec.photo.photogallery3d.Utils.ConnectionDetector;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FilesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_ADVERTIZE = 2;
    /**
     * Owner tab whose mActionMode field is read, started, invalidated and cleared here, so its
     * lifetime follows the selection state kept in this adapter.
     */
    private final CameraTab cameraTab;
    private final Context mContext;
    /**
     * Live list shared with the caller: RefreshAdapter removes entries from it in place, and every
     * position-based lookup indexes into it.
     */
    private final ArrayList<MediaFileListModel> filesData;
    /**
     * True while the grid is in selection mode; it switches taps from opening media to toggling
     * checks, and shows the per-header select icons.
     */
    public boolean multi_select_flag = false;
    private final LoadAds loadAds;
    private final Utils utils;
    private ConnectionDetector connectionDetector;
    /**
     * Check flag per adapter position, header rows included. Its keys are expected to be 0..size-1
     * in order, because several methods read it with valueAt(i) as if the index were the position.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();
    /**
     * Stays null unless the context is a MainActivity; ad rows then never update, since their UI
     * work is posted through it.
     */
    private MainActivity mainActivity;
    private final MainActivityHelper mainActivityHelper;
    private final LockUnlockFiles lockUnlockFiles;

    public FilesGridAdapter(CameraTab cameraTab, Context context, ArrayList<MediaFileListModel> filesData) {
        this.cameraTab = cameraTab;
        mContext = context;
        this.filesData = filesData;
        loadAds = new LoadAds(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        if (mContext instanceof MainActivity) mainActivity = (MainActivity) mContext;
        mainActivityHelper = new MainActivityHelper(mContext);
        lockUnlockFiles = new LockUnlockFiles(mContext);
        // Gives the lock/unlock helper a reference back to this adapter.
        lockUnlockFiles.setAdapterContext(FilesGridAdapter.this);
        utils = new Utils(mContext);

        // Seeds a false entry for every position so the keys are contiguous from 0, which the
        // valueAt-based readers rely on.
        for (int i = 0; i < filesData.size(); i++) {
            this.myChecked.put(i, false);
        }
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each of the three view types returned by getItemViewType gets its own layout and holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_itemlayout, parent, false);
            holder = new DataViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_headerlayout, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADVERTIZE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_layout, parent, false);
            holder = new AdvertizeViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Header and ad rows are model entries too, so every position maps to one filesData
        // element.
        final MediaFileListModel data = filesData.get(position);
        if (holder instanceof DataViewHolder) {
            final String sub_ext = data.getFileType();
            final DataViewHolder Dataholder = (DataViewHolder) holder;
            Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap only flips this item's check; the viewer path below
                    // runs only outside it.
                    if (multi_select_flag) {
                        toggleChecked(position, Dataholder.selection_bg);
                    } else {
                        if (loadAds != null) {
                            loadAds.LoadFullScreenAdd(2);
                        }
                        multi_select_flag = false;
                        if (cameraTab.mActionMode != null) {
                            cameraTab.mActionMode.finish();
                        }
                        cameraTab.mActionMode = null;
                        // The viewer gets only the entries that have a file path, so the clicked
                        // item's index must be found again in this filtered list.
                        ArrayList<MediaFileListModel> tempList = new ArrayList<>();
                        for (MediaFileListModel mediaFileListModel : filesData) {
                            if (mediaFileListModel.getFilePath() != null) {
                                tempList.add(mediaFileListModel);
                            }
                        }
                        Intent intent = new Intent(mContext, ImageViewerActivity.class);
                        intent.putExtra("viewImageType", "inner");
                        int pos = 0;
                        // Matches by path; if two entries share a path, the last match wins. pos
                        // stays 0 when nothing matches.
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).getFilePath().equals(filesData.get(position).getFilePath())) {
                                intent.putExtra("imagePosition", i);
                                pos = i;
                            }
                        }
                        // These seven extensions, compared without case, count as video; the same
                        // test decides the duration overlay when binding.
                        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                            MediaFileListModel img = tempList.get(pos);
                            Intent picIntent = new Intent();
                            picIntent.setAction(Intent.ACTION_VIEW);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(img.getFilePath()));
                            } else {
                                uri = Uri.fromFile(new File(img.getFilePath()));
                            }
                            picIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            picIntent.setDataAndType(uri, "video/*");
                            mContext.startActivity(picIntent);
                        } else {
                            // The image list goes through preferences rather than the intent
                            // extras, so ImageViewerActivity must read the same list back.
                            PreferencesUtils.saveImageList(mContext, tempList);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppController.getInstance().getApplicationContext().startActivity(intent);
                        }
                    }
                }
            });
            // SparseBooleanArray.get returns false for a missing key, so a position with no entry
            // shows as unchecked.
            Boolean checked = this.myChecked.get(position);
            if (checked != null) {
                if (checked) {
                    Dataholder.selection_bg.setVisibility(View.VISIBLE);
                } else {
                    Dataholder.selection_bg.setVisibility(View.INVISIBLE);
                }
            }
            // A long tap toggles the item and, through toggleChecked, starts selection mode if it
            // is not already active.
            Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleChecked(position, Dataholder.selection_bg);
                    return true;
                }
            });
            if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                Dataholder.video_bg.setVisibility(View.VISIBLE);
                // Reads the duration synchronously with MediaPlayer each time the row is bound.
                Dataholder.video_time.setText(getVideoLength(data.getFilePath()));
            } else {
                Dataholder.video_bg.setVisibility(View.GONE);
            }
            final Uri uri = Uri.fromFile(new File(data.getFilePath()));
            // Loads the thumbnail from the local file, cropped to fill the cell, with a
            // placeholder drawable on error.
            Glide.with(mContext).load(uri).centerCrop().error(R.drawable.image).crossFade().into(Dataholder.gallery_img);
        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerTitle.setText(data.getHeaderTitle());
            // The select icon is shown only in selection mode; its checked state reflects whether
            // every item in the section is checked.
            if (multi_select_flag) {
                headerViewHolder.select_album_img.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.select_album_img.setVisibility(View.GONE);
            }
            if (checkHeaderBlockChecked(data.getHeaderTitle())) {
                headerViewHolder.select_album_img.setImageResource(R.drawable.ic_checked_round);
            } else {
                headerViewHolder.select_album_img.setImageResource(R.drawable.ic_uncheck_round);
            }
            headerViewHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Header taps do nothing outside selection mode; inside it they check or
                    // uncheck the whole section at once.
                    if (multi_select_flag) {
                        if (checkHeaderBlockChecked(data.getHeaderTitle())) {
                            toggleHeaderChecked(data.getHeaderTitle(), false);
                            headerViewHolder.select_album_img.setImageResource(R.drawable.ic_uncheck_round);
                        } else {
                            toggleHeaderChecked(data.getHeaderTitle(), true);
                            headerViewHolder.select_album_img.setImageResource(R.drawable.ic_checked_round);
                        }
                    }
                }
            });
        } else if (holder instanceof AdvertizeViewHolder) {
            final AdvertizeViewHolder advertizeViewHolder = (AdvertizeViewHolder) holder;
            if (connectionDetector != null) {
                // The connectivity check reports through a callback, so the view changes are
                // posted back to the UI thread.
                connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener() {
                    @Override
                    public void onInternetAvailable(final boolean check) {
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no connection the ad container is hidden, so the row
                                    // takes no visible space.
                                    if (check) {
                                        loadAds.LoardNativeAd(advertizeViewHolder.native_ads);
                                        advertizeViewHolder.native_ads.setVisibility(View.VISIBLE);
                                    } else {
                                        advertizeViewHolder.native_ads.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });
            }

        }
    }

    /**
     * Returns "m:ss " with a trailing space. For example, 125000 ms gives 2 minutes and 125 − 120
     * = 5 seconds, so the result is "2:05 ". If create returns null or any step throws, "0:00" is
     * kept.
     */
    private String getVideoLength(String filePath) {
        String length = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(filePath));
            int duration = mp.getDuration();
            mp.release();
            length = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(duration), DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception e) {
        }
        return length;
    }

    /**
     * Left-pads to two digits, so 5 becomes "05" and 12 stays "12"; values that already have two
     * or more digits are returned as they are.
     */
    public String DigitPad(long myNumber) {
        String mNumber = String.valueOf(myNumber);
        if (mNumber.length() < 2) mNumber = "0" + mNumber;
        return mNumber;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so after a removal a row takes over the id of the row
        // that used to be at that position.
        return position;
    }

    @Override
    public int getItemCount() {
        return filesData == null ? 0 : filesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than "header" or "advertize" is treated as a media item.
        switch (getViewType(position)) {
            case "header":
                return VIEW_TYPE_HEADER;
            case "advertize":
                return VIEW_TYPE_ADVERTIZE;
            case "item":
                return VIEW_TYPE_ITEM;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    private boolean isHeader(int pos) {
        return filesData.get(pos).isHeaderItem();
    }

    /**
     * Header entries double as ad slots: a header whose title equals "advertize", ignoring case,
     * becomes an ad row.
     */
    private String getViewType(int pos) {
        if (!filesData.get(pos).isHeaderItem()) {
            return "item";
        } else {
            if (filesData.get(pos).getHeaderTitle().equalsIgnoreCase("advertize")) {
                return "advertize";
            } else {
                return "header";
            }
        }
    }

    /**
     * Flips one position's check, redraws all rows so the header icons follow, and keeps the
     * action mode in step. The mode starts on the first check and ends when the last check is
     * cleared.
     */
    public void toggleChecked(int position, RelativeLayout imageView) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);
        } else {
            myChecked.put(position, true);
        }

        notifyDataSetChanged();

        if (!multi_select_flag || cameraTab.mActionMode == null) {
            multi_select_flag = true;
            // Starts the contextual action bar through the tab's activity; the tab's callback
            // supplies its menu.
            cameraTab.mActionMode = cameraTab.MAIN_ACTIVITY.startSupportActionMode(cameraTab.mActionModeCallback);
        }
        if (cameraTab.mActionMode != null && multi_select_flag) {
            // Invalidating lets the action mode callback refresh for the new selection count.
            cameraTab.mActionMode.invalidate();
        }

        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            cameraTab.mActionMode.finish();
            cameraTab.mActionMode = null;
        }
    }

    /**
     * Sets every position of filesData to the same state, re-seeding myChecked so its keys are
     * 0..size-1 again after removals.
     */
    public void toggleChecked(boolean checked) {
        myChecked.clear();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, checked);
            notifyItemChanged(i);
        }
        // Invalidated so the action mode reflects the new all-checked or all-cleared state.
        if (cameraTab.mActionMode != null) {
            cameraTab.mActionMode.invalidate();
        }
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            if (cameraTab.mActionMode != null) {
                cameraTab.mActionMode.finish();
            }
            cameraTab.mActionMode = null;

        }
    }

    /**
     * Returns true only when a section has at least one item and all of its items are checked.
     * Items belong to a section when they are not headers and their header title matches, ignoring
     * case. For example, a section of 3 items with 2 checked gives false, and one with 0 checked
     * also gives false.
     */
    public boolean checkHeaderBlockChecked(String header) {
        boolean allChecked = true;
        ArrayList<Integer> checkedItemPositions = new ArrayList<>();
        int totalHeaderItemCount = 0;
        for (int i = 0; i < filesData.size(); i++) {
            MediaFileListModel mediaFileListModel = filesData.get(i);
            if (!mediaFileListModel.isHeaderItem() && mediaFileListModel.getHeaderTitle().equalsIgnoreCase(header)) {
                totalHeaderItemCount = totalHeaderItemCount + 1;
                // Reads the flag by index, which equals the position only while the keys stay
                // contiguous from 0.
                if (myChecked.valueAt(i)) {
                    checkedItemPositions.add(i);
                }
            }
        }
        if (checkedItemPositions.size() > 0) {
            if (checkedItemPositions.size() != totalHeaderItemCount) {
                allChecked = false;
            }
        } else {
            allChecked = false;
        }
        return allChecked;
    }

    /**
     * Sets every non-header item in the named section, then invalidates or ends the action mode
     * the same way the other setters do.
     */
    public void toggleHeaderChecked(String header, boolean checked) {
        for (int i = 0; i < filesData.size(); i++) {
            MediaFileListModel mediaFileListModel = filesData.get(i);
            if (!mediaFileListModel.isHeaderItem()) {
                if (header.equalsIgnoreCase(mediaFileListModel.getHeaderTitle())) {
                    myChecked.put(i, checked);
                    notifyItemChanged(i);
                }
            }
        }
        if (cameraTab.mActionMode != null) {
            cameraTab.mActionMode.invalidate();
        }
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            if (cameraTab.mActionMode != null) {
                cameraTab.mActionMode.finish();
            }
            cameraTab.mActionMode = null;

        }
    }

    /**
     * Sets every position, header rows included. Unlike the other setters, it leaves the action
     * mode alone and only clears the selection flag when nothing is checked.
     */
    public void toggleChecked(boolean checked, String header) {
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, checked);
            notifyItemChanged(i);
        }
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
        }
    }

    /**
     * Returns indexes into myChecked whose flag is true; these equal adapter positions only while
     * the keys are 0..size-1.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> checkedItemPositions = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.valueAt(i)) {
                checkedItemPositions.add(i);
            }
        }
        return checkedItemPositions;
    }

    /**
     * Maps the checked positions back to their models, in ascending position order.
     */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> tempList = new ArrayList<>();
        tempList.clear();
        for (int index : getCheckedItemPositions()) {
            MediaFileListModel data = filesData.get(index);
            tempList.add(data);
        }
        return tempList;
    }

    /**
     * Hands the checked models to the lock/unlock helper with the given type, after a storage
     * check. If the storage path does not exist, the check is skipped. If the folder check reports
     * 2, only a permission message is shown. Any failure, or an empty selection, shows an error
     * toast and clears all checks.
     */
    public void LockUnlockFiles(String type) {
        String path = utils.StoragePath("ExternalStorage");
        try {
            final File tempFile = new File(path);
            if (!tempFile.exists()) {
                final ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                } else {
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
                return;
            }
            try {
                // Throws when the folder can't be listed; the catch below still runs the operation
                final String[] myDirs = tempFile.list();
                final int count = myDirs.length;
                // A result of 2 from checkFolder stops the operation and asks for permission
                // instead.
                if (mainActivityHelper.checkFolder(tempFile) == 2) {
                    Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                } else {
                    final ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                    if (selectedFiles.size() > 0) {
                        lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                    } else {
                        Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        toggleChecked(false);
                    }
                }
            } catch (Exception e) {
                try {
                    final ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                    if (selectedFiles.size() > 0) {
                        lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                    } else {
                        Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        toggleChecked(false);
                    }
                } catch (Exception e1) {
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            toggleChecked(false);
        }
    }

    /**
     * Removes each given model from the shared list by equals, then redraws before the check flags
     * are reset.
     */
    public void RefreshAdapter(ArrayList<MediaFileListModel> array) {
        for (int i = 0; i < array.size(); i++) {
            filesData.remove(array.get(i));
        }
        notifyDataSetChanged();
        // toggleChecked(false) also drops the check entries past the new end of the list.
        toggleChecked(false);
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Puts a false entry for every current position without clearing older keys first, so keys
     * past the end of a shorter list stay in myChecked.
     */
    public void addAll() {
        notifyDataSetChanged();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }
    }

    /**
     * Holds the thumbnail, the video overlay with its duration text, the selection overlay, and
     * the frame that takes taps and long taps.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gallery_img;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final RelativeLayout selection_bg;
        private final FrameLayout mainlayout;

        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            gallery_img = itemLayoutView.findViewById(R.id.gallery_img);
            video_bg = itemLayoutView.findViewById(R.id.video_bg);
            video_time = itemLayoutView.findViewById(R.id.video_time);
            selection_bg = itemLayoutView.findViewById(R.id.selection_bg);
            mainlayout = itemLayoutView.findViewById(R.id.mainlayout);
        }
    }

    /**
     * Holds the section title, the tappable header area, and the select-all icon used in selection
     * mode.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.headerTitle);
            headerMain = itemView.findViewById(R.id.headerMain);
            select_album_img = itemView.findViewById(R.id.select_album_img);
        }
    }

    /**
     * Holds the container that the native ad is loaded into, or that is hidden when offline.
     */
    public static class AdvertizeViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout native_ads;

        public AdvertizeViewHolder(View itemView) {
            super(itemView);
            native_ads = itemView.findViewById(R.id.native_ads);
        }
    }

}
