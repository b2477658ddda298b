/*
 * On a click, stores zapping_btns_dd as true in the app's shared preferences and closes the
 * dialog.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.PlaylistLoadActivity;

/** "No" on the zapping-buttons tip: it is not shown again ("zapping_btns_dd"). */
public class NegativeClickListener implements View.OnClickListener {
    public final PlaylistLoadActivity activity;
    public final Dialog dialog;

    public NegativeClickListener(PlaylistLoadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // apply saves in the background, so the dialog is dismissed without waiting for the write
        // to reach disk.
        AppSettings.getInstance().getPreferences().preferences.edit().putBoolean("zapping_btns_dd", true).apply();
        dialog.dismiss();
    }
}
