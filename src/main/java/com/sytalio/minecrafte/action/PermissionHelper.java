/*
 * Checks and requests the storage-write permission against an Activity kept in a static field.
 * Only the constructor sets that field, so getInstance must run before the static methods are
 * called. Calling getInstance with a different activity replaces both the instance and the stored
 * activity.
 */
package com.sytalio.minecrafte.action;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    private static PermissionHelper instance;
    private static Activity activity;

    public PermissionHelper(Activity activity2) {
        activity = activity2;
    }

    public static PermissionHelper getInstance(Activity activity2) {
        if (instance == null || activity2 != activity) {
            instance = new PermissionHelper(activity2);
        }
        return instance;
    }

    /**
     * Compares against PERMISSION_GRANTED using whichever activity was stored last.
     */
    public static Boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true if the permission is already granted or the API level is below 23, where there
     * are no runtime requests. Otherwise it starts the system request with code 2 and returns
     * false, and the answer arrives later in the activity's result callback.
     */
    public static Boolean requestStoragePermission() {
        String permision = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (hasPermission(permision).booleanValue()) {
            return Boolean.valueOf(true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Boolean.valueOf(true);
        }
        activity.requestPermissions(new String[]{permision}, 2);
        return Boolean.valueOf(false);
    }
}
