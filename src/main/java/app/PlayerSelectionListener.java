/*
 * Opens a SettingsPlayerActivity page as soon as its menu row gains selection, so moving through
 * the menu switches pages without a click.
 */
package app;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;

/** Selection in SettingsPlayerActivity's menu row: opens the selected row's page. */
public class PlayerSelectionListener extends OnChildViewHolderSelectedListener {
    public final SettingsPlayerActivity activity;

    public PlayerSelectionListener(SettingsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Other adapters are ignored, because only MenuAdapter can map a position to a title.
        if (parent.getAdapter() instanceof MenuAdapter) {
            String title = ((MenuAdapter) parent.getAdapter()).getTitle(position);
            // getTitle returns null for an out-of-range position, such as NO_POSITION (-1) while
            // the list is cleared, and no page is opened then.
            if (title != null) {
                SettingsPlayerActivity.selectItem(activity, title);
            }
        }
    }
}
