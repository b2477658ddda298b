package app.event;

import android.view.View;

import com.evrevan.player.rebrands.R;
import com.evrevan.player.rebrands.portal.LiveTvActivity;

import java.util.ArrayList;

/**
 * A choice in a multi-screen tile's options popup: add or change the tile's channel, show the
 * tile full screen, empty the tile, or cancel; the popup then closes.
 */
public class PopupActionListener implements OptionsAdapter.OnOptionSelected {

    public final LiveTvActivity activity;
    public final ArrayList<String> options;
    public final int containerId;

    public PopupActionListener(LiveTvActivity activity, ArrayList<String> options, int containerId) {
        this.activity = activity;
        this.options = options;
        this.containerId = containerId;
    }

    @Override
    public void onOptionSelected(View view, int position) {
        // Choices are matched by their shown text, so options must hold exactly the string
        // resources compared below.
        String option = options.get(position);
        if (activity.infoPopup != null) {
            activity.infoPopup.dismiss();
        }
        if (option.equals(activity.getString(R.string.add_channel)) || option.equals(activity.getString(R.string.change_channel))) {
            activity.selectContainer(containerId);
        } else if (option.equals(activity.getString(R.string.full_screen))) {
            activity.expandContainer(containerId);
        } else if (option.equals(activity.getString(R.string.remove_channel))) {
            // remove(Object) drops one entry per call, so the loop runs until no entry of the tile
            // is left; Integer.valueOf avoids remove(int), which removes by index.
            while (activity.history.remove(Integer.valueOf(containerId))) {
                // every entry of the tile goes
            }
            // A null channel rebuilds the tile empty.
            activity.startPlayerFragment(containerId, null);
        }
    }
}
