package app.event;

import android.app.Dialog;

import com.evrevan.player.rebrands.portal.SplashActivity;

/** Actions of the update dialog: go on to the next screen, or download the new version. */
public class UpdateDialogHandler {
    public final SplashActivity activity;

    public UpdateDialogHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public void later(Dialog dialog) {
        // Dismissed first so the dialog does not outlive the screen it belongs to.
        dialog.dismiss();
        activity.routeToNextScreen();
    }

    public void update(Dialog dialog) {
        dialog.dismiss();
        // The link is read from EpgState.updateLink at click time, not when the dialog was built.
        SplashActivity.startApkDownload(activity, EpgState.updateLink);
    }
}
