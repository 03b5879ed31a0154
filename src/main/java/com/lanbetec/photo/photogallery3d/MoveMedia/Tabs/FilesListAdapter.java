/*
 * Backs a selectable media grid. Models flagged as headers get a title row; all others get a
 * thumbnail cell, with a duration badge for common video extensions. Selection lives in myChecked,
 * keyed by adapter position: taps and long presses toggle one entry, the bulk toggleChecked
 * overloads set every position, and getSelectedItems maps checked positions back to models.
 * RefreshAdapter removes the models handed to it and clears all checks, and addAll re-seeds
 * unchecked entries for the current list.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia.Tabs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AllImagesTab allImagesTab;
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    private final ArrayList<MediaFileListModel> filesData;
    private final Context mContext;
    private final MainActivityHelper mainActivityHelper;
    /**
     * Gates plain taps: a click toggles selection only while this is true, and a long press
     * toggles regardless.
     */
    public boolean multi_select_flag = true;
    /**
     * Keys are positions in filesData; a missing key reads as false.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();
    private final Utils utils;

    public FilesListAdapter(AllImagesTab allImagesTab, Context mContext, ArrayList<MediaFileListModel> data) {
        this.allImagesTab = allImagesTab;
        this.mContext = mContext;
        this.filesData = data;
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);
        // Seeds an unchecked entry for each position present at construction.
        for (int i = 0; i < data.size(); i++) {
            myChecked.put(i, false);
        }
        // Paired with getItemId, which returns the position itself as the id.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Would stay null for any other view type, but getItemViewType only returns the two
        // constants.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View filegridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_itemlayout, parent, false);
                holder = new DataViewHolder(filegridView);
                break;
            case VIEW_TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_headerlayout, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Headers and items share filesData, so position indexes both kinds.
        MediaFileListModel data = filesData.get(position);
        if (holder instanceof DataViewHolder) {
            final String sub_ext = data.getFileType();
            final DataViewHolder Dataholder = (DataViewHolder) holder;
            Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multi_select_flag) {
                        toggleChecked(position, Dataholder.selection_bg);
                    }

                }
            });

            // Shows exactly one of the selected or unselected marks, so a recycled holder keeps no
            // stale mark.
            Boolean checked = myChecked.get(position);
            if (checked != null) {
                if (checked) {
                    Dataholder.selected.setVisibility(View.VISIBLE);
                    Dataholder.unselect.setVisibility(View.GONE);
                } else {
                    Dataholder.unselect.setVisibility(View.VISIBLE);
                    Dataholder.selected.setVisibility(View.GONE);
                }
            }


            Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleChecked(position, Dataholder.selection_bg);
                    return true;
                }
            });

            // The extension match ignores case, so "MP4" counts; getVideoLength opens the file on
            // every bind of a video cell.
            if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp")
                    || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv")
                    || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                Dataholder.video_bg.setVisibility(View.VISIBLE);
                Dataholder.video_time.setText(getVideoLength(data.getFilePath()));
            } else {
                Dataholder.video_bg.setVisibility(View.GONE);
            }

            // A file Glide can't decode shows R.drawable.image instead.
            Uri uri = Uri.fromFile(new File(data.getFilePath()));
            Glide.with(mContext).load(uri).centerCrop()
                    .error(R.drawable.image)
                    .crossFade().into(Dataholder.gallery_img);


        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerTitle.setText(data.getHeaderTitle());
            headerViewHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        }
    }

    /**
     * MediaPlayer.create returns null when the file can't be opened, so the failing call lands in
     * the catch and yields "0:00". Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
     * formatted as "2:05 " with a trailing space.
     */
    private String getVideoLength(String filePath) {
        String temp = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(filePath));
            int duration = mp.getDuration();
            mp.release();
            return String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(duration), DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception ex) {

            return temp;
        }
    }

    /**
     * Left-pads to two digits: 5 becomes "05", and 42 or any longer value passes through
     * unchanged.
     */
    public String DigitPad(long myNumber) {
        String mNumber = String.valueOf(myNumber);
        if (mNumber.length() < 2) {
            mNumber = "0" + mNumber;
        }
        return mNumber;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return filesData == null ? 0 : filesData.size();
    }


    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private boolean HeaderCount(int pos) {
        return filesData.get(pos).isHeaderItem();
    }

    private boolean isHeader(int pos) {
        return filesData.get(pos).isHeaderItem();
    }


    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private final ImageView gallery_img;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final ImageView selected;
        private final ImageView unselect;
        private final RelativeLayout selection_bg;
        private final FrameLayout mainlayout;

        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            gallery_img = itemLayoutView.findViewById(R.id.gallery_img);
            video_bg = itemLayoutView.findViewById(R.id.video_bg);
            video_time = itemLayoutView.findViewById(R.id.video_time);
            selection_bg = itemLayoutView.findViewById(R.id.selection_bg);
            // selection_bg1 is made visible on every item cell and isn't kept as a field.
            RelativeLayout selection_bg1 = itemLayoutView.findViewById(R.id.selection_bg1);
            selection_bg1.setVisibility(View.VISIBLE);
            selected = itemLayoutView.findViewById(R.id.selected);
            unselect = itemLayoutView.findViewById(R.id.unselect);
            mainlayout = itemLayoutView.findViewById(R.id.mainlayout);


        }

    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            this.headerTitle = (TextView) headerView.findViewById(R.id.headerTitle);
            this.headerMain = (RelativeLayout) headerView.findViewById(R.id.headerMain);
            this.select_album_img = (ImageView) headerView.findViewById(R.id.select_album_img);
            // Header rows in this grid never show the album selection icon.
            select_album_img.setVisibility(View.GONE);
        }
    }


    /**
     * Flips one position, adding the key if it was absent, then rebinds every row so the marks
     * refresh; it also leaves multi_select_flag true.
     */
    public void toggleChecked(int position, RelativeLayout imageView) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);
        } else {
            myChecked.put(position, true);
        }
        notifyDataSetChanged();

        if (!multi_select_flag) {
            multi_select_flag = true;
        }
    }

    /**
     * Sets every position of filesData, re-seeding myChecked so its keys are 0..size-1 again
     * after removals.
     */
    public void toggleChecked(boolean check) {
        myChecked.clear();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, check);
            notifyItemChanged(i);
        }

        if (getCheckedItemPositions().size() == 0) {

        }


    }

    /**
     * Unlike the one-argument form, it doesn't clear myChecked first, so keys at or beyond
     * filesData.size() keep their old values.
     */
    public void toggleChecked(boolean check, String b) {
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, check);
            notifyItemChanged(i);
        }
        if (getCheckedItemPositions().size() == 0) {
        }
    }

    /**
     * Returns indexes into myChecked, which equal positions only while its keys run contiguously
     * from 0, as the seeding loops keep them. Example: keys 0, 1, 2 with only 1 checked give [1].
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
     * Models come back in ascending position order; every checked position must still be inside
     * filesData.
     */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> tempList = new ArrayList<>();
        tempList.clear();
        for (int position : getCheckedItemPositions()) {

            MediaFileListModel data = filesData.get(position);

            tempList.add(data);
        }
        return tempList;

    }


    /**
     * Removes the given models by equality, then clears checks; check entries past the new end
     * are dropped.
     */
    public void RefreshAdapter(ArrayList<MediaFileListModel> array) {
        // List.remove(Object) drops the first equal element, so a model repeated in filesData
        // loses one copy per matching entry in array.
        for (int i = 0; i < array.size(); i++) {
            filesData.remove(array.get(i));
        }
        notifyDataSetChanged();
        // Runs after the removals, so the reseeded keys cover only the new size.
        toggleChecked(false);
    }




    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Adds no data itself: it rebinds all rows, then resets myChecked to one unchecked entry per
     * current position.
     */
    public void addAll() {
        notifyDataSetChanged();

        myChecked.clear();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }

    }
}
