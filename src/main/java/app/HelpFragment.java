/*
 * Shows a single text row holding the help_text string.
 */
package app;

import com.jaldevan.android.vlcplayer.R;

/** A short help text. */
public class HelpFragment extends SettingsPageFragment {

    @Override
    protected void buildPage() {
        addText(getString(R.string.help_text));
    }
}
