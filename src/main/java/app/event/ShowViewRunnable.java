package app.event;

public class ShowViewRunnable implements Runnable {
    public final MovieDetailFragment owner;

    public ShowViewRunnable(MovieDetailFragment movieDetailFragment) {
        this.owner = movieDetailFragment;
    }

    @Override
    public void run() {
        // 0 equals View.VISIBLE, so this shows the owner's back button.
        this.owner.backButton.setVisibility(0);
    }
}
