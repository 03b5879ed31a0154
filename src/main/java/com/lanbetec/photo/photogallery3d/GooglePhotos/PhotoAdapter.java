/*
 * Binds a list of Photo records to a RecyclerView grid. Each row inflates google_photo_item, and
 * its ImageView is filled with the photo's thumbnail URL through Glide. The adapter keeps a
 * reference to the list it was given, so the row count and binding follow that same list. The
 * constructor also copies each full-size image URL into a separate string list at that moment.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.photogallery3d.Advertize.LoadAds;
import com.lanbetec.photo.photogallery3d.GooglePhotos.model.Photo;
import com.lanbetec.photo.photogallery3d.R;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Photo> data = new ArrayList<Photo>();
    ArrayList<String> tempList = new ArrayList<>();
    private final Context mContext;
    private LoadAds loadAds;

    /**
     * Later changes to data reach getItemCount and onBindViewHolder, but not tempList, which holds
     * the image URLs as they were when the adapter was built.
     */
    public PhotoAdapter(Context mContext, ArrayList<Photo> data) {
        this.data = data;
        this.mContext = mContext;

        tempList.clear();
        for (Photo ph : data) {
            tempList.add(ph.getImageUrl());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_photo_item, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        final ViewHolder holder = (ViewHolder) holders;
        Photo item = data.get(position);

        Glide
                .with(mContext)
                .load(item.getThumbUrl())
                .centerCrop()
                .crossFade()
                .into(holder.album_cover);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View empty_view;
        LinearLayout rootview;
        private final TextView album_detail;
        private ImageView album_cover;

        public ViewHolder(View view) {
            super(view);

            album_cover = (ImageView) view.findViewById(R.id.album_cover);
            rootview = (LinearLayout) view.findViewById(R.id.rootview);
            album_detail = (TextView) view.findViewById(R.id.album_detail);
            // The detail label is hidden in every row, so each cell shows only the cover image.
            album_detail.setVisibility(View.GONE);
            empty_view = view.findViewById(R.id.empty_view);
        }
    }

}
