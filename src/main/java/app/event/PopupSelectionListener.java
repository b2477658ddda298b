/*
 * Closes the movie popup, then sorts the tapped row with PlayerChoice.kind. Position 0 plays in
 * the built-in player. The last position is Cancel and does nothing more. Any row in between names
 * an external player, whose package is passed to playMovie.
 */
package app.event;

import android.view.View;

import java.util.ArrayList;

/** The movie list's "play with" popup: built-in player, an external player by name, or Cancel. */
public class PopupSelectionListener implements OptionsAdapter.OnOptionSelected {
    public final MovieDetailFragment fragment;
    public final ArrayList<String> options;
    public final MovieItem movieItem;

    public PopupSelectionListener(MovieDetailFragment fragment, ArrayList<String> options, MovieItem movieItem) {
        this.fragment = fragment;
        this.options = options;
        this.movieItem = movieItem;
    }

    @Override
    public void onOptionSelected(View view, int position) {
        if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
        switch (PlayerChoice.kind(options, position)) {
            case PlayerChoice.BUILT_IN:
                MovieDetailFragment.playMovie(fragment, movieItem, null);
                break;
            case PlayerChoice.EXTERNAL:
                // In a three-row list, position 1 is the only external row. A name with no stored
                // player yields a null package.
                MovieDetailFragment.playMovie(fragment, movieItem,
                        PlayerChoice.packageFor(fragment.activity, options.get(position)));
                break;
            default:
                break;
        }
    }
}
