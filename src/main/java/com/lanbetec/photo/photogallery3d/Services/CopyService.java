package com.lanbetec.photo.photogallery3d.Services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.lanbetec.photo.photogallery3d.Utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies the FILE_PATHS files into COPY_DIRECTORY, removing each source once copied when "move"
 * is true, keeps MediaStore in step and broadcasts "CopyCompleted" when done. CopyDialog binds to
 * it while a copy runs.
 */
public class CopyService extends IntentService {

    public CopyService() {
        super("CopyService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> paths = intent.getStringArrayListExtra("FILE_PATHS");
        File directory = new File(intent.getStringExtra("COPY_DIRECTORY"));
        boolean move = intent.getBooleanExtra("move", false);
        for (String path : paths) {
            File source = new File(path);
            File target = new File(directory, source.getName());
            // a file picked from the album it goes to stays as it is
            if (!target.equals(source) && FileUtil.copyFile(source, target, this)) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                if (move) {
                    FileUtil.deleteFileFromMediaStore(getContentResolver(), source);
                    FileUtil.deleteFile(source, this);
                }
            }
        }
        sendBroadcast(new Intent("CopyCompleted"));
    }
}
