package app.event;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evrevan.player.rebrands.portal.SplashActivity;

/**
 * "OK" of the changelog dialog: records the version as seen and closes the dialog; the dismiss
 * listener then moves on, so the next screen starts once.
 */
public class ChangelogOkListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final SharedPreferences prefs;
    public final int versionCode;

    public ChangelogOkListener(SplashActivity activity, SharedPreferences prefs, int versionCode) {
        this.activity = activity;
        this.prefs = prefs;
        this.versionCode = versionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply() saves in the background without blocking the click.
        prefs.edit().putInt("version_code", versionCode).apply();
        // No routing here: dismissing triggers ChangelogDismissListener, and routing in both
        // places would start the next screen twice.
        dialog.dismiss();
    }
}
