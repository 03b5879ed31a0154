/*
 * Holds a non-cancelable, indeterminate ProgressDialog and a ServiceConnection whose callbacks
 * keep mBound current. setDatas must run before copyDialog for the message to show the right count
 * and destination.
 */
package com.lanbetec.photo.photogallery3d.MoveMedia;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * The progress dialog shown while CopyService copies or moves files, and the dialog's binding to
 * that service.
 */
public class CopyDialog {
    public ProgressDialog copy_dialog;
    public boolean mBound = false;
    /**
     * Starts empty, so copyDialog without a prior setDatas reports 0 files and a destination of
     * "null".
     */
    private ArrayList<String> paths = new ArrayList<>();
    private String destination;

    public ServiceConnection mCopyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    public CopyDialog(CopyMoveActivity activity) {
        copy_dialog = new ProgressDialog(activity);
        // Back does not close the dialog; something else must dismiss copy_dialog.
        copy_dialog.setCancelable(false);
        copy_dialog.setIndeterminate(true);
    }

    public void setDatas(ArrayList<String> paths, String destination) {
        this.paths = paths;
        this.destination = destination;
    }

    public void copyDialog() {
        copy_dialog.setMessage("Copying " + paths.size() + " files to " + destination + "...");
        copy_dialog.show();
    }
}
