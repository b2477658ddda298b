package app;

import app.event.AppFlags;
import app.event.EpgState;

import com.jaldevan.android.vlcplayer.R;

/**
 * A list page by its title: notifications shows the remote config's message; updates the latest
 * version's code, message and link; another title has nothing to list.
 */
public class ListFragment extends SettingsPageFragment {

    public static ListFragment newInstance(String tag) {
        return withArgs(new ListFragment(), tag, null);
    }
    @Override
    protected void buildPage() {
        // The tag is compared with the localized titles, so it must hold the same resource text.
        if (getString(R.string.notifications).equals(requestTag)) {
            addMessage(AppFlags.notificationMessage);
        } else if (getString(R.string.updates).equals(requestTag)) {
            // Only a remote code above 21, the last part of this build's version, counts as newer.
            if (EpgState.versionCode > 21) {
                addText("Version " + EpgState.versionCode + " is available.");
                addMessage(EpgState.updateMessage);
                addMessage(EpgState.updateLink);
            } else {
                addText("This version (6.0.856.21) is up to date.");
            }
        } else {
            addText(getString(R.string.nothing_to_show));
        }
    }

    /**
     * Null or empty gives the nothing-to-show text instead of a blank line.
     */
    private void addMessage(String message) {
        if (message == null || message.isEmpty()) {
            addText(getString(R.string.nothing_to_show));
        } else {
            addText(message);
        }
    }
}
