/*
 * Holds one drawer entry's title and icon, and the adapter compares the title with string
 * resources to find the Remove ads and rate-us rows.
 */
package com.lanbetec.photo.photogallery3d;

import android.graphics.drawable.Drawable;

public class NavigationItemModel {
    String menuTitle;
    Drawable menuIcon;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public Drawable getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(Drawable menuIcon) {
        this.menuIcon = menuIcon;
    }

}
