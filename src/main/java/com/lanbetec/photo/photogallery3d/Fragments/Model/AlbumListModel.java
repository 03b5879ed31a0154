/*
 * Holds one folder's name, its path and the paths of the files inside it, and lets Android pass
 * the whole record between components as a Parcelable. writeToParcel writes the name, the path and
 * the list in that order, and the Parcel constructor reads them back in the same order, so the two
 * must be changed together.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumListModel implements Parcelable{
    public String foldername;
    public String folderpath;
    public ArrayList<String> innerfilePath;

    public AlbumListModel() {
    }

    /**
     * The three reads must stay in the same order as the writes in writeToParcel, or values would
     * land in the wrong fields.
     */
    protected AlbumListModel(Parcel in) {
        foldername = in.readString();
        folderpath = in.readString();
        innerfilePath = in.createStringArrayList();
    }

    /**
     * Android calls this to rebuild single objects and arrays from a Parcel; each single object
     * goes through the Parcel constructor.
     */
    public static final Creator<AlbumListModel> CREATOR = new Creator<AlbumListModel>() {
        @Override
        public AlbumListModel createFromParcel(Parcel in) {
            return new AlbumListModel(in);
        }

        @Override
        public AlbumListModel[] newArray(int size) {
            return new AlbumListModel[size];
        }
    };

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    public ArrayList<String> getInnerfilePath() {
        return innerfilePath;
    }

    public void setInnerfilePath(ArrayList<String> innerfilePath) {
        this.innerfilePath = innerfilePath;
    }

    @Override
    public int describeContents() {
        // Zero because nothing in the parcel carries file descriptors or other special content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(foldername);
        dest.writeString(folderpath);
        dest.writeStringList(innerfilePath);
    }


}
