/*
 * Runnable for MovieDetailFragment; since it touches a view, it must run on the UI thread.
 */
package app.event;

import android.view.View;

public class ShowViewRunnable implements Runnable {
    public final MovieDetailFragment owner;

    public ShowViewRunnable(MovieDetailFragment movieDetailFragment) {
        this.owner = movieDetailFragment;
    }

    @Override
    public void run() {
        // Shows the owner's back button.
        this.owner.backButton.setVisibility(View.VISIBLE);
    }
}
