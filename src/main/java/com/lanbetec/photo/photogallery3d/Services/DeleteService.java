/*
 * Runs on the IntentService worker thread, one queued intent at a time. It sends the started
 * broadcast, then for each path drops the MediaStore row matched by that path and deletes the
 * file, falling back to the saved card tree URI. The completed broadcast goes out after every path
 * has been tried.
 */
package com.lanbetec.photo.photogallery3d.Services;

import android.app.IntentService;
import android.content.Intent;

import com.lanbetec.photo.photogallery3d.Utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the FILE_PATHS files and their MediaStore rows, broadcasting "DeleteCompleted" with
 * started=true before and completed=true after.
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Paths come straight from the extra; each one is handled whether or not an earlier one
        // failed.
        ArrayList<String> paths = intent.getStringArrayListExtra("FILE_PATHS");
        sendBroadcast(new Intent("DeleteCompleted").putExtra("started", true));
        for (String path : paths) {
            File file = new File(path);
            FileUtil.deleteFileFromMediaStore(getContentResolver(), file);
            // The result is not read, so the loop moves to the next path whatever deleteFile
            // returns.
            FileUtil.deleteFile(file, this);
        }
        sendBroadcast(new Intent("DeleteCompleted").putExtra("completed", true));
    }
}
