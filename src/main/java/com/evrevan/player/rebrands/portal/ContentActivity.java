/*
 * Hosts a single content fragment picked by the "req_frag" request code in the starting Intent.
 * Code 1 shows VodFragment, code 2 shows VodDetailsFragment, and code 3 shows CatchupFragment or
 * GridFragment depending on the build flavor. currentFragment and previousFragment form a
 * one-level back stack: code 3 layers its fragment over the current one, and Back removes it
 * again. Back and DPAD_UP are routed by the current fragment's type, so that running loads are
 * cancelled and focus can return to the fragment's header.
 */
package com.evrevan.player.rebrands.portal;

import core.VodFragment;
import core.VodDetailsFragment;
import app.event.BuildFlavor;
import app.event.BaseActivity;
import app.event.PortalInfo;
import app.event.BaseFragment;
import app.event.ChannelEpg;
import app.event.GridFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.event.CatchupFragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaldevan.android.vlcplayer.R;

public class ContentActivity extends BaseActivity {
    /**
     * Holds the fragment that Back and key handling act on; loadFragment and
     * restorePreviousFragment keep it pointing at what is shown on top.
     */
    public BaseFragment currentFragment;
    public int fragmentRequest;
    public ChannelEpg liveChannelInfo;
    public PortalInfo portalInfo;
    /**
     * Only one earlier fragment is remembered, so only one layer can be undone by Back.
     */
    public BaseFragment previousFragment;

    // Removes the current fragment and makes the one shown before it current again; with none
    // before it, the screen closes.
    public void restorePreviousFragment() {
        if (this.currentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this.currentFragment);
            fragmentTransaction.commit();
            this.currentFragment = this.previousFragment;
            if (this.currentFragment == null) {
                finish();
            }
        }
    }

    /**
     * Codes 1 and 2 swap the container's content; code 3 adds on top of it. With any other code no
     * new fragment is built, and whatever currentFragment already holds is committed again with
     * replace.
     */
    public void loadFragment(int requestCode, String vodType) {
        boolean isBackTracking = false;
        switch (requestCode) {
            case 1: {
                BaseFragment baseFragment = new VodFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("portalInfoModel", this.portalInfo);
                bundle.putString("vod_type", vodType);
                baseFragment.setArguments(bundle);
                this.currentFragment = baseFragment;
                break;
            }
            case 2:
                // The details screen needs the "liveChannelWithEpgModel" extra; without it
                // currentFragment is unchanged, which on the first call from onCreate is null, so
                // nothing is shown.
                if (this.liveChannelInfo != null) {
                    BaseFragment baseFragment = new VodDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("portalInfoModel", portalInfo);
                    bundle.putString("vod_type", vodType);
                    baseFragment.setArguments(bundle);
                    this.currentFragment = baseFragment;
                }
                break;
            case 3:
                // Saved first so restorePreviousFragment can make it current again once the
                // overlay is removed.
                this.previousFragment = this.currentFragment;
                // The flavor name is compared ignoring case here, unlike the exact comparison in
                // SeriesEpisodesActivity.
                if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)) {
                    this.currentFragment = CatchupFragment.newInstance(this.portalInfo, false);
                } else {
                    this.currentFragment = GridFragment.newInstance(this.portalInfo, false);
                }
                isBackTracking = true;
                break;
        }
        if (this.currentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BaseFragment fragment = this.currentFragment;
            String className = fragment.getClass().getName();
            // add keeps the earlier fragment in the container beneath the new one, so removing the
            // overlay shows it again; replace would destroy it.
            if (isBackTracking) {
                fragmentTransaction.add(R.id.fragment_container, fragment, className);
            } else {
                fragmentTransaction.replace(R.id.fragment_container, fragment, className);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Before leaving a VOD screen its background loads are stopped, so they do not finish
        // against a screen that is going away.
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment != null) {
            if (baseFragment instanceof VodFragment) {
                VodFragment vodFragment = (VodFragment) this.currentFragment;
                int i = 0;
                while (true) {
                    AsyncTask[] tasks = vodFragment.tasks;
                    if (i >= tasks.length) {
                        break;
                    }
                    // Only non-null tasks whose status is RUNNING are cancelled, with true so
                    // their threads may be interrupted; the outcome of cancel is not used.
                    if (!(tasks[i] == null || vodFragment.tasks[i].getStatus() != AsyncTask.Status.RUNNING || vodFragment.tasks[i].cancel(true))) {
                    }
                    i = i + 1;
                }
            }
            if (this.currentFragment instanceof VodDetailsFragment) {
                VodDetailsFragment vodDetailsFragment = (VodDetailsFragment) this.currentFragment;
                // For the details screen only the first task slot is checked, and it is cancelled
                // whatever its status.
                if (vodDetailsFragment.tasks[0] != null) {
                    vodDetailsFragment.tasks[0].cancel(true);
                }
            }
            // For the catchup or grid overlay, Back removes only that layer and returns early, so
            // the activity stays open unless there is no earlier fragment.
            if (this.currentFragment instanceof CatchupFragment) {
                restorePreviousFragment();
                return;
            } else if (this.currentFragment instanceof GridFragment) {
                restorePreviousFragment();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        this.portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        // With no "req_frag" extra the default 1 opens VodFragment, and vodType is always passed
        // as "".
        this.fragmentRequest = getIntent().getIntExtra("req_frag", 1);
        getIntent().getStringExtra("currentlySelectedGroupName");
        this.liveChannelInfo = getIntent().getParcelableExtra("liveChannelWithEpgModel");
        loadFragment(this.fragmentRequest, "");
    }

    /**
     * On DPAD_UP key down, when focus is on the given view in the first row, focus moves to the
     * header and the key is consumed. Any other key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment instanceof VodFragment) {
            VodFragment vodFragment = (VodFragment) baseFragment;
            boolean isFocusOnSeason = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && vodFragment.hostActivity.getCurrentFocus() != null && vodFragment.hostActivity.getCurrentFocus().getId() == R.id.item_account_row && vodFragment.rowIndex == 0) {
                vodFragment.headerView.requestFocus();
                isFocusOnSeason = true;
            }
            if (isFocusOnSeason) {
                return true;
            }
        }
        // Same rule as above for the details screen: an item_list view in row 0 sends focus to the
        // header.
        if (this.currentFragment instanceof VodDetailsFragment) {
            VodDetailsFragment vodDetailsFragment = (VodDetailsFragment) this.currentFragment;
            boolean isFocusOnPlay = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && vodDetailsFragment.hostActivity.getCurrentFocus() != null && vodDetailsFragment.hostActivity.getCurrentFocus().getId() == R.id.item_list && vodDetailsFragment.rowIndex == 0) {
                vodDetailsFragment.headerView.requestFocus();
                isFocusOnPlay = true;
            }
            if (isFocusOnPlay) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
