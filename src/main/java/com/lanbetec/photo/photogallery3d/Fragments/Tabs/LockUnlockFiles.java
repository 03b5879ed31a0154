/*
 * Moves media files into a hidden vault folder on external storage and back again, keeping a map
 * from each vault path to the file's original path. That map is stored as JSON in preferences. The
 * constructor prepares the folder and its .nomedia marker. LockUnlockFiles starts a LockFile or
 * UnlockFile background task, chosen by the type string. Each task renames every file, falling
 * back to copy-then-delete, and records or drops its map entry. On the UI thread it then removes
 * failed items and hands the list to the adapter, so setAdapterContext must be called before a
 * task finishes.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Fragments.FilesGridAdapter;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Utils.FileUtil;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LockUnlockFiles {

    /**
     * Ends with a separator so a file name can be appended directly, as in SDCARD_PATH + name.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory()+File.separator+".BestGALLERY123/";
    /**
     * Preference key under which the JSON map of vault path to original path is saved.
     */
    public static String ACTULFILESSPATHLIST = "actualfilespathlist";
    Context mContext;
    private final Gson gson;
    private FilesGridAdapter adapterContext;
    /**
     * Scratch map reused by addToBookmarkList and cleared at the start of each call.
     */
    HashMap<String,String> mSelectedBookmarkList =new HashMap<String,String>();

    /**
     * Exceptions from Intialization are swallowed, so the object is built even if the vault folder
     * or marker could not be made.
     */
    public LockUnlockFiles(Context context){
        mContext= context;
        gson = new Gson();
        try {
            Intialization();
        }catch (Exception e){

        }
    }

    public void setAdapterContext(FilesGridAdapter adapter) {
        adapterContext = adapter;
    }

    /**
     * The result of mkdirs is ignored; the .nomedia step runs either way and logs its own failure.
     */
    public void Intialization(){
        File f = new File(SDCARD_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        CreateNomediaFile();
    }

    /**
     * The marker holds a single zero byte and is written only when absent. Afterwards a media scan
     * of the whole storage root is requested, using ACTION_MEDIA_MOUNTED below KitKat.
     */
    public void CreateNomediaFile(){
        try {
            File noMedia = new File(SDCARD_PATH, ".nomedia");
            if (noMedia.exists()) {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");
            } else {
                FileOutputStream noMediaOutStream = new FileOutputStream(noMedia);
                noMediaOutStream.write(0);
                noMediaOutStream.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                    mediaScanIntent.setData(contentUri);
                    mContext.sendBroadcast(mediaScanIntent);
                } else {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "error writing file");
            e.printStackTrace();
        }
    }

    /**
     * The type is compared ignoring case, so "lock" and "LOCK" both work; any other value starts
     * no task.
     */
    public void LockUnlockFiles(ArrayList<MediaFileListModel> pathlist,String type){
        if(type.equalsIgnoreCase("Lock")){
            new LockFile(pathlist).execute();
        }
        if(type.equalsIgnoreCase("Unlock")){
            new UnlockFile(pathlist).execute();
        }
    }

    /**
     * Restores vault files to their recorded original paths, or to a fallback folder when no
     * record exists.
     */
    private class UnlockFile extends AsyncTask<Void, Void, Void>{
        ProgressDialog progress;
        ArrayList<MediaFileListModel> PhotList;
        ArrayList<MediaFileListModel> failedList = new ArrayList<>();
        /**
         * Vault absolute path to original absolute path, loaded once when the task is built; null
         * if the preference is empty or cannot be parsed.
         */
        HashMap<String,String> PhotoPathList;

        public UnlockFile(ArrayList<MediaFileListModel> Photlist){
            progress = new ProgressDialog(mContext);
            PhotList = Photlist;
            try {
                PhotoPathList = getBookmarkedList();
            }catch (Exception e){
                PhotoPathList= null;
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            String orgPath=null;
            for(int i=0;i<PhotList.size();i++) {
                File fileInVault = new File(PhotList.get(i).getFilePath());//get files
                try {
                    // A null map throws here and is treated like a missing entry, so the file
                    // takes the fallback folder.
                    orgPath = PhotoPathList.get(fileInVault.getAbsolutePath());
                } catch (Exception e) {
                    orgPath = null;
                }
                String parentDir;
                if (!TextUtils.isEmpty(orgPath)) {
                    File tempFile = new File(orgPath);
                    parentDir = tempFile.getParent();
                } else {
                    // Example: a vault file 1_a.jpg with no record is moved to <external
                    // root>/GalleryApp/1_a.jpg and keeps its numbered name.
                    parentDir = Environment.getExternalStorageDirectory().getPath()+"/GalleryApp";
                }
                createdir(parentDir);
                // the vault name may carry a number, so a known file gets its own name back
                File newfilee = TextUtils.isEmpty(orgPath) ? new File(parentDir + "/" + fileInVault.getName()) : new File(orgPath);
                // renameTo can fail, for example across mount points, so the else branch copies
                // and then deletes.
                boolean d = fileInVault.renameTo(newfilee);
                if (d) {
                    // the media store refuses a _data value from the app, so the file is scanned in by its path
                    MediaScannerConnection.scanFile(mContext, new String[]{newfilee.getPath()}, null, null);
                    mContext.getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()), null);//refreshing files
                    removeBookmark(orgPath);
                }else {
                    try {
                        // A false result from copyFile is turned into an exception so it lands in
                        // failedList like any other error. The vault file is deleted only after
                        // the copy succeeds.
                        if (!FileUtil.copyFile(fileInVault, newfilee, mContext)) {
                            throw new IOException("Could not copy " + fileInVault);
                        }
                        MediaScannerConnection.scanFile(mContext, new String[]{newfilee.getPath()}, null, null);
                        mContext.getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()), null);
                        FileUtil.deleteFile(fileInVault, mContext);
                        removeBookmark(orgPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        failedList.add(PhotList.get(i));
                    }
                }
            }
            // One scan of the storage root runs after the loop, whether or not any file moved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                mContext.sendBroadcast(mediaScanIntent);
            } else {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // a file that stays in the vault stays in the grid
            PhotList.removeAll(failedList);
            if (failedList.size() > 0) {
                Toast.makeText(mContext, "Some files could not be unlocked.", Toast.LENGTH_SHORT).show();
            }
            adapterContext.RefreshAdapter(PhotList);
            // Broadcast so any receiver listening for this action can reload its album list.
            Intent intent = new Intent("refreshAlbumList");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Moves files into the vault and records each new vault path against the file's original path.
     */
    private class LockFile extends AsyncTask<Void, Void, Void>{
        ProgressDialog progress;
        ArrayList<MediaFileListModel> patharraylist = new ArrayList<>();
        ArrayList<MediaFileListModel> failedList = new ArrayList<>();
        public LockFile(ArrayList<MediaFileListModel> pathlist){
            progress = new ProgressDialog(mContext);
            patharraylist = pathlist;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // New entries are collected here and written in one go after the loop. If an exception
            // escapes the inner try, the loop stops but the entries gathered so far are still
            // saved.
            HashMap<String,String> hiddenImagePaths = new HashMap<>();
            try {
                for (int i = 0; i < patharraylist.size(); i++) {
                    File fileinDirectory = new File(patharraylist.get(i).getFilePath());
                    File newfilee = new File(SDCARD_PATH + fileinDirectory.getName());
                    // a file of the same name already in the vault stays: this one gets a numbered name
                    for (int n = 1; newfilee.exists(); n++) {
                        // Example: if photo.jpg is taken, the next name tried is 1_photo.jpg, then
                        // 2_photo.jpg, until a free one is found.
                        newfilee = new File(SDCARD_PATH + n + "_" + fileinDirectory.getName());
                    }
                    boolean d = fileinDirectory.renameTo(newfilee);
                    if (d) {
                        // The original location no longer holds the file, so its media store row
                        // is removed.
                        FileUtil.deleteFileFromMediaStore(mContext.getContentResolver(), fileinDirectory);
                        try{
                            hiddenImagePaths.put(newfilee.getAbsolutePath(), fileinDirectory.getAbsolutePath());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        try{
                            if (!FileUtil.copyFile(fileinDirectory,newfilee,mContext)) {
                                throw new IOException("Could not copy " + fileinDirectory);
                            }
                            FileUtil.deleteFileFromMediaStore(mContext.getContentResolver(), fileinDirectory);
                            // The entry is recorded only after a successful copy, so a failed item
                            // never gets a record.
                            hiddenImagePaths.put(newfilee.getAbsolutePath(), fileinDirectory.getAbsolutePath());
                            FileUtil.deleteFile(fileinDirectory,mContext);
                            Log.e("rename",""+d);
                        }catch (Exception e){
                            e.printStackTrace();
                            failedList.add(patharraylist.get(i));
                        }
                    }
                }
            }catch (Exception e){
                Log.d("Lock File Error",e.getMessage());
            }
            // Runs even when every item failed; with an empty map the stored map is just saved
            // again unchanged.
            addToBookmarkList(hiddenImagePaths);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // a file that could not be moved into the vault stays in the grid
            patharraylist.removeAll(failedList);
            if (failedList.size() > 0) {
                Toast.makeText(mContext, "Some files could not be locked.", Toast.LENGTH_SHORT).show();
            }
            adapterContext.RefreshAdapter(patharraylist);
        }
        /**
         * Example: "b.jpg" with "png" gives "b.png", and "b" gives "b.png". Quoting the old
         * extension keeps its dot literal, and the $ anchor replaces only the final occurrence.
         */
        public boolean renameFileExtension(String source, String newExtension)
        {
            String target;
            String currentExtension = getFileExtension(source);

            if (currentExtension.equals("")){
                target = source + "." + newExtension;
            }
            else {
                target = source.replaceFirst(Pattern.quote("." +
                        currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
            }

            return FileUtil.renameFolder(new File((source)),new File(target),mContext);

        }

        /**
         * Returns the text after the last dot. It is empty when there is no dot, when the only dot
         * is first (".nomedia"), or when the dot is last ("a.").
         */
        public String getFileExtension(String f) {
            String ext = "";
            int i = f.lastIndexOf('.');

            if (i > 0 &&  i < f.length() - 1) {
                ext = f.substring(i + 1);
            }
            return ext;
        }
    }

    /**
     * An existing directory is left alone. A failed mkdirs is only printed, so the missing folder
     * shows up later when the rename or copy into it is attempted.
     */
    public void createdir(String dirpath){
        File file = new File(dirpath);
        if (file.exists() && file.isDirectory()) {
            Log.e("is directory", "true");
        }else{
            try {
                if (file.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the stored string is empty, since Gson parses empty input to null, and
     * also when parsing throws; callers must handle both.
     */
    public HashMap<String,String> getBookmarkedList (){
        HashMap<String,String> PhotoPathList = null;
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        try {
            PhotoPathList = gson.fromJson(PreferencesUtils.getValueFromPreference(mContext, String.class, ACTULFILESSPATHLIST, ""), type);
        }catch (Exception e){
            PhotoPathList = null;
        }
        return PhotoPathList;
    }
    /**
     * Replaces the whole stored map. A null map is written as JSON null, which reads back as null.
     */
    public void saveBookmarkedList (HashMap<String,String> hiddenImagePaths) {
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        PreferencesUtils.saveToPreference(mContext,
                ACTULFILESSPATHLIST,
                gson.toJson(hiddenImagePaths, type));
    }
    /**
     * Merges new entries into the stored map, adding only keys not already present, ignoring case.
     * Example: stored {V/a.jpg → /DCIM/a.jpg} plus new {V/a.jpg → /X/a.jpg, V/b.jpg → /DCIM/b.jpg}
     * adds only V/b.jpg, so a.jpg keeps /DCIM/a.jpg. It then re-reads the saved map and logs every
     * entry.
     */
    public void addToBookmarkList(HashMap<String,String> mMultiSelectData){
        HashMap<String,String> bookmarkedList= getBookmarkedList();
        mSelectedBookmarkList.clear();
        for(Map.Entry<String,String> entry : mMultiSelectData.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            if (bookmarkedList != null && bookmarkedList.size() > 0) {
                if(!containsPath(bookmarkedList, key)) {
                    mSelectedBookmarkList.put(key, value);
                }
            }else{
                mSelectedBookmarkList.put(key, value);
            }
        }
        if( bookmarkedList ==null){
            bookmarkedList = new HashMap<String, String>();
        }
        bookmarkedList.putAll(mSelectedBookmarkList);
        saveBookmarkedList(bookmarkedList);
        Log.e("===>>>New", "================================>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        for(Map.Entry<String,String> data : getBookmarkedList().entrySet()) {
            Log.e("===>>>File Detail", data.getKey() + "\n" +
                    "path :- " + data.getValue());
        }
    }
    /**
     * Matches on the original path (the value), not on the vault key, so every entry pointing to
     * that original is removed, ignoring case. The map is saved even when nothing matched.
     */
    public  void removeBookmark(String path) {
        HashMap<String,String> bookmarkedList= getBookmarkedList();
        if (bookmarkedList != null && bookmarkedList.size() > 0) {
            Iterator<Map.Entry<String, String>> iter =
                    bookmarkedList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // a file with no record (a null path) matches none
                if (entry.getValue().equalsIgnoreCase(path)) {
                    iter.remove();
                }
            }
        }
        saveBookmarkedList(bookmarkedList);
    }
    /**
     * Linear, case-insensitive scan over the keys only; null keys are skipped.
     */
    public boolean containsPath(HashMap<String,String> c, String path) {
        for(Map.Entry<String,String> entry : c.entrySet()) {
            String key = entry.getKey();
            if(key!=null && key.equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }
}
