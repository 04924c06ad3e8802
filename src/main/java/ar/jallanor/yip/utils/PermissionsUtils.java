/*
 * Returns true when the permission is already granted, or when the device is below API 23, where
 * runtime permissions don't exist. Otherwise it starts the system request and returns false. The
 * user's answer arrives later in the activity's onRequestPermissionsResult with the given request
 * code.
 */
package ar.jallanor.yip.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionsUtils {

    public static boolean checkAndRequestGranted(String manifestPermission, int requestCode, Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(manifestPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{manifestPermission}, requestCode);
                return false;
            }
        }
        return true;
    }
}
