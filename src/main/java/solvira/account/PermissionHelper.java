package solvira.account;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the storage permission that signing in needs, as SignInActivity.requestStoragePermission
 * asks for it.
 */
public class PermissionHelper {
    public static boolean isStorageGranted(Activity activity) {
        return isStorageGranted(activity, false);
    }

    /**
     * With requestIfMissing, a missing permission is also asked for (request code 99); the answer
     * arrives later, so this call still returns false.
     */
    public static boolean isStorageGranted(Activity activity, boolean requestIfMissing) {
        // Before Android 6 the permission is granted at install, so this is always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted && requestIfMissing) {
            // The answer goes to the activity's onRequestPermissionsResult with request code 99.
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
        }
        return granted;
    }
}
