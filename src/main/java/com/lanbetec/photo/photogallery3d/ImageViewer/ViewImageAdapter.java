package com.lanbetec.photo.photogallery3d.ImageViewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.photogallery3d.R;

import java.util.ArrayList;

/**
 * Full-size pages of the viewer, loaded with Glide from file paths and http URLs alike. A tap on a
 * page shows or hides the viewer's top bar.
 */
public class ViewImageAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<String> imageList;

    public ViewImageAdapter(Context context, ArrayList<String> imageList) {
        this.mContext = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageViewerActivity) mContext).HideUnHide();
            }
        });
        Glide.with(mContext).load(imageList.get(position)).fitCenter().error(R.drawable.image).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a removed image goes away.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
