package core;

import app.event.SeriesDetailFragment;

/**
 * The episodes screen of the P2P flavor: the same seasons, episodes and "play with" choice as
 * SeriesDetailFragment, hosted by SeriesEpisodesActivity.
 */
public class P2PEpisodesFragment extends SeriesDetailFragment {
}
