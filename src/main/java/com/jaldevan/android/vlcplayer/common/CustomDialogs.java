package com.jaldevan.android.vlcplayer.common;

import android.app.AlertDialog;
import android.content.Context;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.models.TrackModel;

import java.util.ArrayList;

/** Dialogs of the VLC player view. */
public class CustomDialogs {

    /**
     * Lists the tracks of one type ("video", "audio" or "subtitle") with the current one checked.
     * A click hands the chosen track to the listener and closes the dialog.
     */
    public static AlertDialog showTrackInfoDialog(Context context, String type, final ArrayList<TrackModel> tracks,
                                                  final DialogInterface.trackRecyclerDialog listener) {
        String[] names = new String[tracks.size()];
        int checked = -1;
        for (int i = 0; i < tracks.size(); i++) {
            TrackModel track = tracks.get(i);
            names[i] = track.getName() != null ? track.getName() : String.valueOf(track.getId());
            if (track.isCurrentTrack()) {
                checked = i;
            }
        }
        int title = R.string.track_audio;
        if (type.equalsIgnoreCase("video")) {
            title = R.string.track_video;
        } else if (type.equalsIgnoreCase("subtitle")) {
            title = R.string.track_subtitle;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int which) {
                        listener.onTrackSelected(tracks.get(which));
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
