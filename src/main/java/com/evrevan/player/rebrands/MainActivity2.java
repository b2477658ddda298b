package com.evrevan.player.rebrands;

import app.event.BaseActivity;
import app.event.BuildFlavor;

import android.content.Intent;
import android.os.Bundle;

import com.evrevan.player.rebrands.portal.LoginActivity;
import com.evrevan.player.rebrands.portal.PortalListActivity;
import com.evrevan.player.rebrands.portal.SplashActivity;

/**
 * Routing screen started by the splash: the P2P build, or a rebrand with several server portals,
 * goes to the portal list (with "fromMain", so it checks for a portal to reopen); a rebrand with
 * one server portal goes to the login screen.
 */
public class MainActivity2 extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // A single portal, or none, goes to login; for builds other than P2P the portal count
        // alone decides.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)
                || "NeutroP2PFlavor".equals(BuildFlavor.fallbackFlavor)
                || SplashActivity.portalUrls.size() > 1) {
            intent = new Intent(this, PortalListActivity.class);
            intent.putExtra("fromMain", true);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finished so Back from the next screen does not return to this empty routing screen.
        finish();
    }
}
