package com.jaldevan.android.vlcplayer.common;

import com.jaldevan.android.vlcplayer.models.TrackModel;

/** Callbacks of the player's own dialogs (not android.content.DialogInterface). */
public interface DialogInterface {

    /** Told which track the user picked in the track dialog. */
    interface trackRecyclerDialog {
        void onTrackSelected(TrackModel trackModel);
    }
}
