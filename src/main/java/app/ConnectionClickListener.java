package app;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.event.PortalInfo;

import com.evrevan.player.rebrands.portal.AddPortalActivity;
import com.evrevan.player.rebrands.portal.LoginActivity;
import com.evrevan.player.rebrands.portal.PortalListActivity;
import com.evrevan.player.rebrands.portal.PortalLoginActivity;

/**
 * Clicks on the portal list: the "add" row opens the form its label names ("LOGIN" the login
 * screen, "Add XC ..." the Xtream portal form, otherwise the playlist form); a stored portal is
 * opened, an Xtream one after checking its account with the panel.
 */
public class ConnectionClickListener {
    public final PortalListActivity activity;
    public final LinearLayoutManager layoutManager;
    public int lastPosition = 0;

    public ConnectionClickListener(PortalListActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    public void onItemClick(Object item, int position) {
        // The clicked row is remembered and scrolled to the top before anything opens.
        lastPosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
        // Items that are neither AddEntry nor PortalInfo are ignored.
        if (item instanceof ConnectionGroup.AddEntry) {
            String label = ((ConnectionGroup.AddEntry) item).label;
            Class<?> target;
            // Labels are matched literally: "LOGIN" exactly, "Add XC " as a prefix including its
            // space; any other label, or null, opens the playlist form.
            if ("LOGIN".equals(label)) {
                target = LoginActivity.class;
            } else if (label != null && label.startsWith("Add XC ")) {
                target = PortalLoginActivity.class;
            } else {
                target = AddPortalActivity.class;
            }
            activity.startActivity(new Intent(activity, target));
        } else if (item instanceof PortalInfo) {
            PortalInfo info = (PortalInfo) item;
            // A playlist type, in any letter case, opens directly; every other type goes through
            // the account check first.
            if ("playlist".equalsIgnoreCase(info.type)) {
                activity.openPortal(true, info);
            } else {
                activity.login(true, info);
            }
        }
    }
}
