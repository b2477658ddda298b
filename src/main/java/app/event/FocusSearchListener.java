/*
 * Redirects D-pad focus into the item grid in two cases and otherwise returns null so the default
 * focus search picks the target. Exactly one fragment is set, chosen by the constructor, and only
 * that fragment's branch can match.
 */
package app.event;

import android.view.View;

import androidx.leanback.widget.BrowseFrameLayout;

/**
 * Focus moves of the movie and series browsers: left from the header goes into the visible item
 * list; otherwise the default search decides.
 */
public class FocusSearchListener implements BrowseFrameLayout.OnFocusSearchListener {
    public final MovieDetailFragment movieFragment;
    public final VodDetailFragment seriesFragment;

    public FocusSearchListener(MovieDetailFragment fragment) {
        this.movieFragment = fragment;
        this.seriesFragment = null;
    }

    public FocusSearchListener(VodDetailFragment fragment) {
        this.seriesFragment = fragment;
        this.movieFragment = null;
    }

    @Override
    public View onFocusSearch(View focused, int direction) {
        // Left from any view sharing listButton's parent, while the side panel is visible, lands
        // on the movie grid.
        if (movieFragment != null && direction == View.FOCUS_LEFT
                && movieFragment.sidePanel.getVisibility() == View.VISIBLE
                && focused != null && focused.getParent() == movieFragment.listButton.getParent()) {
            return movieFragment.itemGrid;
        }
        // For series the trigger is down from closeButton while the content layout is visible.
        if (seriesFragment != null && direction == View.FOCUS_DOWN
                && seriesFragment.contentLayout.getVisibility() == View.VISIBLE
                && focused == seriesFragment.closeButton) {
            return seriesFragment.itemGrid;
        }
        return null;
    }
}
