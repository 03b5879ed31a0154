/*
 * Supports file work that needs writable storage: locking or unlocking selected media, testing
 * whether a folder can be written, and, when removable storage cannot be written, guiding the user
 * to grant access through the Storage Access Framework folder picker. The picker is started with
 * request code 3 on whichever of three activities the context is, and MainActivity's
 * onActivityResult stores the chosen tree. mkDir creates an album folder through Operations and
 * reports back on the UI thread of the AlbumMain fragment's activity. The no-arg constructor
 * leaves context, utils and lockUnlockFiles null.
 */
package com.lanbetec.photo.photogallery3d;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.Album.AlbumMain;
import com.lanbetec.photo.photogallery3d.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.photogallery3d.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.photogallery3d.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.photogallery3d.Utils.FileOperation.Operations;
import com.lanbetec.photo.photogallery3d.Utils.FileUtil;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class MainActivityHelper {
    Context context;
    private LockUnlockFiles lockUnlockFiles = null;
    private Utils utils;
    public MainActivityHelper(Context context) {
        this.context = context;
        utils = new Utils(context);
        lockUnlockFiles = new LockUnlockFiles(context);
    }
    public MainActivityHelper() {
    }

    /**
     * When the "ExternalStorage" path exists, checkFolder runs first. A result of 2 means the
     * access dialog has already been shown, so the operation stops with a toast. When the path
     * does not exist, the check is skipped. In both cases an empty selection only shows an error
     * toast.
     */
    public void LockUnlockFiles(ArrayList<MediaFileListModel> SelectedItems, String type) {
        String path = utils.StoragePath("ExternalStorage");
        File tempFile = new File(path);
        if (tempFile.exists()) {
            if (checkFolder(tempFile) == 2) {
                Toast.makeText(context, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
            } else if (SelectedItems.size() > 0) {
                lockUnlockFiles.LockUnlockFiles(SelectedItems, type);
            } else {
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (SelectedItems.size() > 0) {
                lockUnlockFiles.LockUnlockFiles(SelectedItems, type);
            } else {
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns 0 when the folder is missing or not writable, 1 when it is writable, and 2 after
     * showing the access dialog. For example, on Lollipop or later with a folder on the SD card
     * that cannot be written normally or through SAF, the dialog is shown and 2 is returned. A
     * folder that is not on the SD card falls through to the DummyFile writability probe instead.
     */
    public int checkFolder(File folder) {
        int mode = 1;
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        boolean isOTG = FileUtil.isOnExtSdCard(folder, context);
        if (isLollipop && isOTG) {
            if (!folder.exists() ||
                    !folder.isDirectory()) {
                return 0;
            }

            // On Android 5, trigger storage access framework.
            if (!FileUtil.isWritableNormalOrSaf(folder, context)) {
                guideDialogForLEXA(folder.getPath());
                return 2;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && FileUtil.isOnExtSdCard(folder, context)) {
            // Assume that Kitkat workaround works
            return 1;
        } else if (FileUtil.isWritable(new File(folder, "DummyFile"))) {
            mode = 1;
        } else {
            mode = 0;
        }
        return mode;
    }

    public void guideDialogForLEXA(String path) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.DARK);
        builder.title(R.string.needsaccess);
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.lexadrawer, null);
        builder.customView(view, true);
        TextView textView = (TextView) view.findViewById(R.id.description);
        // The description is built as summary, then the folder path, then the second summary
        // string.
        textView.setText(utils.getString(R.string.needsaccesssummary) + path + utils.getString(R.string.needsaccesssummary1));
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.sd_operate_step);
        builder.positiveText(R.string.open);
        builder.negativeText(R.string.cancel);
        builder.positiveColor(Color.parseColor("#039BE5"));
        builder.negativeColor(Color.RED);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                // Open starts the folder picker. Cancel does nothing.
                triggerStorageAccessFramework(context);
            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {

            }
        });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Only MainActivity, ImageViewerActivity and CopyMoveActivity start the picker; any other
     * context does nothing. Request code 3 matches the branch in MainActivity's onActivityResult
     * that stores the tree URI.
     */
    private void triggerStorageAccessFramework(Context context) {
        if (context instanceof MainActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((MainActivity) context).startActivityForResult(intent, 3);
        } else if (context instanceof ImageViewerActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((ImageViewerActivity) context).startActivityForResult(intent, 3);
        } else if (context instanceof CopyMoveActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((CopyMoveActivity) context).startActivityForResult(intent, 3);
        }
    }

    /**
     * Each callback switches to the UI thread with runOnUiThread before showing toasts or dialogs.
     * The done callback reloads the album fragment only on success. Whether it succeeds or fails,
     * it dismisses create_album when that field is set.
     */
    public void mkDir(final File path, final AlbumMain ma) {
        Operations.mkdir(path, ma.getActivity(), false, new Operations.ErrorCallBack() {
            @Override
            public void exists(final File file) {
                ma.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ma != null) {
                            if (ma.getActivity() != null) {
                                Toast.makeText(context, new Utils(context).getString(R.string.msg_prompt_file_already_exits), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void launchSAF(final File f) {
                ma.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the folder needs SAF access, the same guide dialog used by
                        // checkFolder is shown with the folder's absolute path.
                        guideDialogForLEXA(f.getAbsolutePath());
                    }
                });
            }

            @Override
            public void launchSAF(File path, File file) {
            }

            @Override
            public void done(File hFile, final boolean b) {
                ma.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b) {
                            Toast.makeText(ma.getActivity(), "Album Created.", Toast.LENGTH_SHORT).show();
                            ma.loadFragments(AlbumMain.ALBUMFRAGMENT, AlbumMain.ALBUM_FRAGMENTTAG, "");
                        } else {
                            Toast.makeText(ma.getActivity(), "Operation Failed", Toast.LENGTH_SHORT).show();
                        }
                        try {
                            if (ma.create_album != null) {
                                ma.create_album.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }
}
