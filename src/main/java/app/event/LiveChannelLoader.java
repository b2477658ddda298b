/*
 * Runs three favourite queries for one portal on the AsyncTask's background thread and appends the
 * matching channel, movie and series names to the three lists the caller passed in.
 */
package app.event;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fills the given lists with the names of the portal's favourite channels, movies and series
 * (the form of CommonMethods.loadNamesByType as a task of its own).
 */
public class LiveChannelLoader extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final PortalInfo portal;
    public final ArrayList<String> channelNames;
    public final ArrayList<String> movieNames;
    public final ArrayList<String> seriesNames;

    public LiveChannelLoader(Context context, PortalInfo portal, ArrayList<String> channelNames, ArrayList<String> movieNames, ArrayList<String> seriesNames) {
        this.context = context;
        this.portal = portal;
        this.channelNames = channelNames;
        this.movieNames = movieNames;
        this.seriesNames = seriesNames;
    }

    @Override
    public Void doInBackground(Void... voids) {
        com.evrevan.player.rebrands.neutro_databases.AppDatabase db = AppDatabase.getInstance(context).database;
        // Names are appended to whatever the lists already hold, so a second run on the same lists
        // adds duplicates. The lists are filled on the worker thread, and no onPostExecute is
        // overridden to report when they are done.
        for (Channel channel : db.getLiveTvDao().getFavourites(portal.uid)) {
            channelNames.add(channel.name);
        }
        for (MovieItem movie : db.getVodDao().getFavourites(portal.uid)) {
            movieNames.add(movie.name);
        }
        for (SeriesItem series : db.getSeriesDao().getFavourites(portal.uid)) {
            seriesNames.add(series.name);
        }
        // Void tasks have no result, so null is the only value to return.
        return null;
    }
}
