/*
 * Creates a folder on a fresh background thread and reports the outcome through exactly one
 * ErrorCallBack method. Those callbacks run on that worker thread, so a UI caller must move back
 * to the main thread itself.
 */
package com.lanbetec.photo.photogallery3d.Utils.FileOperation;

import android.content.Context;

import com.lanbetec.photo.photogallery3d.Utils.FileUtil;

import java.io.File;

/**
 * Folder operations run off the UI thread; the callback tells how each one ended.
 */
public class Operations {

    public interface ErrorCallBack {
        void exists(File file);

        void launchSAF(File file);

        void launchSAF(File file, File file1);

        void done(File hFile, boolean b);
    }

    public static void mkdir(final File file, final Context context, boolean rootMode, final ErrorCallBack errorCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three cases are checked in this order. An existing file or folder stops at
                // exists. A card path whose parent takes neither a plain write nor a SAF write
                // goes to launchSAF. Anything else is created.
                if (file.exists()) {
                    errorCallBack.exists(file);
                } else if (FileUtil.isOnExtSdCard(file, context) && !FileUtil.isWritableNormalOrSaf(file.getParentFile(), context)) {
                    errorCallBack.launchSAF(file);
                } else {
                    // The tree URI walk runs only when mkdirs fails. It creates each missing
                    // folder along the path, and a non-null result counts as done(file, true).
                    errorCallBack.done(file, file.mkdirs() || FileUtil.getDocumentFile(file, true, context) != null);
                }
            }
        }).start();
    }
}
