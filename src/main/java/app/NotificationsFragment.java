package app;

import app.event.AppFlags;

import com.jaldevan.android.vlcplayer.R;

/** The notification center: the message of the remote config, if any. */
public class NotificationsFragment extends SettingsPageFragment {

    @Override
    protected void buildPage() {
        String message = AppFlags.notificationMessage;
        // A null or empty message shows the nothing-to-show string instead.
        addText(message == null || message.isEmpty() ? getString(R.string.nothing_to_show) : message);
    }
}
