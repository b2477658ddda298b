package app.event;

import android.content.DialogInterface;

import com.evrevan.player.rebrands.portal.PlaylistLoadActivity;

/**
 * Closing the zapping-buttons dialog, by either button or by Back, ends the channel fetch step
 * and moves the loading screen on.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PlaylistLoadActivity activity;

    public DialogDismissListener(PlaylistLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.fetchCompleted = true;
        activity.proceedToNextScreen();
    }
}
