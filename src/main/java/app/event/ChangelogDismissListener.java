package app.event;

import android.content.DialogInterface;

import com.evrevan.player.rebrands.portal.SplashActivity;

/** Closing the changelog dialog (OK, back or outside) goes on to the next screen. */
public class ChangelogDismissListener implements DialogInterface.OnDismissListener {
    public final SplashActivity activity;

    public ChangelogDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismiss also fires while the activity is finishing; routing then would start a screen
        // for an activity that is going away.
        if (!activity.isFinishing()) {
            activity.routeToNextScreen();
        }
    }
}
