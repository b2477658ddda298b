/*
 * Plays one tile's channel on its own MediaPlayer, created with the fragment. onCreate reads the
 * tile's container id and channel from the arguments. onCreateView starts preparing the channel's
 * live "ts" stream at zero volume, and playback begins once preparation finishes. The surface
 * callbacks attach the player's display when the SurfaceView's surface appears and detach it when
 * it goes. onDestroy releases the player.
 */
package app.event;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.LiveTvActivity;

/**
 * One multi-screen tile's player: it plays the channel of its arguments ("liveChannelWithEpgModel",
 * none for an empty tile) muted; LiveTvActivity raises the volume of the expanded tile.
 */
public class PlayerFragment extends BaseFragment implements SurfaceHolder.Callback {

    public MediaPlayer player = new MediaPlayer();
    public ChannelEpg epg;
    public int containerId;
    public SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            containerId = getArguments().getInt("container_id");
            epg = getArguments().getParcelable("liveChannelWithEpgModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(inflater.getContext());
        surfaceView.getHolder().addCallback(this);
        // Without a channel, or outside LiveTvActivity (which supplies the portal for the stream
        // URL), the tile gets an empty surface and the player is never prepared.
        if (epg != null && getActivity() instanceof LiveTvActivity) {
            String url = CommonMethods.buildStreamUrl(((LiveTvActivity) getActivity()).portalInfo, "live", epg.channel.streamId, "ts");
            try {
                player.setDataSource(getActivity(), Uri.parse(url));
                player.setVolume(0f, 0f);
                // Playback starts in the prepared callback because prepareAsync returns before the
                // stream is ready.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (Exception e) {
                // An unplayable address leaves the tile black.
            }
        }
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
