/*
 * Recolours tab titles as the parental page's tab selection changes: white for the tab just
 * selected, light grey for the one left.
 */
package app.event;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jaldevan.android.vlcplayer.R;

/** Shows the parental page's selected tab title in white and the others in grey. */
public class TabPageChangeListener implements TabLayout.OnTabSelectedListener {
    public final ParentalControlFragment fragment;

    public TabPageChangeListener(ParentalControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTitleColor(tab, Color.WHITE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTitleColor(tab, Color.LTGRAY);
    }

    /**
     * A tab selected again already shows white, so nothing changes.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private static void setTitleColor(TabLayout.Tab tab, int color) {
        // Only tabs given a custom view that holds a tab_title TextView change colour; a tab
        // lacking either is left as it is.
        View view = tab.getCustomView();
        if (view != null) {
            TextView title = view.findViewById(R.id.tab_title);
            if (title != null) {
                title.setTextColor(color);
            }
        }
    }
}
