package app.event;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.evrevan.player.rebrands.portal.SplashActivity;

/**
 * Actions of the splash's connection-error dialog: open the Wi-Fi settings (the splash restarts
 * when they return, request 1101, or 1102 for the general settings) or restart the splash now.
 */
public class ConnectionRetryHandler {
    public final SplashActivity activity;

    public ConnectionRetryHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public void openWifiSettings(Dialog dialog) {
        dialog.dismiss();
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1101);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1102);
        }
    }

    public void retry(Dialog dialog) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
    }
}
