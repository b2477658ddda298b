package app;

import android.app.Activity;
import android.view.View;

import app.event.PortalInfo;

import com.evrevan.player.rebrands.portal.PortalCategoryActivity;
import com.evrevan.player.rebrands.portal.SettingsActivity;
import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;

/** What the settings and category pages read from their host activity, whichever of the three it is. */
public final class PortalHost {

    private PortalHost() {
    }

    /** The host's portal, or null for another activity (or when the host was started without one). */
    public static PortalInfo portalOf(Activity activity) {
        // The matching host's own field can be null as well, so callers must check the result.
        if (activity instanceof SettingsActivity) {
            return ((SettingsActivity) activity).portalInfo;
        } else if (activity instanceof SettingsPlayerActivity) {
            return ((SettingsPlayerActivity) activity).portalInfo;
        } else if (activity instanceof PortalCategoryActivity) {
            return ((PortalCategoryActivity) activity).portalInfo;
        }
        return null;
    }

    /** The host's menu, where focus goes back to from a page's top row, or null. */
    public static View menuOf(Activity activity) {
        if (activity instanceof SettingsActivity) {
            return ((SettingsActivity) activity).menuGrid;
        } else if (activity instanceof SettingsPlayerActivity) {
            return ((SettingsPlayerActivity) activity).menuGrid;
        } else if (activity instanceof PortalCategoryActivity) {
            // The category screen has no menu grid; its back button takes the focus instead.
            return ((PortalCategoryActivity) activity).backBtn;
        }
        return null;
    }
}
