package com.lanbetec.photo.photogallery3d.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;

import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Storage roots, screen size, date headers, sharing and the file detail dialog.
 */
public class Utils {
    public static final String ISSECURITYQUESTTIONSET = "isSecurityQuestionSet";
    private final Context mContext;

    public Utils(Context context) {
        this.mContext = context;
    }

    /**
     * "InternalStorage" gives the primary storage root. "ExternalStorage" gives a removable card's
     * root, or "" (a path that does not exist) when there is no card.
     */
    public String StoragePath(String storage) {
        if (storage.equalsIgnoreCase("ExternalStorage")) {
            String root = FileUtil.getExtSdCardRoot(mContext);
            return root == null ? "" : root;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public boolean isTablet() {
        return (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * Turns Date.toString() text ("EEE MMM dd HH:mm:ss zzz yyyy") into the day header, e.g.
     * "Fri Dec 18 10:45:29 UTC 2026" gives "18 Dec 2026".
     */
    public static String convertTimeFromUnixTimeStamp(String date) {
        String[] parts = date.split(" ");
        return parts[2] + " " + parts[1] + " " + parts[parts.length - 1];
    }

    public void shareFiles(ArrayList<MediaFileListModel> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaFileListModel file : files) {
            uris.add(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(file.getFilePath())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void file_detail_dialog(File file) {
        new AlertDialog.Builder(mContext)
                .setTitle("Details")
                .setMessage("Name: " + file.getName() + "\nPath: " + file.getAbsolutePath()
                        + "\nSize: " + Formatter.formatFileSize(mContext, file.length())
                        + "\nDate: " + new Date(file.lastModified()))
                .setPositiveButton("OK", null)
                .show();
    }
}
