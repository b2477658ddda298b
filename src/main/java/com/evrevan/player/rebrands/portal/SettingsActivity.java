/*
 * Builds the settings screen that appears beside the live player: a one-column vertical menu of
 * settings sections, a title and a fragment area that shows the chosen section. onCreate reads the
 * portal info from the launching intent and fills the menu, leaving some entries out depending on
 * build flags. The menu's click and selection listeners call the static selectItem, which matches
 * the label, shows it as the title and swaps in the matching fragment. Leaving by Back or the back
 * button always restarts LivePlayerActivity with the saved portal info and finishes this screen.
 */
package com.evrevan.player.rebrands.portal;

import app.ChannelSettingsFragment;
import app.AboutFragment;
import app.event.ParentalControlFragment;
import app.HelpFragment;
import app.event.BuildFlavor;
import androidx.fragment.app.FragmentTransaction;
import app.event.BaseActivity;
import app.PreferencesFragment;
import app.MenuAdapter;
import app.SourcesFragment;
import app.event.PortalInfo;
import app.DevicesFragment;
import app.event.BaseFragment;
import app.event.EpgState;
import androidx.fragment.app.FragmentManager;
import app.ProfileFragment;
import app.LogoutFragment;
import app.MenuSelectionListener;
import app.MenuClickListener;
import app.GeneralFragment;
import app.ListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.evrevan.player.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this same instance so the static selectItem and the menu listeners can reach string
     * resources and views through the screen object they are handed.
     */
    public SettingsActivity activity;
    public ImageView backButton;
    public VerticalGridView menuGrid;
    public TextView titleView;
    public FragmentManager fragmentManager;
    /**
     * Maps each menu label to its icon drawable id; the map itself decides which rows the adapter
     * shows and in what order.
     */
    public HashMap<String, Integer> menuItems;
    /**
     * The fragment last chosen by selectItem; it stays null until the first section is chosen.
     */
    public BaseFragment fragment;
    public PortalInfo portalInfo;
    /**
     * When non-zero, DPAD_UP from a menu row is not redirected to the back button; nothing in this
     * class assigns it, so it keeps the int default of 0 unless other code sets it.
     */
    public int navLocked;

    @Override
    public void onClick(View v) {
        // Sends a back-button click down the same path as the hardware Back key, so both relaunch
        // the player.
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        activity = this;
        backButton = findViewById(R.id.back_button);
        menuGrid = findViewById(R.id.gridview);
        titleView = findViewById(R.id.title);
        backButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // The extra key comes from the native method s, and the parcel read here is stored so
        // onBackPressed can hand it back to the player.
        portalInfo = getIntent().getParcelableExtra(s(BuildFlavor.PORTAL_INFO_KEY));

        // A LinkedHashMap keeps insertion order, so menu rows follow the put calls below. If two
        // labels resolve to the same text, the later put only replaces the icon and the row keeps
        // its first position. With default flags and extraMenuEnabled false there are 11 rows:
        // General, Channels, About, Help, Parental, Notifications, Updates, Preferences, Devices,
        // Sources, Logout. When FLAVOR and FLAVOR_ALT both equal NeutroP2PFlavor (ignoring case),
        // only 6 remain: Channels, About, Help, Notifications, Updates, Devices.
        menuItems = new LinkedHashMap<>();
        if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.FLAVOR)) {
            menuItems.put(activity.getString(R.string.menu_general), R.drawable.ic_action_ad);
        }
        menuItems.put(activity.getString(R.string.channels_title), R.drawable.ic_action_tv);
        menuItems.put(activity.getString(R.string.about_title), R.drawable.ic_action_info);
        menuItems.put(activity.getString(R.string.help_title), R.drawable.ic_action_help);
        if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.FLAVOR)) {
            menuItems.put(activity.getString(R.string.parental), R.drawable.ic_action_lock);
        }
        menuItems.put(activity.getString(R.string.notifications), R.drawable.ic_action_notification);
        menuItems.put(activity.getString(R.string.updates), R.drawable.ic_action_notification);

        if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.FLAVOR)) {
            menuItems.put(activity.getString(R.string.preferences), R.drawable.ic_action_info);
        }
        if (EpgState.extraMenuEnabled) {
            menuItems.put(activity.getString(R.string.profile_back), R.drawable.ic_action_bug);
        }
        menuItems.put(activity.getString(R.string.device_title), R.drawable.ic_action_device);
        if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.FLAVOR)) {
            menuItems.put(activity.getString(R.string.source_title), R.drawable.ic_action_cloud);
        }
        if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.FLAVOR_ALT)) {
            menuItems.put(activity.getString(R.string.logout), R.drawable.ic_action_logout);
        }

        // The adapter turns each map entry into a row, and clicks on those rows reach selectItem
        // through MenuClickListener.
        MenuAdapter adapter = new MenuAdapter(activity, menuItems, new MenuClickListener(this));
        // The flavor check has no effect; the grid always uses a single column.
        "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.FLAVOR_THIRD);
        menuGrid.setNumColumns(1);
        menuGrid.setAdapter(adapter);
        // Position 0 is the first label inserted, which is General for default flags and Channels
        // for the NeutroP2PFlavor build.
        menuGrid.setSelectedPosition(0);
        // Moving the selection through the grid also goes through selectItem, so the content pane
        // follows the highlighted row.
        menuGrid.setOnChildViewHolderSelectedListener(new MenuSelectionListener(this));
    }

    /**
     * Picks a fragment by comparing the label text with string resources, so the labels put into
     * menuItems must match these resources exactly. When the label matches no branch, the fragment
     * field is left as it was, and the commit below uses the last fragment set, or does nothing if
     * none was ever set.
     */
    public static void selectItem(final SettingsActivity screen, final String item) {
        screen.titleView.setText(item);
        if (item.equals(screen.activity.getString(R.string.menu_general))) {
            screen.fragment = GeneralFragment.newInstance("");
        } else if (item.equals(screen.activity.getString(R.string.about_title))) {
            screen.fragment = new AboutFragment();
        } else if (item.equals(screen.activity.getString(R.string.parental))) {
            screen.fragment = ParentalControlFragment.newInstance("");
        } else if (item.equals(screen.activity.getString(R.string.help_title))) {
            screen.fragment = new HelpFragment();
        } else if (item.equals(screen.activity.getString(R.string.messages_title))) {
            screen.fragment = ListFragment.newInstance(screen.activity.getString(R.string.messages_title));
        } else if (item.equals(screen.activity.getString(R.string.notifications))) {
            screen.fragment = ListFragment.newInstance(screen.activity.getString(R.string.notifications));
        } else if (item.equals(screen.activity.getString(R.string.updates))) {
            screen.fragment = ListFragment.newInstance(screen.activity.getString(R.string.updates));
        } else if (item.equals(screen.activity.getString(R.string.preferences))) {
            screen.fragment = PreferencesFragment.newInstance(screen.activity.getString(R.string.preferences), "");
        } else if (item.equals(screen.activity.getString(R.string.profile_back))) {
            screen.fragment = ProfileFragment.newInstance("");
        } else if (item.equals(screen.activity.getString(R.string.device_title))) {
            screen.fragment = DevicesFragment.newInstance(screen.activity.getString(R.string.device_title));
        } else if (item.equals(screen.activity.getString(R.string.source_title))) {
            screen.fragment = SourcesFragment.newInstance(screen.activity.getString(R.string.source_title));
        } else if (item.equals(screen.activity.getString(R.string.channels_title))) {
            screen.fragment = ChannelSettingsFragment.newInstance(screen.activity.getString(R.string.channels_title), "");
        } else if (item.equals(screen.activity.getString(R.string.logout))) {
            screen.fragment = LogoutFragment.newInstance(screen.activity.getString(R.string.logout));
        }
        // Only a non-null fragment is committed, so before any section has been chosen an
        // unmatched label changes just the title.
        if (screen.fragment != null) {
            FragmentTransaction swapper = screen.fragmentManager.beginTransaction();
            // replace removes whatever fragment is in the container, and the fragment's class name
            // is used as its tag.
            swapper.replace(R.id.fragment_container, screen.fragment, screen.fragment.getClass().getName());
            swapper.commit();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Only a DPAD_UP press is intercepted here; all other keys go to the base handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (activity.getCurrentFocus() != null) {
                // From a menu row, up moves focus to the back button and consumes the key.
                // Otherwise the grid and the base class handle focus movement.
                if (activity.getCurrentFocus().getId() == R.id.menu_item_root && navLocked == 0) {
                    backButton.requestFocus();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The base class handles Back first. The player is then relaunched with the stored portal
        // info under the literal key portalInfoModel, and this activity finishes, so Back never
        // leaves the user on an empty stack.
        super.onBackPressed();
        Intent intent = new Intent(activity, LivePlayerActivity.class);
        intent.putExtra("portalInfoModel", portalInfo);
        startActivity(intent);
        finish();

    }

    /**
     * Resolved in native code; the Java code uses it only to get the intent extra key in onCreate.
     */
    public native String s(String key);

}
