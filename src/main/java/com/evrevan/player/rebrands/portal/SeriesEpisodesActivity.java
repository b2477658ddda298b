/*
 * Shows the episodes screen for one series, using the series model and portal model passed in the
 * starting Intent. When both are present, showEpisodesFragment puts one fragment in the container.
 * The P2P flavor gets P2PEpisodesFragment and all others get SeriesDetailFragment. Key presses are
 * offered to that fragment first, and only unhandled keys reach the default handling.
 */
package com.evrevan.player.rebrands.portal;

import app.event.BuildFlavor;
import app.event.BaseActivity;
import app.event.PortalInfo;
import app.event.BaseFragment;
import core.SeriesInfo;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import core.P2PEpisodesFragment;
import app.event.SeriesDetailFragment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.jaldevan.android.vlcplayer.R;

public class SeriesEpisodesActivity extends BaseActivity {
    /**
     * Holds this activity itself; it is passed to the crash reporter in onCreate.
     */
    public SeriesEpisodesActivity activity;
    public BaseFragment currentFragment;
    public FragmentManager fragmentManager;
    public SeriesInfo seriesInfo;
    public PortalInfo portalInfo;

    /**
     * The P2P flavor gets P2PEpisodesFragment; every other flavor gets SeriesDetailFragment. Both
     * receive empty param1 and param2 arguments.
     */
    public final void showEpisodesFragment() {
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        BaseFragment baseFragment;
        if ("NeutroP2PFlavor".equals(BuildFlavor.flavor)) {
            baseFragment = new P2PEpisodesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param1", "");
            bundle.putString("param2", "");
            baseFragment.setArguments(bundle);
        } else {
            baseFragment = new SeriesDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param1", "");
            bundle.putString("param2", "");
            baseFragment.setArguments(bundle);
        }
        // Stored before the commit so onKeyDown can send keys to the fragment as soon as it
        // exists.
        this.currentFragment = baseFragment;
        fragmentTransaction.replace(R.id.fragment_container, baseFragment, baseFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_episodes);
        this.activity = this;
        try {
            this.seriesInfo = getIntent().getParcelableExtra("seriesInfoModel");
            // The extra key is not a literal: it is the result of the native o() applied to
            // BuildFlavor.portalKeySource.
            this.portalInfo = getIntent().getParcelableExtra(o(BuildFlavor.portalKeySource));
            this.fragmentManager = getSupportFragmentManager();
            // If either model is missing, no fragment is added and the screen stays empty, with
            // currentFragment still null.
            if (this.seriesInfo != null && this.portalInfo != null) {
                showEpisodesFragment();
            }
        } catch (Exception e) {
            // Any exception from reading the extras, the native call or the transaction is
            // reported, and the activity stays open without content.
            CommonMethods.reportCrash(this.activity, e, "ActivitySeriesEpisodes", "o");
        }
    }

    // Native lookup of the intent extra key under which the portal model is passed.
    public native String o(String str);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment != null) {
            // A fragment returning true from handleKeyDown consumes the key; false lets the next
            // check or the default handling run.
            if ((baseFragment instanceof P2PEpisodesFragment) && ((P2PEpisodesFragment) baseFragment).handleKeyDown(keyCode)) {
                return true;
            }
            if ((this.currentFragment instanceof SeriesDetailFragment) && ((SeriesDetailFragment) this.currentFragment).handleKeyDown(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
