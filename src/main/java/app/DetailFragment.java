/*
 * Shows one movie or one series and lets the user start it. onCreate reads the parcelled portal
 * and list item; onCreateView fills what the list item already carries, builds the info URL and
 * starts a JsonFetchTask whose callback parses into movieInfo or seriesInfo. showInfo then
 * overwrites or hides lines with the fuller data. A movie takes precedence when both items are
 * present. The play buttons lead to play, either straight to the built-in PlaybackActivity or
 * through a popup of stored external players. The episodes button hands the parsed SeriesInfo to
 * SeriesEpisodesActivity, so it does nothing until parsing has succeeded.
 */
package app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.PlaybackActivity;
import com.evrevan.player.rebrands.portal.SeriesEpisodesActivity;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.event.AppDatabase;
import app.event.BaseFragment;
import app.event.ExternalPlayer;
import app.event.ItemAdapter;
import app.event.JsonFetchTask;
import app.event.MovieInfo;
import app.event.MovieItem;
import app.event.OptionsAdapter;
import app.event.PlayerChoice;
import app.event.PlayerModel;
import app.event.PortalInfo;
import app.event.SeriesItem;
import core.SeriesInfo;

/**
 * Details of one movie or one series (args "vodModel" or "seriesModel", with "portalInfoModel"),
 * filled from get_vod_info / get_series_info. A movie plays in the built-in player or an external
 * one; a series opens its episodes.
 */
public class DetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Needed by both URL builders and by play, which reads its uid without a null check.
     */
    public PortalInfo portalInfo;
    public MovieItem vodModel;
    public SeriesItem seriesModel;
    public MovieInfo movieInfo;
    public SeriesInfo seriesInfo;
    /**
     * The running info fetch, kept so onDestroyView can cancel it.
     */
    public AsyncTask task;
    /**
     * The open "play with" popup, if any; replaced on each showPlayers call and dismissed with the
     * view.
     */
    public PopupWindow popup;

    public ImageView poster;
    public TextView title, rating, genre, release, duration, director, cast, plot;
    public ProgressBar progress;
    public Button playButton, playWithButton, episodesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave all three models null, so onCreateView fills nothing and starts
        // no fetch.
        if (args != null) {
            portalInfo = args.getParcelable("portalInfoModel");
            vodModel = args.getParcelable("vodModel");
            seriesModel = args.getParcelable("seriesModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail, container, false);
        poster = root.findViewById(R.id.detail_poster);
        title = root.findViewById(R.id.detail_title);
        rating = root.findViewById(R.id.detail_rating);
        genre = root.findViewById(R.id.detail_genre);
        release = root.findViewById(R.id.detail_release);
        duration = root.findViewById(R.id.detail_duration);
        director = root.findViewById(R.id.detail_director);
        cast = root.findViewById(R.id.detail_cast);
        plot = root.findViewById(R.id.detail_plot);
        progress = root.findViewById(R.id.detail_progress);
        playButton = root.findViewById(R.id.detail_play);
        playWithButton = root.findViewById(R.id.detail_play_with);
        episodesButton = root.findViewById(R.id.detail_episodes);
        playButton.setOnClickListener(this);
        playWithButton.setOnClickListener(this);
        episodesButton.setOnClickListener(this);

        String url = null;
        // A movie shows only its name, rating and icon at first; the other lines wait for the
        // get_vod_info answer.
        if (vodModel != null) {
            title.setText(vodModel.name);
            setLine(rating, R.string.label_rating, vodModel.rating);
            ItemAdapter.loadImage(getActivity(), vodModel.streamIcon, poster);
            url = CommonMethods.buildApiUrl(portalInfo, "get_vod_info", vodModel.streamId, "vod_id");
        } else if (seriesModel != null) {
            title.setText(seriesModel.name);
            setLine(rating, R.string.label_rating, seriesModel.rating);
            setLine(genre, R.string.label_genre, seriesModel.genre);
            setLine(release, R.string.label_release, seriesModel.releaseDate);
            setLine(duration, R.string.label_duration, seriesModel.episodeRunTime);
            setLine(director, R.string.label_director, seriesModel.director);
            setLine(cast, R.string.label_cast, seriesModel.cast);
            plot.setText(seriesModel.plot);
            ItemAdapter.loadImage(getActivity(), seriesModel.cover, poster);
            playButton.setVisibility(View.GONE);
            playWithButton.setVisibility(View.GONE);
            url = CommonMethods.buildApiUrl(portalInfo, "get_series_info", seriesModel.seriesId, "series_id");
        }
        // With no url, neither the spinner nor a fetch starts.
        if (url != null) {
            progress.setVisibility(View.VISIBLE);
            task = new JsonFetchTask(getActivity(), 11011, url, null, infoCallback).execute();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling with interrupt stops a fetch whose answer would otherwise arrive after the
        // views are gone.
        if (task != null) task.cancel(true);
        // Dismissing here keeps the popup window from outliving the fragment's view.
        if (popup != null) popup.dismiss();
        super.onDestroyView();
    }

    /** Sets "label: value", or hides the line when there is no value. */
    public void setLine(TextView view, int format, String value) {
        // The literal text "null" counts as missing too, so a rating of "null" hides the line
        // rather than printing the word.
        if (value == null || value.isEmpty() || value.equals("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // getString fills the value into the format resource's placeholder.
            view.setText(getString(format, value));
        }
    }

    /** Parses the info answer on the worker thread and shows it when done. */
    public final JsonFetchTask.Callback infoCallback = new JsonFetchTask.Callback() {
        @Override
        public void onResponse(String result) {
            // A movie item wins over a series item, matching the order in onCreateView.
            try {
                if (vodModel != null) {
                    movieInfo = MovieInfo.fromJson(result);
                } else if (seriesModel != null) {
                    seriesInfo = SeriesInfo.fromJson(result, seriesModel.seriesId);
                    // When the answer has no title, the title falls back to the list item's name,
                    // so the episodes screen still has one.
                    if (seriesInfo.title == null) seriesInfo.title = seriesModel.name;
                }
            } catch (Exception e) {
                // A parse failure is only logged; the info field stays null, so showInfo keeps the
                // list-item data and openEpisodes does nothing.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String msg) {
            // The answer may arrive after the fragment is detached, when getActivity and the views
            // can no longer be used.
            if (!isAdded()) return;
            progress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            // Hides the spinner and shows whatever the parse produced; with both info fields null,
            // showInfo changes nothing.
            if (!isAdded()) return;
            progress.setVisibility(View.GONE);
            showInfo();
        }
    };

    /**
     * Lines from the fetched info replace the ones set from the list item, and setLine hides any
     * that come back empty.
     */
    public void showInfo() {
        if (movieInfo != null) {
            setLine(rating, R.string.label_rating, movieInfo.rating);
            setLine(genre, R.string.label_genre, movieInfo.genre);
            setLine(release, R.string.label_release, movieInfo.releaseDate);
            setLine(director, R.string.label_director, movieInfo.director);
            setLine(cast, R.string.label_cast, movieInfo.cast);
            // Seconds become clock text, so 5400 gives "1:30:00"; zero or less hides the line.
            setLine(duration, R.string.label_duration,
                    movieInfo.durationSeconds > 0 ? DateUtils.formatElapsedTime(movieInfo.durationSeconds) : null);
            plot.setText(movieInfo.plot);
            // The poster is replaced only by a non-empty movie image; otherwise the list icon
            // stays.
            if (movieInfo.movieImage != null && !movieInfo.movieImage.isEmpty()) {
                ItemAdapter.loadImage(getActivity(), movieInfo.movieImage, poster);
            }
        }
        if (seriesInfo != null) {
            // A null plot keeps the list item's plot.
            if (seriesInfo.plot != null) plot.setText(seriesInfo.plot);
            // The episodes button shows only when the series has at least one season.
            episodesButton.setVisibility(seriesInfo.seasons.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.detail_play) {
            play(null);
        } else if (id == R.id.detail_play_with) {
            showPlayers(view);
        } else if (id == R.id.detail_episodes) {
            openEpisodes();
        }
    }

    /** Plays the movie in the built-in player, or in the external player with this package. */
    public void play(String playerPackage) {
        // Only movies play from here; a series has no stream of its own.
        if (vodModel == null) return;
        String url = CommonMethods.buildStreamUrl(portalInfo, "movie", vodModel.streamId, vodModel.containerExtension);
        if (url == null) {
            Toast.makeText(getActivity(), getString(R.string.no_stream_url), Toast.LENGTH_LONG).show();
        } else if (playerPackage == null) {
            PlayerModel playerModel = new PlayerModel();
            playerModel.name = vodModel.name;
            playerModel.url = url;
            playerModel.movieId = vodModel.streamId;
            playerModel.sourceId = portalInfo.uid;
            Intent intent = new Intent(getActivity(), PlaybackActivity.class);
            intent.putExtra("player_model", playerModel);
            startActivity(intent);
        } else {
            // Otherwise the stream URL is handed to the external app with that package.
            CommonMethods.openInExternalPlayer(getActivity(), playerPackage, url);
        }
    }

    /** The "play with" popup: the built-in player, the stored external players, Cancel. */
    public void showPlayers(View anchor) {
        // An earlier popup is closed first, so two never stack.
        if (popup != null) popup.dismiss();
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recycler = popupView.findViewById(R.id.recycler_popup);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ArrayList<String> options = new ArrayList<>();
        // Option order is fixed: built-in first, then each stored external player by name, Cancel
        // last. PlayerChoice.kind reads a position against this list.
        options.add(getString(R.string.play_with_builtin));
        List<ExternalPlayer> players = AppDatabase.getInstance(getActivity()).getExternalPlayers();
        if (players != null) {
            for (ExternalPlayer player : players) options.add(player.name);
        }
        options.add(getString(R.string.popup_cancel));
        recycler.setAdapter(new OptionsAdapter(getActivity(), options, new OptionsAdapter.OnOptionSelected() {
            @Override
            public void onOptionSelected(View view, int position) {
                popup.dismiss();
                // Any kind other than built-in or external, such as Cancel, only closes the popup.
                int kind = PlayerChoice.kind(options, position);
                if (kind == PlayerChoice.BUILT_IN) {
                    play(null);
                } else if (kind == PlayerChoice.EXTERNAL) {
                    // The external player's package is looked up from its displayed name.
                    play(PlayerChoice.packageFor(getActivity(), options.get(position)));
                }
            }
        }));
        // A focusable popup as wide as the dimension resource and as tall as its rows, dropped
        // below the pressed button.
        popup = new PopupWindow(popupView, (int) getResources().getDimension(R.dimen.popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(anchor);
    }

    /** Opens the series' seasons and episodes. */
    public void openEpisodes() {
        // Returns until the info fetch has parsed a SeriesInfo.
        if (seriesInfo == null) return;
        Intent intent = new Intent(getActivity(), SeriesEpisodesActivity.class);
        intent.putExtra("seriesInfoModel", seriesInfo);
        intent.putExtra("portalInfoModel", portalInfo);
        startActivity(intent);
    }
}
