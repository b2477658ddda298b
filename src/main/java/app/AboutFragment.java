package app;

import app.event.EpgState;

import com.jaldevan.android.vlcplayer.R;

/** The app's name and version, and the developer's contact when the remote config shows it. */
public class AboutFragment extends SettingsPageFragment {

    @Override
    protected void buildPage() {
        addText(getString(R.string.app_name));
        addText(String.format("V: %s", "6.0.856.21"));
        // Shown only when the remote config turns contact display on and the developer text is not
        // empty.
        if (EpgState.showContactInfo && EpgState.developerInfo != null && !EpgState.developerInfo.isEmpty()) {
            addText(EpgState.developerInfo);
        }
    }
}
