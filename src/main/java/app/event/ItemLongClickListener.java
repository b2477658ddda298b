/*
 * Handles a long press on a live-TV tile by replacing the owner activity's popup with a dropdown
 * list of tile actions. The owner's history decides which actions apply. The option strings go to
 * OptionsAdapter, along with a PopupActionListener bound to the same list and container id. The
 * new popup is stored back on the owner, so the next long press dismisses it first.
 */
package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.portal.LiveTvActivity;

import java.util.ArrayList;

public class ItemLongClickListener implements View.OnLongClickListener {
    /**
     * Identifier of the tile this listener serves; it is checked against the owner's history and
     * passed on to PopupActionListener.
     */
    public final int containerId;

    public ItemLongClickListener(LiveTvActivity owner, int containerId) {
        this.owner = owner;
        this.containerId = containerId;
    }

    @Override
    public boolean onLongClick(View view) {
        // Closing the earlier popup first keeps a single popup open at a time.
        PopupWindow currentPopup = owner.infoPopup;
        if (currentPopup != null) {
            currentPopup.dismiss();
        }
        View popupView = ((LayoutInflater) owner.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(owner.activityRef));
        // A focusable popup whose width comes from a dimension resource and whose height wraps the
        // list.
        owner.infoPopup = new PopupWindow(popupView, (int) owner.activityRef.getResources().getDimension(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> options = new ArrayList<>();
        // Tiles found in history get three extra options; other tiles get a single one.
        // Both lists end with the same last entry, and PopupActionListener receives this list to
        // tell the choices apart.
        if (owner.history.contains(containerId)) {
            options.add(owner.activityRef.getString(R.string.full_screen));
            options.add(owner.activityRef.getString(R.string.change_channel));
            options.add(owner.activityRef.getString(R.string.remove_channel));
        } else {
            options.add(owner.activityRef.getString(R.string.add_channel));
        }
        options.add(owner.activityRef.getString(R.string.popup_cancel));
        recyclerView.setAdapter(new OptionsAdapter(owner.activityRef, options, new PopupActionListener(owner, options, containerId)));
        if (!(owner.infoPopup == null || view == null)) {
            // Shifts the popup 100 px right and up by half the anchor's height, so for a 200 px
            // tile it opens 100 px above the tile's bottom edge.
            owner.infoPopup.showAsDropDown(view, 100, -(view.getHeight() / 2));
        }
        // Returning true consumes the long press.
        return true;
    }

    public final LiveTvActivity owner;
}
