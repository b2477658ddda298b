/*
 * Shows a series' title and seasons, hosted by SeriesEpisodesActivity. onCreate takes the portal
 * session from the activity, and onCreateView takes its seriesInfo and wires the season grid to an
 * adapter and a selection listener. handleKeyDown reports whether it consumed an up key by moving
 * focus. showSeasonPopup lists the built-in player, any external players and a cancel entry, and
 * hands clicks to PlayOptionListener with the episode. playEpisode builds the stream URL and
 * either starts PlaybackActivity with a PlayerModel or opens the URL in the named external player.
 */
package app.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.PlaybackActivity;
import com.evrevan.player.rebrands.portal.SeriesEpisodesActivity;

import java.util.ArrayList;
import java.util.List;

import core.SeriesInfo;

public class SeriesDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Copied from the host activity in onCreate; playEpisode uses it to build stream URLs and as
     * the model's source id.
     */
    public PortalInfo session;
    public SeriesEpisodesActivity activity;
    public ImageView backButton;
    public HorizontalGridView seasonGrid;
    public VerticalGridView episodeGrid;
    public View contentView;
    public TextView descriptionView;
    public TextView titleView;
    /**
     * Set from the activity in onCreateView; playEpisode reads its seriesId, so it must be
     * non-null before playback.
     */
    public SeriesInfo series;

    /**
     * -1 means no season has been selected yet. handleKeyDown sends focus to the season grid only
     * while this is below 1.
     */
    public int selectedSeason = -1;
    /**
     * Only one option popup is kept; showSeasonPopup dismisses the previous one before replacing
     * it.
     */
    public PopupWindow seasonPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (SeriesEpisodesActivity) getActivity();
        session = activity.portalInfo;
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_episodes, container, false);
        LinearLayout topScreen = root.findViewById(R.id.top_screen);
        backButton = root.findViewById(R.id.back_button);
        BrowseFrameLayout browseFrame = root.findViewById(R.id.browse_frame);
        LinearLayout topencloser = root.findViewById(R.id.topencloser);
        titleView = root.findViewById(R.id.title);
        seasonGrid = root.findViewById(R.id.season_grid);
        episodeGrid = root.findViewById(R.id.episode_grid);
        ProgressBar bar = root.findViewById(R.id.progress);
        descriptionView = root.findViewById(R.id.description);
        backButton.setOnClickListener(this);
        // A null series leaves the title and grids empty; a null season list still lets the title
        // be set.
        series = activity.seriesInfo;
        if (series != null) {
            ArrayList<SeriesInfo.Season> seasons = series.seasons;
            if (seasons != null) {
                SeasonAdapter adapter = new SeasonAdapter(activity, seasons, new SeasonClickHandler(this));
                seasonGrid.setAdapter(adapter);
                // The selection listener is given the same seasons list as the adapter.
                seasonGrid.setOnChildViewHolderSelectedListener(new SeasonSelectedListener(this, seasons));
            }
            titleView.setText(series.title);
        }
        return root;
    }

    public boolean handleKeyDown(int keyCode) {
        // Only up presses are handled; any other key, or an up press that is not redirected,
        // returns false and leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (activity.getCurrentFocus() != null) {
                if (activity.getCurrentFocus().getId() == R.id.right_start_searchin) {
                    // From the search button, go to the back arrow
                    backButton.requestFocus();
                    return true;
                } else if (activity.getCurrentFocus().getId() == R.id.item_episode) {
                    if(selectedSeason < 1) {
                        // Move up to the season grid
                        seasonGrid.requestFocus();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void showSeasonPopup(View anchor, List players, SeriesInfo.Episode episode) {
        if (seasonPopup != null) {
            seasonPopup.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the PopupWindow, not a view tree, holds this view.
        View popupView = inflater.inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recycler = popupView.findViewById(R.id.recycler_popup);

        recycler.setLayoutManager(new LinearLayoutManager(activity));

        // تعيين عرض النافذة المنبثقة
        int popupWidth = (int) activity.getResources().getDimension(R.dimen.popup_width);
        // The final true makes the popup focusable, so D-pad keys reach its list.
        seasonPopup = new PopupWindow(popupView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // Create options list
        final ArrayList<String> options = new ArrayList<>();
        // The built-in player is always first and cancel always last, with external player names
        // in list order between them; for example, two players give four options.
        options.add(activity.getString(R.string.play_with_builtin));
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                // Each entry of the raw list must be an ExternalPlayer, or the cast throws.
                options.add(((ExternalPlayer) players.get(i)).name);
            }
        }
        options.add(activity.getString(R.string.popup_cancel));

        // The listener gets the options list and the episode, so a clicked row can be matched to
        // an option and played.
        recycler.setAdapter(new OptionsAdapter(activity, options, new PlayOptionListener(this, options, episode)));

        if (seasonPopup != null && anchor != null) {
            // Offsets half the anchor's width right and half its height up, so a 200x80 anchor
            // gives offsets 100 and -40 and the popup opens from its centre.
            seasonPopup.showAsDropDown(anchor,anchor.getWidth() / 2, -anchor.getHeight() / 2);
        }
    }

    // Plays in the app when no external player is given
    public static void playEpisode(SeriesDetailFragment fragment, SeriesInfo.Episode episode, String player) {
        // A null episode makes the call do nothing.
        if (episode != null) {
            // Passes the kind "series" with the episode id and extension to build the URL.
            String streamUrl = CommonMethods.buildStreamUrl(fragment.session, "series",
                    episode.id, episode.extension);

            // A null URL shows a long toast instead of playing.
            if (streamUrl != null) {
                if (player == null) {
                    PlayerModel model = new PlayerModel();
                    model.name = episode.title;
                    model.url = streamUrl;
                    // fragment.series must be non-null here; onCreateView sets it from the
                    // activity.
                    model.seriesId = fragment.series.seriesId;
                    model.season = episode.season;
                    model.episodeNumber = episode.episodeNum;
                    model.sourceId = fragment.session.uid;

                    Intent playerIntent = new Intent(fragment.activity, PlaybackActivity.class);
                    // putExtra only accepts the model as a Serializable or Parcelable, stored
                    // under the key "player_model".
                    playerIntent.putExtra("player_model", model);
                    fragment.startActivity(playerIntent);
                } else {
                    // A non-null player is treated as the name of an external player to open the
                    // stream URL with.
                    CommonMethods.openInExternalPlayer(fragment.activity, player, streamUrl);
                }
            } else {
                Activity activity = fragment.activity;
                Toast.makeText(activity, activity.getString(R.string.no_stream_url), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled, and it finishes the host activity instead of just
        // removing this fragment.
        if(view.getId() == R.id.back_button) {
            activity.finish();
        }
    }

}
