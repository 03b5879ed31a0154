/*
 * Runs as a background IntentService that walks storage folders on its worker thread and builds a
 * list of image and video entries. It reports back through the "receiver" ResultReceiver carried
 * by the starting intent. The "action" extra picks which roots onHandleIntent scans: whole
 * storage, DCIM folders, or one album folder. getAllFile then recurses through the tree, filtering
 * files with isValidFile and turning each into a model with FileDetails, or with FolderDetails for
 * empty album folders. The fields action, emptyAlbum and the storage paths are set at the start of
 * each intent and read during the recursion, so getAllFile depends on that setup.
 */
package com.lanbetec.photo.photogallery3d.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;

import com.lanbetec.photo.photogallery3d.Fragments.Model.AlbumListModel;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GetFilesService extends IntentService {

    private String action = "";
    private ArrayList<MediaFileListModel> FilesList;
    private ArrayList<AlbumListModel> AlbumsList;
    /**
     * Result codes sent to the receiver: the first when scanning starts, the second with the
     * finished list.
     */
    public static final int LOADING_FILES = 10;
    public static final int LOADING_FILES_SUCCESSFULLY = 11;

    /**
     * Only true for the "Album" action. It lets getAllFile report empty folders under Pictures as
     * albums.
     */
    private boolean emptyAlbum;
    private String InternalStoragePath = "";
    private String ExternalStoragePath = "";

    private CountDownTimer countDown;
    private Utils utils;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public GetFilesService() {
        super("GetFilesService");
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public GetFilesService(String name) {
        super(name);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry a ResultReceiver under "receiver". The start code goes out before
        // any scanning.
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        receiver.send(LOADING_FILES, Bundle.EMPTY);
        utils = new Utils(this);

        try {

            action = intent.getStringExtra("action");
            try {
                // If the paths cannot be resolved they stay empty strings, and the scans below
                // start from those values.
                InternalStoragePath = utils.StoragePath("InternalStorage");
                ExternalStoragePath = utils.StoragePath("ExternalStorage");
            } catch (Exception e) {
            }

            if (action.equalsIgnoreCase("AllImages")) {
                FilesList = new ArrayList<>();
                FilesList.clear();
                String albumDirPath = intent.getStringExtra("albumDirPath");
                // An empty albumDirPath means scan both storage roots. Anything else limits the
                // scan to that one folder.
                if (albumDirPath.equals("")) {
                    LoadCAMERAAudioVideo(InternalStoragePath);
                    LoadCAMERAAudioVideo(ExternalStoragePath);
                } else {
                    LoadCAMERAAudioVideo(albumDirPath);
                }
            }

            if (action.equalsIgnoreCase("Camera")) {
                FilesList = new ArrayList<>();
                FilesList.clear();
                String albumDirPath = intent.getStringExtra("albumDirPath");
                if (albumDirPath.equals("")) {
                    // Camera mode scans only the DCIM folder under each storage root.
                    LoadCAMERAAudioVideo(InternalStoragePath + "/DCIM");
                    LoadCAMERAAudioVideo(ExternalStoragePath + "/DCIM");
                } else {
                    LoadCAMERAAudioVideo(albumDirPath);
                }
            }


            if (action.equalsIgnoreCase("Album")) {
                emptyAlbum = true;
                FilesList = new ArrayList<>();
                FilesList.clear();
                AlbumsList = new ArrayList<>();
                AlbumsList.clear();
                LoadCAMERAAudioVideo(InternalStoragePath);
                LoadCAMERAAudioVideo(ExternalStoragePath);
            }

            if (action.equalsIgnoreCase("AllAlbum")) {
                emptyAlbum = false;
                FilesList = new ArrayList<>();
                FilesList.clear();
                AlbumsList = new ArrayList<>();
                AlbumsList.clear();
                LoadCAMERAAudioVideo(InternalStoragePath);
                LoadCAMERAAudioVideo(ExternalStoragePath);
            }


        } catch (Exception e) {
        }
        // The result is always sent, even when scanning threw and the outer catch swallowed it. If
        // action matched none of the four values, the bundle carries whatever FilesList already
        // holds.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("FilesList", FilesList);
        receiver.send(LOADING_FILES_SUCCESSFULLY, bundle);
    }

    private void LoadCAMERAAudioVideo(String filePath) {
        File f = new File(filePath);
        getAllFile(f);
    }

    /**
     * Walks depth-first and appends into the shared FilesList, so the list must be created before
     * the first call.
     */
    public void getAllFile(File dir) {
        // listFiles returns null when dir is unreadable or not a directory. That case falls into
        // the else branch just like an empty folder.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    // Hidden folders, whose names start with a dot, are skipped along with any
                    // folder named Android or intermediates in any letter case.
                    if (listFile[i].getName().charAt(0) != '.') {
                        if (!listFile[i].getName().equalsIgnoreCase("Android") && !listFile[i].getName().equalsIgnoreCase("intermediates")) {
                            getAllFile(listFile[i]);
                        }
                    }

                } else {
                    if (isValidFile(listFile[i])) {
                        FilesList.add(FileDetails(listFile[i]));
                    }
                }
            }
        } else {
            // empty folders directly under Pictures are listed as albums
            if (emptyAlbum && dir.exists() && action.equalsIgnoreCase("Album")) {
                String currentpath = dir.getParent();

                File dirCurrent = new File(currentpath);
                // Only empty folders whose parent path equals a storage root plus "/Pictures" are
                // kept. With root R, an empty R/Pictures/Trips is listed, but an empty
                // R/Pictures/Trips/Day1 is not.
                if ((InternalStoragePath + "/Pictures").equalsIgnoreCase(dirCurrent.getPath()) || (ExternalStoragePath + "/Pictures").equalsIgnoreCase(dirCurrent.getPath())) {
                    if (dir.isDirectory()) {
                        FilesList.add(FolderDetails(dir));
                    }
                }
            }
        }
    }


    private boolean isValidFile(File file) {
        String ext = file.getName();
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
        // is compared. For example, "IMG_1.JPG" gives "JPG", which matches "jpg" ignoring case.
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

        if (sub_ext.equalsIgnoreCase("png")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("jpg")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("jpeg")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("gif")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("tiff")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("m4v")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("wmv")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("3gp")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("mp4")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("mkv")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("flv")) {
            return true;
        } else if (sub_ext.equalsIgnoreCase("avi")) {
            return true;
        }
        return false;
    }


    private MediaFileListModel FolderDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();

        mediaFileListModel.setFileName(file.getName());
        mediaFileListModel.setFilePath(file.getAbsolutePath());
        // The folder is its own parent directory here, so an empty folder appears as an album
        // named after itself.
        mediaFileListModel.setParentDirectory(file.getName());
        mediaFileListModel.setParentDirectoryPath(file.getPath());

        try {

            File files = new File(file.getPath());
            // File.length is not defined for directories, so this size text does not measure the
            // folder's contents.
            long size = files.length();
            long sizeKb = size / 1024;
            if (sizeKb >= 1024) {
                long sizeMB = sizeKb / 1024;
                mediaFileListModel.setFileSize(sizeMB + " MB");
            } else {
                mediaFileListModel.setFileSize(sizeKb + " KB");
            }

            Date lastModDate = new Date(files.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);
        } catch (Exception e) {
            mediaFileListModel.setFileSize("unknown");
        }

        String ext = file.toString();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }

    private MediaFileListModel FileDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();

        mediaFileListModel.setFileName(file.getName());
        mediaFileListModel.setFilePath(file.getAbsolutePath());
        //parent directory name and path
        File dir_file = new File(file.getParent());

        mediaFileListModel.setParentDirectory(dir_file.getName());
        mediaFileListModel.setParentDirectoryPath(dir_file.getPath());

        try {

            File files = new File(file.getPath());
            long size = files.length();
            // Sizes are rounded down by integer division. For example, 5,000,000 bytes gives 4882
            // KB, which is at least 1024, so it shows "4 MB". 500,000 bytes shows "488 KB", and
            // anything under 1024 bytes shows "0 KB".
            long sizeKb = size / 1024;
            if (sizeKb >= 1024) {
                long sizeMB = sizeKb / 1024;
                mediaFileListModel.setFileSize(sizeMB + " MB");
            } else {
                mediaFileListModel.setFileSize(sizeKb + " KB");
            }

            Date lastModDate = new Date(files.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);
        } catch (Exception e) {
            mediaFileListModel.setFileSize("unknown");
        }

        // The file type is the text after the last dot in the full path, for example "mp4" for
        // ".../clip.mp4".
        String ext = file.toString();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }

}
