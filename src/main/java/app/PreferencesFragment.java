/*
 * A settings page with two tabs. buildPage adds a TabLayout and a section layout below it, then
 * calls showSection for tab 0. Each tab change rebuilds the section from the preferences object of
 * AppSettings. Every control writes back through a setter of that object. requestTabFocus moves
 * focus from the tabs back to the host's menu, which PortalHost looks up.
 */
package app;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.event.PreferencesEditor;

import com.evrevan.player.rebrands.AppSettings;
import com.google.android.material.tabs.TabLayout;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences in two tabs: the guide (time-zone offset of the EPG, EPG fetch mode) and recording
 * (the recordings folder). UP from the tabs returns focus to the host's menu.
 */
public class PreferencesFragment extends SettingsPageFragment {

    public TabLayout tabLayout;
    public LinearLayout section;

    /**
     * Builds the fragment through withArgs, passing the tag and param2 along.
     */
    public static PreferencesFragment newInstance(String tag, String param2) {
        return withArgs(new PreferencesFragment(), tag, param2);
    }

    /** The EPG time shifts offered: "-12" to "-1", "0", "+1" to "+14" hours. */
    public static String[] timeZoneOffsets() {
        List<String> offsets = new ArrayList<>();
        // The loop yields 27 labels. For example, -12 gives "-12", 0 gives "0", and 3 gives "+3",
        // because only positive values get a sign.
        for (int hours = -12; hours <= 14; hours++) {
            offsets.add(hours > 0 ? "+" + hours : String.valueOf(hours));
        }
        return offsets.toArray(new String[0]);
    }

    @Override
    protected void buildPage() {
        tabLayout = new TabLayout(requireContext());
        tabLayout.addTab(tabLayout.newTab().setText(R.string.pref_tab_epg));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.pref_tab_recording));
        content.addView(tabLayout);
        section = new LinearLayout(getContext());
        section.setOrientation(LinearLayout.VERTICAL);
        // The section sits below the tabs, and it is the only part that showSection rebuilds.
        content.addView(section);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener doesn't fire for the tab already selected at start, so tab 0 is drawn by
        // hand.
        showSection(0);
    }

    /** Shows the rows of tab 0 (guide) or 1 (recording). */
    public void showSection(int position) {
        final PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        // Clearing first lets a tab switch replace the rows instead of adding to them.
        section.removeAllViews();
        target = section;
        if (position == 0) {
            // The current offset is passed in, and prefs::setTimeZoneOffset receives the new
            // choice.
            addChoice(R.string.pref_time_zone, timeZoneOffsets(), prefs.getTimeZoneOffset(), prefs::setTimeZoneOffset);
            addCheck(R.string.pref_epg_fetch, prefs.isEpgInBackground(), prefs::setEpgInBackground);
        } else {
            addText(getString(R.string.pref_recording_folder));
            final EditText folder = new EditText(getContext());
            folder.setText(prefs.getRecordingPath());
            folder.setTextColor(0xFFFFFFFF);
            addFocusable(folder);
            addButton(getString(R.string.save_label), v -> {
                String path = folder.getText().toString().trim();
                // A blank or whitespace-only path is not saved, and the stored folder is kept.
                if (!path.isEmpty()) {
                    prefs.setRecordingPath(path);
                }
            });
        }
    }

    /** Moves focus from the tabs to the host's menu; false when focus is elsewhere. */
    public boolean requestTabFocus() {
        View menu = PortalHost.menuOf(host);
        View focus = host == null ? null : host.getCurrentFocus();
        // Returns false when there is no menu, no focus, no tabs yet, or when focus sits outside
        // the tabs, so the caller can handle the key itself.
        if (menu == null || focus == null || tabLayout == null || !isInside(focus, tabLayout)) {
            return false;
        }
        menu.requestFocus();
        return true;
    }

    private static boolean isInside(View view, View parent) {
        // Walks up the parent chain until the parent is not a View, such as the view root,
        // checking each ancestor against parent.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }
}
