package com.lanbetec.photo.photogallery3d.Fragments.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbetec.photo.photogallery3d.Advertize.LoadAds;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.Album.AlbumList;
import com.lanbetec.photo.photogallery3d.MoveMedia.Tabs.Album.AllAlbumAdapter;

import java.util.ArrayList;

/**
 * The album grid of the Album tab: AllAlbumAdapter's cells, with a tap opening the album through
 * AlbumList.
 */
public class AlbumAdapter extends AllAlbumAdapter {
    private final AlbumList albumList;
    private final ArrayList<MediaFileListModel> filesData;
    private final LoadAds loadAds;

    public AlbumAdapter(AlbumList albumList, Context context, ArrayList<MediaFileListModel> filesData) {
        super(null, context, filesData);
        this.albumList = albumList;
        this.filesData = filesData;
        loadAds = new LoadAds(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // rootview is the cell's root view, so this replaces the listener the base class set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAds.LoadFullScreenAdd(4);
                albumList.setAlbumItemClick(filesData.get(position).getParentDirectoryPath());
            }
        });
    }
}
