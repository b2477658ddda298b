package app;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.event.CatchupFragment;

import com.evrevan.player.rebrands.portal.SettingsActivity;

/**
 * Selection in a menu grid. In SettingsActivity the selected row's page is opened and the row
 * index is kept in navLocked (UP leaves the menu for the back button only from row 0). In the home
 * menu (CatchupFragment) the selected position is only remembered: a click opens a row.
 */
public class MenuSelectionListener extends OnChildViewHolderSelectedListener {
    public final SettingsActivity activity;
    public final CatchupFragment fragment;
    public int selectedPosition = RecyclerView.NO_POSITION;

    public MenuSelectionListener(SettingsActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public MenuSelectionListener(CatchupFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Stored before the host check so the home menu keeps it too; -1 when selection is
        // cleared.
        selectedPosition = position;
        // Only a SettingsActivity menu backed by a MenuAdapter opens pages on selection.
        if (activity == null || !(parent.getAdapter() instanceof MenuAdapter)) {
            return;
        }
        String title = ((MenuAdapter) parent.getAdapter()).getTitle(position);
        // Null for out-of-range positions such as NO_POSITION; then no page opens and navLocked
        // keeps its value.
        if (title != null) {
            activity.navLocked = position;
            SettingsActivity.selectItem(activity, title);
        }
    }
}
