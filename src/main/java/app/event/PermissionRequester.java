package app.event;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The storage permission that recording needs: asked from a fragment, whose
 * onRequestPermissionsResult hands the answer to {@link #handleResult}.
 */
public class PermissionRequester {

    /**
     * handleResult ignores results carrying any other request code.
     */
    public static final int REQUEST_STORAGE = 2001;
    public static PermissionRequester instance;

    public final Activity activity;

    public interface PermissionCallback {
        void onGranted();
    }

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted() {
        // Writing to shared storage needs no permission from Android 10 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission through the fragment; when it is already held the fragment gets the
     * granted answer at once, so its onRequestPermissionsResult is the one path on.
     */
    public void request(Fragment fragment) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (isGranted()) {
            fragment.onRequestPermissionsResult(REQUEST_STORAGE, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            fragment.requestPermissions(permissions, REQUEST_STORAGE);
        }
    }

    public void handleResult(int requestCode, int[] grantResults, PermissionCallback callback) {
        // Only the first result is checked, since one permission is asked; null, an empty array or
        // a denial does nothing, so the callback runs only on a grant.
        if (requestCode == REQUEST_STORAGE && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        }
    }
}
