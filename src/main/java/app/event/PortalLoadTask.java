package app.event;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.LiveTvActivity;

/** Multi-screen start for an Xtream portal: its channels are grouped into ChannelCache, then the four tiles are built. */
public class PortalLoadTask extends AsyncTask<Void, Void, Void> {

    public final LiveTvActivity activity;

    public PortalLoadTask(LiveTvActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the main thread; the result replaces whatever ChannelCache held before.
        ChannelCache.channelsByCategory = CommonMethods.groupChannelsByCategory(activity, activity.portalInfo);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // A closing screen gets no tiles.
        if (!activity.isFinishing()) {
            LiveTvActivity.addContainers(activity);
        }
    }
}
