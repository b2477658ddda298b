/*
 * Builds the player's own settings screen: a horizontal row of menu entries, a title and a
 * fragment area, with the back button focused at startup. onCreate reads the portal info from the
 * intent and fills the menu in a fixed order. PlayerMenuClickListener and PlayerSelectionListener
 * route choices to the static selectItem, which stores the chosen fragment in currentFragment and
 * swaps it into the container. onKeyDown uses that same field so DPAD_UP can either jump from the
 * menu to the back button or let the visible fragment move its own focus. Back only defers to the
 * base activity here.
 */
package com.evrevan.player.rebrands.portal;

import app.ChannelSettingsFragment;
import app.AboutFragment;
import app.event.ParentalControlFragment;
import app.HelpFragment;
import app.event.PlayerOverlayFragment;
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
import app.GeneralFragment;
import app.ListFragment;
import app.WebViewFragment;
import app.PlayerMenuClickListener;
import app.NotificationsFragment;
import app.PlayerSelectionListener;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.evrevan.player.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SettingsPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Self reference used by the static selectItem and the listeners to reach resources and views.
     */
    public SettingsPlayerActivity activity;
    public ImageView backButton;
    public HorizontalGridView menuGrid;
    public TextView titleView;
    public FragmentManager fragmentManager;
    public HashMap<String, Integer> menuItems;
    /**
     * The fragment last committed by selectItem; onKeyDown checks its runtime type to decide which
     * focus method to call.
     */
    public BaseFragment currentFragment;
    public PortalInfo portalInfo;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_player);

        activity = this;
        backButton = findViewById(R.id.back_button);
        menuGrid = findViewById(R.id.gridview);
        titleView = findViewById(R.id.title);
        backButton.setOnClickListener(this);
        // Gives the back button focus before the menu is built, so the screen opens with focus
        // above the menu row.
        backButton.requestFocus();
        fragmentManager = getSupportFragmentManager();
        portalInfo = getIntent().getParcelableExtra(s(BuildFlavor.PORTAL_INFO_KEY));

        // Insertion order sets the order of the horizontal row. Here only extraMenuEnabled changes
        // the list: 12 entries without it (General through Logout), or 13 with Profile placed
        // between Preferences and Devices. About, Help and Parental are not added here, though
        // selectItem still handles those labels.
        menuItems = new LinkedHashMap<>();
        menuItems.put(activity.getString(R.string.menu_general), R.drawable.ic_action_ad);
        menuItems.put(activity.getString(R.string.channels_title), R.drawable.ic_action_tv);
        menuItems.put(activity.getString(R.string.notifications), R.drawable.ic_action_notification);
        menuItems.put(activity.getString(R.string.updates), R.drawable.ic_action_notification);
        menuItems.put(activity.getString(R.string.overlay), R.drawable.ic_action_settings);
        menuItems.put(activity.getString(R.string.preferences), R.drawable.ic_action_info);
        if (EpgState.extraMenuEnabled) {
            menuItems.put(activity.getString(R.string.profile_back), R.drawable.ic_action_bug);
        }
        menuItems.put(activity.getString(R.string.device_title), R.drawable.ic_action_device);
        menuItems.put(activity.getString(R.string.source_title), R.drawable.ic_action_cloud);
        menuItems.put(activity.getString(R.string.webview_back), R.drawable.ic_action_web);
        menuItems.put(activity.getString(R.string.notification_center), R.drawable.ic_action_bell);
        menuItems.put(activity.getString(R.string.logout), R.drawable.ic_action_logout);

        // Same adapter as the vertical settings screen, but clicks go to PlayerMenuClickListener,
        // which targets this activity.
        MenuAdapter adapter = new MenuAdapter(activity, menuItems, new PlayerMenuClickListener(this));
        menuGrid.setAdapter(adapter);
        // Selects the first entry, General, because this list always starts with it.
        menuGrid.setSelectedPosition(0);
        menuGrid.setOnChildViewHolderSelectedListener(new PlayerSelectionListener(this));
    }

    /**
     * Matches the label against string resources and builds the matching fragment. Most sections
     * use a newInstance factory. The overlay, web view and notification center sections are built
     * directly and get their own label under the req_tag argument. An unmatched label leaves
     * currentFragment unchanged, so the commit below uses the previous fragment, if there is one.
     */
    public static void selectItem(final SettingsPlayerActivity screen, final String item) {
        screen.titleView.setText(item);
        if (item.equals(screen.activity.getString(R.string.menu_general))) {
            screen.currentFragment = GeneralFragment.newInstance("");
        } else if (item.equals(screen.activity.getString(R.string.about_title))) {
            screen.currentFragment = new AboutFragment();
        } else if (item.equals(screen.activity.getString(R.string.parental))) {
            screen.currentFragment = ParentalControlFragment.newInstance("");
        } else if (item.equals(screen.activity.getString(R.string.help_title))) {
            screen.currentFragment = new HelpFragment();
        } else if (item.equals(screen.activity.getString(R.string.messages_title))) {
            screen.currentFragment = ListFragment.newInstance(screen.activity.getString(R.string.messages_title));
        } else if (item.equals(screen.activity.getString(R.string.notifications))) {
            screen.currentFragment = ListFragment.newInstance(screen.activity.getString(R.string.notifications));
        } else if (item.equals(screen.activity.getString(R.string.updates))) {
            screen.currentFragment = ListFragment.newInstance(screen.activity.getString(R.string.updates));
        } else if (item.equals(screen.activity.getString(R.string.overlay))) {
            // The label is passed in the arguments Bundle so the fragment can read it after it is
            // recreated.
            String tag = screen.activity.getString(R.string.overlay);
            screen.currentFragment = new PlayerOverlayFragment();
            Bundle args = new Bundle();
            args.putString("req_tag", tag);
            screen.currentFragment.setArguments(args);
        } else if (item.equals(screen.activity.getString(R.string.preferences))) {
            screen.currentFragment = PreferencesFragment.newInstance(screen.activity.getString(R.string.preferences), "");
        } else if (item.equals(screen.activity.getString(R.string.profile_back))) {
            screen.currentFragment = ProfileFragment.newInstance("");
        } else if (item.equals(screen.activity.getString(R.string.device_title))) {
            screen.currentFragment = DevicesFragment.newInstance(screen.activity.getString(R.string.device_title));
        } else if (item.equals(screen.activity.getString(R.string.source_title))) {
            screen.currentFragment = SourcesFragment.newInstance(screen.activity.getString(R.string.source_title));
        } else if (item.equals(screen.activity.getString(R.string.channels_title))) {
            screen.currentFragment = ChannelSettingsFragment.newInstance(screen.activity.getString(R.string.channels_title), "");
        } else if (item.equals(screen.activity.getString(R.string.webview_back))) {
            String tag = screen.activity.getString(R.string.webview_back);
            screen.currentFragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("req_tag", tag);
            screen.currentFragment.setArguments(args);
        } else if (item.equals(screen.activity.getString(R.string.notification_center))) {
            String tag = screen.activity.getString(R.string.notification_center);
            screen.currentFragment = new NotificationsFragment();
            Bundle args = new Bundle();
            args.putString("req_tag", tag);
            screen.currentFragment.setArguments(args);
        } else if (item.equals(screen.activity.getString(R.string.logout))) {
            screen.currentFragment = LogoutFragment.newInstance(screen.activity.getString(R.string.logout));
        }
        // Nothing is committed until some label has matched at least once.
        if (screen.currentFragment != null) {
            FragmentTransaction swapper = screen.fragmentManager.beginTransaction();
            // replace swaps out the previous section, and the class name is used as the fragment
            // tag.
            swapper.replace(R.id.fragment_container, screen.currentFragment, screen.currentFragment.getClass().getName());
            swapper.commit();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Unlike SettingsActivity, this check does not test the event action. It relies on
        // onKeyDown being called for key-down events.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (activity.getCurrentFocus() != null) {
                // A focused child of the menu grid means the user is on the menu row. Up then goes
                // to the back button, and the result of requestFocus is returned directly, so if
                // the request fails the key is reported as unhandled without reaching the base
                // handler.
                View itemFocus = menuGrid.getFocusedChild();
                if (itemFocus != null) {
                    return backButton.requestFocus();
                } else {
                    // Focus is outside the menu, so it is inside the content pane. Each type check
                    // offers the key to the visible fragment, and the first focus method that
                    // returns true consumes it. If none does, the key goes to the base handler.
                    if (this.currentFragment != null) {
                        if (currentFragment instanceof GeneralFragment) {
                            if (((GeneralFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof AboutFragment) {
                            if (((AboutFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof ListFragment) {
                            if (((ListFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        // PreferencesFragment moves focus to its tabs through requestTabFocus
                        // rather than handleBackFocus.
                        if (currentFragment instanceof PreferencesFragment) {
                            if (((PreferencesFragment) currentFragment).requestTabFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof LogoutFragment) {
                            if (((LogoutFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof GeneralFragment) {
                            if (((GeneralFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof AboutFragment) {
                            if (((AboutFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof WebViewFragment) {
                            if (((WebViewFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof SourcesFragment) {
                            if (((SourcesFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        // The overlay section uses requestPlayerFocus to move focus when up is
                        // pressed.
                        if (currentFragment instanceof PlayerOverlayFragment) {
                            if (((PlayerOverlayFragment) currentFragment).requestPlayerFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof DevicesFragment) {
                            if (((DevicesFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof ChannelSettingsFragment) {
                            if (((ChannelSettingsFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof ListFragment) {
                            if (((ListFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof ParentalControlFragment) {
                            if (((ParentalControlFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof NotificationsFragment) {
                            if (((NotificationsFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                        if (currentFragment instanceof ProfileFragment) {
                            if (((ProfileFragment) currentFragment).handleBackFocus()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached for every key other than DPAD_UP, when nothing is focused, or when the fragment
        // did not take the key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike SettingsActivity, Back here only uses the base behavior and does not relaunch the
     * player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Native lookup that supplies the intent extra key used in onCreate.
     */
    public native String s(String key);

}
