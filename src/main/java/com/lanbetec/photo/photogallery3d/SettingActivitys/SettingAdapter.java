/*
 * Binds a list of label strings to rows inflated from setting_item. Each row shows one label in
 * its setting_title view, and the row count is the list's size. The adapter keeps the list it was
 * given, so changes the caller makes to that list show up after the adapter is told to refresh.
 */
package com.lanbetec.photo.photogallery3d.SettingActivitys;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.R;

import java.util.ArrayList;

/**
 * The settings list: one text row a label.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference; the adapter itself never changes it.
     */
    private final ArrayList<String> data;

    public SettingAdapter(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the parent's layout params without
        // adding the row, since RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row at position i shows data.get(i); for example, position 0 shows the first label.
        holder.setting_title.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView setting_title;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so that rebinding a recycled row only sets its text.
            setting_title = (TextView) itemView.findViewById(R.id.setting_title);
        }
    }
}
