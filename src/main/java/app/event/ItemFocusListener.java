package app.event;

import android.view.View;

import com.evrevan.player.rebrands.portal.LiveTvActivity;

/** A multi-screen tile took the focus: it becomes the last tile, and is drawn a little larger. */
public class ItemFocusListener implements View.OnFocusChangeListener {

    public final LiveTvActivity activity;
    public final int containerId;

    public ItemFocusListener(LiveTvActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus records the tile, so a tile losing focus keeps the last one
            // recorded.
            LiveTvActivity.lastContainerId = containerId;
        }
        // 1.03 draws the tile 3% larger. Losing focus always restores 1.
        view.setScaleX(hasFocus ? 1.03f : 1f);
        view.setScaleY(hasFocus ? 1.03f : 1f);
    }
}
