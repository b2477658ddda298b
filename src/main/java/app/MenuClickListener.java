/*
 * Click handler for SettingsActivity's menu. It records the clicked row index in navLocked, then
 * opens that row's page by its title.
 */
package app;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.SettingsActivity;

/** SettingsActivity's menu click: opens the clicked row's page. */
public class MenuClickListener implements MenuAdapter.OnActionListener {
    public final SettingsActivity activity;

    public MenuClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(RecyclerView.ViewHolder holder, String title, int position) {
        // Stored before selectItem so the row index is already current when the page opens.
        activity.navLocked = position;
        SettingsActivity.selectItem(activity, title);
    }
}
