/*
 * Click handler for SettingsPlayerActivity's menu; it opens the clicked row's page by its title.
 */
package app;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;

/** SettingsPlayerActivity's menu click: opens the clicked row's page. */
public class PlayerMenuClickListener implements MenuAdapter.OnActionListener {
    public final SettingsPlayerActivity activity;

    public PlayerMenuClickListener(SettingsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(RecyclerView.ViewHolder holder, String title, int position) {
        // Unlike the SettingsActivity listener, this one does not record the row index anywhere.
        SettingsPlayerActivity.selectItem(activity, title);
    }
}
