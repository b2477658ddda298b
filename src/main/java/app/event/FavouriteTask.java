package app.event;

import android.os.AsyncTask;

/**
 * Adds the channel to, or removes it from, the portal's favourites ("add" / "remove"): the row's
 * favourite column, then the channel object and the overlay's icons.
 */
public class FavouriteTask extends AsyncTask<Void, Void, Void> {

    public final PlayerOverlayFragment fragment;
    public final String action;
    public final Channel channel;

    public FavouriteTask(PlayerOverlayFragment fragment, String action, Channel channel) {
        this.fragment = fragment;
        this.action = action;
        this.channel = channel;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppDatabase.getInstance(fragment.player).setChannelFavourite(channel.portalId, channel.streamId, "add".equals(action));
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        channel.favourite = "add".equals(action);
        fragment.showProgramInfo(fragment.player.selectedChannel);
        if (fragment.channelAdapter != null) {
            fragment.channelAdapter.notifyDataSetChanged();
        }
    }
}
