/*
 * Binds one grid cell per album, showing the album's directory name with a count and a
 * Glide-loaded cover taken from the first path in the model's innerFiles list, or an empty
 * placeholder. The owning AllAlbumList fragment passes in the list and itself, and it fills and
 * refreshes that same list. Tapping a cell may show a full-screen ad, then passes the album's
 * directory path back to the fragment.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.Album;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.photogallery3d.Advertize.LoadAds;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.R;

import java.io.File;
import java.util.ArrayList;

public class AllAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AllAlbumList albumTab;
    Context mContext;
    private LoadAds loadAds;
    ArrayList<MediaFileListModel> data = new ArrayList<>();

    /**
     * Leaves albumTab and loadAds unset and data empty, so this adapter binds no cells.
     */
    public AllAlbumAdapter(Activity con) {
        mContext = con;
    }


    public AllAlbumAdapter(AllAlbumList albumTab, Context context, ArrayList<MediaFileListModel> filesData) {
        this.albumTab = albumTab;
        // Keeps the caller's list by reference, so the fragment's in-place edits followed by
        // notifyDataSetChanged show up here.
        this.data = filesData;
        mContext = context;
        loadAds = new LoadAds(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_items, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        final ViewHolder holder = (ViewHolder) holders;
        final MediaFileListModel item = data.get(position);

        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadAds is null when the one-argument constructor was used.
                if (loadAds != null) {
                    loadAds.LoadFullScreenAdd(4);
                }
                albumTab.setAlbumItemClick(item.getParentDirectoryPath());

            }
        });
        // innerFiles holds the album's file paths; a first entry of "empty" marks a directory that
        // listed no files, which is shown with a count of 0.
        ArrayList<String> albumlist = item.getInnerFiles();
        if (!albumlist.get(0).equalsIgnoreCase("empty")) {
            // The count is the size of the path list: a parentDirectory of Camera with 12 paths
            // reads "Camera (12)", and the cover is the first of those paths.
            holder.album_detail.setText(item.getParentDirectory() + " (" + albumlist.size() + ")");
            if (albumlist.size() > 0) {
                Uri newfile = Uri.fromFile(new File(albumlist.get(0)));
                Glide.with(mContext).load(newfile).centerCrop().crossFade().into(holder.album_cover);
                holder.empty_view.setVisibility(View.GONE);
            } else {
                holder.empty_view.setVisibility(View.VISIBLE);
            }
        } else {
            holder.album_detail.setText(item.getParentDirectory() + " (0)");
            holder.empty_view.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View empty_view;
        LinearLayout rootview;
        private ImageView album_cover;
        private final TextView album_detail;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            album_cover = itemLayoutView.findViewById(R.id.album_cover);
            rootview = itemLayoutView.findViewById(R.id.rootview);
            album_detail=itemLayoutView.findViewById(R.id.album_detail);
            empty_view=itemLayoutView.findViewById(R.id.empty_view);

        }
    }


}
