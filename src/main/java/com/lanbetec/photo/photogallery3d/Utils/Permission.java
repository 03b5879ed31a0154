/*
 * Checks Android runtime permissions for reading accounts and external storage, using a Context
 * supplied at construction. On API 23 and above each check asks the system; below that the
 * permission is granted at install time, so true is returned. The two "is...Granted" methods also
 * start a permission request when the permission is denied, tagged with a request code; the
 * "check..." method only reports the state. A false return from a requesting method means the
 * user's answer arrives later through the activity's permission-result callback, not through this
 * class.
 */
package com.lanbetec.photo.photogallery3d.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class Permission {
    public final Context mContext;
    /**
     * These request codes are passed to requestPermissions so the activity's result callback can
     * tell which request is being answered.
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_ASK_PERMISSIONS = 101;
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_ASK_PERMISSIONS = 102;
    public static final int REQUEST_CODE_GET_ACCOUNT_ASK_PERMISSIONS = 103;


    public Permission(Context context) {
        this.mContext = context;
    }

    public boolean isAccountPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The account check needs API 23 because Context.checkSelfPermission exists only from
            // that level.
            if (mContext.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Cantact Persion", "Permission is granted");
                return true;
            } else {
                Log.v("Contact Persion", "Permission is revoked");
                // The cast requires mContext to be an AppCompatActivity. The request is
                // asynchronous, so false here means the user has not answered yet.
                ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNT_ASK_PERMISSIONS);
                return false;
            }
        } else { //permission is automitically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Runs the same read-storage test as the method below but never prompts, so it can be called
     * again after the result callback without reopening the dialog.
     */
    public boolean checkExternalStorageReadPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Cantact Persion", "Permission is granted");
                return true;
            } else {
                Log.v("Contact Persion", "Permission is revoked");
                return false;
            }
        }
        // Below API 23 control falls through to true, matching the install-time grant model.
        return true;
    }

    /** External Storage Permission; requests it when not yet granted.
     */

    public boolean isExternalStorageReadPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Cantact Persion", "Permission is granted");
                return true;
            } else {
                Log.v("Contact Persion", "Permission is revoked");
                // The request uses code 101, which lets the result callback route the answer back
                // to the storage flow.
                ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_ASK_PERMISSIONS);
                return false;
            }
        } else { //permission is automitically granted on sdk<23 upon installation
            return true;
        }
    }
}
