package app.event;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evrevan.player.rebrands.portal.SplashActivity;

import java.io.File;

/**
 * Hands a downloaded update to the package installer; on failure says why and shows the update
 * dialog again, so the user can retry or (unless the update is forced) go on.
 */
public class ApkDownloadListener implements FileDownloader.Listener {
    public final SplashActivity activity;

    public ApkDownloadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(File file) {
        // The authority must equal the manifest's FileProvider authority (package name plus
        // ".fileprovider"), else getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it as its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Takes the failure path, so a missing installer also shows the toast and the update
            // dialog again.
            onDownloadFailed("No installer found for " + file.getName());
        }
    }

    @Override
    public void onDownloadFailed(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        SplashActivity.showVersionDialog(activity);
    }
}
