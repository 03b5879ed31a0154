package com.lanbetec.photo.photogallery3d.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File writes that fall back to the Storage Access Framework on a removable card, through the
 * tree URI the user granted, saved under "URI".
 */
public class FileUtil {

    /**
     * The root of a removable card: the part of a secondary app files folder before
     * "/Android/data", or null when there is no card.
     */
    public static String getExtSdCardRoot(Context context) {
        File[] dirs = context.getExternalFilesDirs("external");
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && dirs[i].getAbsolutePath().contains("/Android/data")) {
                return dirs[i].getAbsolutePath().substring(0, dirs[i].getAbsolutePath().indexOf("/Android/data"));
            }
        }
        return null;
    }

    public static boolean isOnExtSdCard(File file, Context context) {
        String root = getExtSdCardRoot(context);
        return root != null && file.getAbsolutePath().startsWith(root);
    }

    /**
     * Writable when a plain write works, else when the saved tree URI reaches the folder.
     */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        if (isWritable(new File(folder, "DummyFile"))) {
            return true;
        }
        DocumentFile document = getDocumentFile(folder, true, context);
        return document != null && document.canWrite();
    }

    /**
     * Tries to open the file for writing; a file that did not exist before is removed again.
     */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            new FileOutputStream(file, true).close();
        } catch (IOException e) {
            return false;
        }
        if (!existed) {
            file.delete();
        }
        return true;
    }

    /**
     * Walks the saved tree URI from the card root down to the file, creating what is missing.
     * Returns null when the file is not on the card or no URI was granted.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String root = getExtSdCardRoot(context);
        String uri = PreferencesUtils.getValueFromPreference(context, String.class, "URI", null);
        if (root == null || uri == null || !file.getAbsolutePath().startsWith(root)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(uri));
        String[] parts = file.getAbsolutePath().substring(root.length()).split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                next = (i < parts.length - 1 || isDirectory) ? document.createDirectory(parts[i])
                        : document.createFile("application/octet-stream", parts[i]);
            }
            document = next;
        }
        return document;
    }

    public static boolean copyFile(File source, File target, Context context) {
        try (InputStream in = new FileInputStream(source)) {
            OutputStream out;
            if (isWritable(target)) {
                out = new FileOutputStream(target);
            } else {
                DocumentFile document = getDocumentFile(target, false, context);
                if (document == null) {
                    return false;
                }
                out = context.getContentResolver().openOutputStream(document.getUri());
            }
            try {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file, Context context) {
        if (file.delete() || !file.exists()) {
            return true;
        }
        DocumentFile document = getDocumentFile(file, false, context);
        return document != null && document.delete();
    }

    /**
     * MediaStore refuses to delete a row the app does not own, or none at all; the media scan
     * then drops it.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            contentResolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
        }
    }

    public static boolean renameFolder(File source, File target, Context context) {
        if (source.renameTo(target)) {
            return true;
        }
        DocumentFile document = getDocumentFile(source, true, context);
        return document != null && document.renameTo(target.getName());
    }
}
