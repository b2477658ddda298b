/*
 * Loads one category's channels off the UI thread: the loading bar shows first, the background
 * step reads the channels of the current portal for the group from AppDatabase, and the UI step
 * hides the bar, records the group as the last one loaded and passes the channels to showChannels.
 */
package app.event;

import android.os.AsyncTask;
import android.view.View;

import com.evrevan.player.rebrands.portal.LiveTvActivity;

import java.util.List;

/** Multi-screen's database path of selectGroup: the group's channels are read, then listed. */
public class GroupLoadTask extends AsyncTask<Void, Void, Void> {

    public final LiveTvActivity activity;
    public final String group;
    public List<ChannelEpg> channels;

    public GroupLoadTask(LiveTvActivity activity, String group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (activity.portalInfo != null) {
            // With no portal info the read is skipped and showChannels receives null.
            channels = AppDatabase.getInstance(activity).getChannelsByCategory(activity.portalInfo.uid, group);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        activity.loadingBar.setVisibility(View.GONE);
        // Set only after the load finishes, so lastGroupName names the group whose channels are on
        // screen.
        activity.lastGroupName = group;
        activity.showChannels(channels);
    }
}
