/*
 * Sets a channel's lock flag from the action string on a background thread. Back on the UI thread
 * it copies the same flag to the Channel object, then refreshes the overlay's program info and, if
 * it exists, the channel list.
 */
package app.event;

import android.os.AsyncTask;

/**
 * Locks ("add_parental_control") or unlocks ("remove_parental_control") a channel: the row's
 * parental_control column, then the channel object and the overlay's icons.
 */
public class ParentalLockTask extends AsyncTask<Void, Void, Void> {

    public final PlayerOverlayFragment fragment;
    public final String action;
    public final Channel channel;

    public ParentalLockTask(PlayerOverlayFragment fragment, String action, Channel channel) {
        this.fragment = fragment;
        this.action = action;
        this.channel = channel;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Any action other than "add_parental_control" unlocks. onPostExecute derives the flag the
        // same way, so the database and the object agree.
        AppDatabase.getInstance(fragment.player).setChannelLocked(channel.portalId, channel.streamId, "add_parental_control".equals(action));
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        channel.locked = "add_parental_control".equals(action);
        fragment.showProgramInfo(fragment.player.selectedChannel);
        if (fragment.channelAdapter != null) {
            fragment.channelAdapter.notifyDataSetChanged();
        }
    }
}
