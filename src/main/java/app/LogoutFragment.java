package app;

import android.content.Intent;

import app.event.AppDatabase;
import app.event.BuildFlavor;

import com.evrevan.player.rebrands.portal.LoginActivity;
import com.evrevan.player.rebrands.portal.PortalListActivity;
import com.jaldevan.android.vlcplayer.R;

/**
 * Logout: the account summary and a button that marks the portal logged out and opens the portal
 * list (P2P) or the login screen, as the home menu's change-portal entry does.
 */
public class LogoutFragment extends SettingsPageFragment {

    public static LogoutFragment newInstance(String tag) {
        return withArgs(new LogoutFragment(), tag, null);
    }
    @Override
    protected void buildPage() {
        // Without a portal there is no account to show or log out.
        if (portalInfo == null) {
            addText(getString(R.string.no_portal));
            return;
        }
        ProfileFragment.addAccount(this, AppDatabase.getInstance(requireContext()).getAccountInfo(portalInfo.uid));
        addButton(getString(R.string.logout), v -> logout());
    }

    public void logout() {
        // The portal is marked inactive before leaving; finishing the host keeps back from
        // returning to this page.
        AppDatabase.getInstance(requireContext()).setPortalActive(portalInfo.uid, false);
        // The flavor name is compared ignoring case: P2P builds go to the portal list, all others
        // to the login screen.
        Class<?> next = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor) ? PortalListActivity.class : LoginActivity.class;
        startActivity(new Intent(host, next));
        host.finish();
    }
}
