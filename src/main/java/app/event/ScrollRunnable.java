/*
 * Holds exactly one of two fragments, chosen by the constructor. When run, it asks that fragment's
 * item grid for focus and does nothing if the grid is null.
 */
package app.event;

/** Moves focus into the item grid once it has laid out its new adapter. */
public class ScrollRunnable implements Runnable {
    public final MovieDetailFragment movieFragment;
    public final VodDetailFragment seriesFragment;

    public ScrollRunnable(MovieDetailFragment fragment) {
        this.movieFragment = fragment;
        this.seriesFragment = null;
    }

    public ScrollRunnable(VodDetailFragment fragment) {
        this.seriesFragment = fragment;
        this.movieFragment = null;
    }

    @Override
    public void run() {
        if (movieFragment != null) {
            if (movieFragment.itemGrid != null) movieFragment.itemGrid.requestFocus();
        } else if (seriesFragment.itemGrid != null) {
            seriesFragment.itemGrid.requestFocus();
        }
    }
}
