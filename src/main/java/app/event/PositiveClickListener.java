/*
 * Stores false under the "zapping_btns_dd" preference when the tip dialog's button is clicked,
 * then dismisses the dialog.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.PlaylistLoadActivity;

/** "Yes" on the zapping-buttons tip: it shows again on the next load. */
public class PositiveClickListener implements View.OnClickListener {
    public final PlaylistLoadActivity activity;
    public final Dialog dialog;

    public PositiveClickListener(PlaylistLoadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // apply() writes in the background, so the dialog closes without waiting for the write to
        // reach disk.
        AppSettings.getInstance().getPreferences().preferences.edit().putBoolean("zapping_btns_dd", false).apply();
        dialog.dismiss();
    }
}
