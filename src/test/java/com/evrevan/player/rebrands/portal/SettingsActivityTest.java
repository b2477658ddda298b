/*
 * Checks SettingsActivity's menu paging and back navigation on an activity whose onCreate throws
 * UnsatisfiedLinkError partway through. controller.get still returns the half-created instance, so
 * the menu listeners are built with it and called directly. The main looper is idled after each
 * call so pending fragment transactions run before the container is inspected. Each test builds
 * its own controller.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ChannelSettingsFragment;
import app.GeneralFragment;
import app.MenuAdapter;
import app.MenuClickListener;
import app.MenuSelectionListener;

import com.evrevan.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;

/**
 * SettingsActivity's menu. Without the native library onCreate stops at s() (the portal extra's
 * key), after the views and the fragment manager are set up; the menu listeners are run from there.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void menuClickAndSelectionSwapPages() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
        // create is expected to fail; the views and fragment manager set up before the throw are
        // still usable.
        assertThrows(UnsatisfiedLinkError.class, controller::create);
        SettingsActivity activity = controller.get();

        String general = activity.getString(R.string.menu_general);
        String channels = activity.getString(R.string.channels_title);
        // A click on the general entry by its title, with no view and position 0.
        new MenuClickListener(activity).onAction(null, general, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(general, activity.titleView.getText().toString());
        // After the transaction runs, the container holds a GeneralFragment.
        assertTrue(activity.fragmentManager.findFragmentById(R.id.fragment_container) instanceof GeneralFragment);

        LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
        items.put(general, R.drawable.ic_action_ad);
        items.put(channels, R.drawable.ic_action_tv);
        // The test supplies its own two-entry adapter; LinkedHashMap keeps insertion order, so
        // general is position 0 and channels is position 1.
        activity.menuGrid.setAdapter(new MenuAdapter(activity, items, new MenuClickListener(activity)));
        // Selecting position 1 (channels) through the selection listener rather than a click.
        new MenuSelectionListener(activity).onChildViewHolderSelected(activity.menuGrid, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Selection through this listener leaves navLocked at 1.
        assertEquals(1, activity.navLocked);
        assertTrue(activity.fragmentManager.findFragmentById(R.id.fragment_container) instanceof ChannelSettingsFragment);
        // The general page is replaced, not kept under its class-name tag.
        assertFalse(activity.fragmentManager.findFragmentByTag(GeneralFragment.class.getName()) != null);
    }

    @Test
    public void backOpensTheLivePlayer() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
        // Same failing create as above; back handling works on the half-created activity.
        assertThrows(UnsatisfiedLinkError.class, controller::create);
        SettingsActivity activity = controller.get();
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The live player is started with a portalInfoModel extra.
        assertTrue(next.hasExtra("portalInfoModel"));
        // The settings screen finishes itself after starting the player.
        assertTrue(activity.isFinishing());
    }
}
