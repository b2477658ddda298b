/*
 * Closes the season popup, then sorts the tapped row with PlayerChoice.kind. Position 0 plays the
 * episode in the built-in player. The last row only closes the popup. Any row in between is looked
 * up by name as an external player, and its package is passed to playEpisode.
 */
package app.event;

import android.view.View;

import java.util.ArrayList;

import core.SeriesInfo;

/** The episode list's "play with" popup: built-in player, an external player by name, or Cancel. */
public class PlayOptionListener implements OptionsAdapter.OnOptionSelected {
    public final SeriesDetailFragment fragment;
    public final ArrayList<String> options;
    public final SeriesInfo.Episode episode;

    public PlayOptionListener(SeriesDetailFragment fragment, ArrayList<String> options, SeriesInfo.Episode episode) {
        this.fragment = fragment;
        this.options = options;
        this.episode = episode;
    }

    @Override
    public void onOptionSelected(View view, int position) {
        if (fragment.seasonPopup != null) fragment.seasonPopup.dismiss();
        switch (PlayerChoice.kind(options, position)) {
            case PlayerChoice.BUILT_IN:
                SeriesDetailFragment.playEpisode(fragment, episode, null);
                break;
            case PlayerChoice.EXTERNAL:
                // If no stored player has this name, packageFor returns null, and the call becomes
                // the same as the built-in case.
                SeriesDetailFragment.playEpisode(fragment, episode,
                        PlayerChoice.packageFor(fragment.activity, options.get(position)));
                break;
            default:
                break;
        }
    }
}
