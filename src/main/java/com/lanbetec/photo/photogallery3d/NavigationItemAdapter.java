/*
 * Feeds a navigation drawer RecyclerView in which position 0 is a header row and position n is
 * menu entry n-1 of navItems. getItemViewType picks the view type, onCreateViewHolder inflates the
 * matching layout, and ViewHolder looks up only the views of that type. removeadItemChange stores
 * state that onBindViewHolder reads when it binds the row whose title matches the removeads
 * string. The row titled like the rateus string swaps its icon for the nav_rate_us layout.
 */
package com.lanbetec.photo.photogallery3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationItemAdapter extends RecyclerView.Adapter<NavigationItemAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, and every non-header position indexes into it with
     * an offset of one.
     */
    private ArrayList<NavigationItemModel> navItems;

    TypedArray icons;
    String titles[];
    /**
     * Set by removeadItemChange and read when binding the Remove ads row.
     */
    private boolean removeAdVisibility = true;

    /**
     * Null keeps the model's own title for the Remove ads row.
     */
    private String removeAdTitle;


    Context context;

    public NavigationItemAdapter(ArrayList<NavigationItemModel> navigationItemArray, Context context) {
        this.navItems = navigationItemArray;
        this.context = context;
    }


    /**
     * Only view types 0 and 1 get a holder, and getItemViewType never returns any other value.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == 1) {
            View itemLayout = layoutInflater.inflate(R.layout.nav_item_layout,
                    null);
            holder = new ViewHolder(itemLayout, viewType, context);
        } else if (viewType == 0) {
            View itemHeader = layoutInflater.inflate(R.layout.nav_header_layout,
                    null);
            holder = new ViewHolder(itemHeader, viewType, context);
        }
        return holder;
    }

    /**
     * Stores visibility and title only; the caller notifies the change so rows are rebound.
     */
    public void removeadItemChange(boolean isVisible, String title) {
        this.removeAdVisibility = isVisible;
        this.removeAdTitle = title;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The header row at position 0 gets no binding here.
            if (position != 0) {
                // The offset skips the header: for example, position 3 binds navItems.get(2).
                NavigationItemModel data = navItems.get(position - 1);
                holder.navTitle.setText(data.getMenuTitle());
                holder.navIcon.setImageDrawable(data.getMenuIcon());

                // The Remove ads row is hidden, or shown under the given title, as
                // removeadItemChange last said; every other row is shown.
                boolean removeAdRow = data.getMenuTitle().equalsIgnoreCase(context.getString(R.string.removeads));
                boolean shown = !removeAdRow || removeAdVisibility;
                holder.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
                // The zero height backs up GONE so a hidden row takes no space, and shown rows get
                // WRAP_CONTENT back because recycled holders may carry the zero height.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0));
                if (removeAdRow && removeAdTitle != null) {
                    holder.navTitle.setText(removeAdTitle);
                }

                // Both branches set both views, because a recycled holder may still have the
                // rate-us state from another row.
                String rateus=context.getString(R.string.rateus);
                if(data.getMenuTitle().equalsIgnoreCase(rateus)){

                    holder.nav_rate_us.setVisibility(View.VISIBLE);
                    holder.navIcon.setVisibility(View.GONE);

                }else{
                    holder.nav_rate_us.setVisibility(View.GONE);
                    holder.navIcon.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty menu list still yields one row.
        return navItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the header, all others are menu options
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Type 0 holders fill only free_space_txt and type 1 holders fill the other views, so the
     * fields for the other type stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView navTitle;
        ImageView navIcon;
        Context context;
        TextView free_space_txt;
        private LinearLayout nav_rate_us;
        private LinearLayout mainlayout;


        public ViewHolder(View drawerItem, int itemType, Context context) {
            super(drawerItem);
            this.context = context;

            if (itemType == 0) {
                free_space_txt = (TextView) itemView.findViewById(R.id.free_space_txt);
            }

            if (itemType == 1) {
                navTitle = (TextView) itemView.findViewById(R.id.tv_NavTitle);
                navIcon = (ImageView) itemView.findViewById(R.id.iv_NavIcon);
                mainlayout = (LinearLayout) itemView.findViewById(R.id.mainlayout);
                nav_rate_us=(LinearLayout) itemView.findViewById(R.id.nav_rate_us);
            }
        }
    }
}
