/*
 * Holds one grid row's data as a Parcelable, so rows can travel through Bundles and Intents.
 * Setters fill the fields and getters read them back. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds objects through that
 * constructor. The Date is carried as epoch milliseconds, with -1 standing for no date.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * One row of a media grid: a file, a date header or an ad row, or one album with its inner files.
 */
public class MediaFileListModel implements Parcelable {
    private String fileName;
    private String filePath;
    private String parentDirectory;
    private String parentDirectoryPath;
    private String fileSize;
    private String fileCreatedTime;
    /**
     * May be null, and a null Date survives parceling through the -1 marker.
     */
    private Date fileCreatedTimeDate;
    private String fileType;
    /**
     * When true, the row is a header and headerTitle holds its text.
     */
    private boolean headerItem;
    private String headerTitle;
    /**
     * The files of an album row; may be null. Parcel's string-list calls carry a null list as
     * null.
     */
    private ArrayList<String> innerFiles;
    private int fileListCount;

    public MediaFileListModel() {
    }

    /**
     * Every read must match writeToParcel's order and type. Inserting a field on only one side
     * shifts all the fields that follow it.
     */
    protected MediaFileListModel(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        parentDirectory = in.readString();
        parentDirectoryPath = in.readString();
        fileSize = in.readString();
        fileCreatedTime = in.readString();
        long time = in.readLong();
        // Turns the -1 marker back into null. Any other value becomes a Date with that many
        // milliseconds.
        fileCreatedTimeDate = time == -1 ? null : new Date(time);
        fileType = in.readString();
        // The boolean travels as a byte, and any nonzero value reads as true.
        headerItem = in.readByte() != 0;
        headerTitle = in.readString();
        innerFiles = in.createStringArrayList();
        fileListCount = in.readInt();
    }

    /**
     * Parcelable requires this static field; Parcel and Bundle use it to rebuild the objects and
     * their arrays.
     */
    public static final Creator<MediaFileListModel> CREATOR = new Creator<MediaFileListModel>() {
        @Override
        public MediaFileListModel createFromParcel(Parcel in) {
            return new MediaFileListModel(in);
        }

        @Override
        public MediaFileListModel[] newArray(int size) {
            return new MediaFileListModel[size];
        }
    };

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public Date getFileCreatedTimeDate() {
        return fileCreatedTimeDate;
    }

    public void setFileCreatedTimeDate(Date fileCreatedTimeDate) {
        this.fileCreatedTimeDate = fileCreatedTimeDate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.headerItem = headerItem;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this model.
     */
    public ArrayList<String> getInnerFiles() {
        return innerFiles;
    }

    public void setInnerFiles(ArrayList<String> innerFiles) {
        this.innerFiles = innerFiles;
    }

    public void setFileListCount(int fileListCount) {
        this.fileListCount = fileListCount;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads; a missing date is written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(parentDirectory);
        dest.writeString(parentDirectoryPath);
        dest.writeString(fileSize);
        dest.writeString(fileCreatedTime);
        // For example, a Date of 1500000000000 ms is written as 1500000000000, and a null Date is
        // written as -1.
        dest.writeLong(fileCreatedTimeDate == null ? -1 : fileCreatedTimeDate.getTime());
        dest.writeString(fileType);
        dest.writeByte((byte) (headerItem ? 1 : 0));
        dest.writeString(headerTitle);
        dest.writeStringList(innerFiles);
        dest.writeInt(fileListCount);
    }
}
