/*
 * Searches the names of the portal's channels, movies and series in the database each time the
 * search text changes. Every change cancels the previous SearchTask and starts a new one, whose
 * onPostExecute replaces the three result lists and has showResults rebuild all three adapters.
 * Empty or blank text clears the results without running a query. A chosen channel starts
 * PlaybackActivity with a live PlayerModel, a series opens PortalDetailActivity, and movies go to
 * VodItemClickListener.
 */
package com.evrevan.player.rebrands.portal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.MediaTypeFragment;
import app.event.AppDatabase;
import app.event.BaseActivity;
import app.event.Channel;
import app.event.ItemAdapter;
import app.event.ItemRowAdapter;
import app.event.MovieItem;
import app.event.OptionsAdapter;
import app.event.PlayerModel;
import app.event.PortalInfo;
import app.event.SeriesItem;
import app.event.VodItemClickListener;

/**
 * Searches the names of the portal's channels, movies and series (extra "portalInfoModel"). A
 * channel plays; a movie opens its details through VodItemClickListener; a series opens its
 * details.
 */
public class SearchAllActivity extends BaseActivity {
    public PortalInfo portalInfo;
    /**
     * The last series opened from the results.
     */
    public SeriesItem seriesModel;
    public EditText searchInput;
    public TextView emptyText;
    public RecyclerView channelList, movieList, seriesList;
    /**
     * The running search, kept so that a newer search or onDestroy can cancel it.
     */
    public AsyncTask<String, Void, Void> searchTask;
    /**
     * Each search replaces these with new lists, and the new adapters are built on them.
     */
    public List<Channel> channels = new ArrayList<>();
    public List<MovieItem> movies = new ArrayList<>();
    public List<SeriesItem> series = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        searchInput = findViewById(R.id.search_input);
        emptyText = findViewById(R.id.search_empty);
        channelList = findViewById(R.id.search_channels);
        movieList = findViewById(R.id.search_movies);
        seriesList = findViewById(R.id.search_series);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        movieList.setLayoutManager(new LinearLayoutManager(this));
        seriesList.setLayoutManager(new LinearLayoutManager(this));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search runs on every edit, including each single typed character.
                search(s.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a late result from updating a destroyed screen.
        if (searchTask != null) searchTask.cancel(true);
        super.onDestroy();
    }

    /** Starts a search of the portal's names for this text; an empty text clears the results. */
    public void search(String text) {
        // Cancelling the older task stops its onPostExecute, so a slow earlier search cannot
        // overwrite newer results.
        if (searchTask != null) searchTask.cancel(true);
        // Blank text, such as spaces only, shows empty lists with no empty-result text, since
        // showResults also checks the trimmed input.
        if (portalInfo == null || text == null || text.trim().isEmpty()) {
            channels = new ArrayList<>();
            movies = new ArrayList<>();
            series = new ArrayList<>();
            showResults();
            return;
        }
        searchTask = new SearchTask().execute(text);
    }

    @SuppressLint("StaticFieldLeak")
    public class SearchTask extends AsyncTask<String, Void, Void> {
        /**
         * Filled in the background and handed to the activity only in onPostExecute, on the main
         * thread.
         */
        List<Channel> foundChannels = new ArrayList<>();
        List<MovieItem> foundMovies = new ArrayList<>();
        List<SeriesItem> foundSeries = new ArrayList<>();

        @Override
        protected Void doInBackground(String... texts) {
            AppDatabase database = AppDatabase.getInstance(SearchAllActivity.this);
            // The text is passed as typed, and MediaTypeFragment.matches decides how it is
            // compared with each name.
            for (Channel channel : database.getChannels(portalInfo.uid, true)) {
                if (MediaTypeFragment.matches(channel.name, texts[0])) foundChannels.add(channel);
            }
            for (MovieItem movie : database.getMovies(portalInfo.uid, true)) {
                if (MediaTypeFragment.matches(movie.name, texts[0])) foundMovies.add(movie);
            }
            for (SeriesItem item : database.getItems(portalInfo.uid, true)) {
                if (MediaTypeFragment.matches(item.name, texts[0])) foundSeries.add(item);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            channels = foundChannels;
            movies = foundMovies;
            series = foundSeries;
            showResults();
        }
    }

    /**
     * Rebuilds all three adapters from the current results. The empty-result text shows only when
     * all three lists are empty and the input is not blank; for example, "abc" with 0 channels, 0
     * movies and 2 series hides it.
     */
    public void showResults() {
        ArrayList<String> channelNames = new ArrayList<>();
        for (Channel channel : channels) channelNames.add(channel.name);
        channelList.setAdapter(new OptionsAdapter(this, channelNames, new OptionsAdapter.OnOptionSelected() {
            @Override
            public void onOptionSelected(View view, int position) {
                // The position indexes channels directly, because the names list was built in the
                // same order.
                playChannel(channels.get(position));
            }
        }));
        // Movie clicks are handled by a VodItemClickListener bound to this activity.
        movieList.setAdapter(new ItemAdapter(this, movies, true, null, new VodItemClickListener(this)));
        seriesList.setAdapter(new ItemRowAdapter(this, series, false, null, new ItemRowAdapter.OnItemListener() {
            @Override
            public void onItemSelected(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position) {
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position, View view) {
                openSeries(seriesItem);
            }
        }));
        boolean none = channels.isEmpty() && movies.isEmpty() && series.isEmpty()
                && searchInput.getText().toString().trim().length() > 0;
        emptyText.setVisibility(none ? View.VISIBLE : View.GONE);
    }

    public void playChannel(Channel channel) {
        // Always asks for the ts format, unlike the live player, which uses the saved stream
        // format.
        String url = CommonMethods.buildStreamUrl(portalInfo, "live", channel.streamId, "ts");
        // Without an address the user gets a toast and no player starts.
        if (url == null) {
            Toast.makeText(this, getString(R.string.no_stream_url), Toast.LENGTH_LONG).show();
            return;
        }
        PlayerModel playerModel = new PlayerModel();
        playerModel.name = channel.name;
        playerModel.url = url;
        playerModel.liveContent = true;
        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("player_model", playerModel);
        startActivity(intent);
    }

    public void openSeries(SeriesItem item) {
        // Kept in seriesModel, then passed with the portal to the details screen.
        seriesModel = item;
        Intent intent = new Intent(this, PortalDetailActivity.class);
        intent.putExtra("series_model", item);
        intent.putExtra("portalInfoModel", portalInfo);
        startActivity(intent);
    }

    /** A search result that this flavor does not open. */
    public void onVodRestricted() {
        Toast.makeText(this, getString(R.string.vod_restricted), Toast.LENGTH_LONG).show();
    }
}
