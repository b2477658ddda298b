package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.GeneralFragment;
import app.MenuAdapter;
import app.PlayerMenuClickListener;
import app.PlayerSelectionListener;
import app.event.PlayerOverlayFragment;

import com.evrevan.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;

/**
 * SettingsPlayerActivity's D-pad routing. onCreate stops at s() (the portal extra's key) without the
 * native library, after the views and the fragment manager are set up; the menu is joined from there
 * and the screen started so that its pages get their views.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPlayerActivityTest {

    /** UP as a device sends it; Robolectric's getCurrentFocus() is told the window's focus first. */
    private static boolean up(SettingsPlayerActivity activity) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        return activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void upFromAPagesTopRowGoesToTheMenuAndFromTheMenuToBack() {
        ActivityController<SettingsPlayerActivity> controller = Robolectric.buildActivity(SettingsPlayerActivity.class);
        assertThrows(UnsatisfiedLinkError.class, controller::create);
        // The activity is carried on to start/resume/visible after the failed create, so its pages
        // get views and the window can hold focus.
        SettingsPlayerActivity activity = controller.start().resume().visible().get();
        // In touch mode, requestFocus fails on views that are not focusable in touch mode, so it
        // is turned off here.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);   // D-pad, as on a TV

        String general = activity.getString(R.string.menu_general);
        String overlay = activity.getString(R.string.overlay);
        LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
        items.put(general, R.drawable.ic_action_ad);
        items.put(overlay, R.drawable.ic_action_settings);
        activity.menuGrid.setAdapter(new MenuAdapter(activity, items, new PlayerMenuClickListener(activity)));
        // Measures and lays out at 800x100 so the RecyclerView binds its rows;
        // findViewHolderForAdapterPosition(1) below needs them.
        activity.menuGrid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        activity.menuGrid.layout(0, 0, 800, 100);
        // Position 0 is the General row, the first key put in items.
        new PlayerSelectionListener(activity).onChildViewHolderSelected(activity.menuGrid, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        GeneralFragment page = (GeneralFragment) activity.currentFragment;
        // The first UP starts from the page's top row.
        assertTrue(page.topView.requestFocus());
        assertTrue(up(activity));
        assertTrue(activity.menuGrid.hasFocus());
        // A second UP, from the menu, moves focus to the back button.
        assertTrue(up(activity));
        assertTrue(activity.backButton.isFocused());

        // The "Overlay" row: PlayerOverlayFragment in its settings mode, UP from its action menu.
        activity.menuGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerOverlayFragment overlayPage = (PlayerOverlayFragment) activity.currentFragment;
        // In settings mode the overlay page has no player and is hosted by this activity.
        assertNull(overlayPage.player);
        assertSame(activity, overlayPage.hostActivity);
        assertTrue(overlayPage.getView().findViewById(R.id.action_menu).requestFocus());
        assertTrue(up(activity));
        assertTrue(activity.menuGrid.hasFocus());
    }
}
