/*
 * Checks that the boot receiver opens the splash only when the auto-start preference is on. Each
 * test commits the preference and hands a boot-completed intent straight to onReceive. It then
 * reads the next activity the application was asked to start.
 */
package com.evrevan.player.rebrands.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.event.PreferencesEditor;

/** Boot start: the splash opens only when the auto-start setting is on. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * commit() writes synchronously, so onReceive reads the value just set; returns null when
     * nothing was started.
     */
    private Intent boot(boolean autoStart) {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        prefs.editor.putBoolean(PreferencesEditor.KEY_AUTO_START_ON_BOOT, autoStart).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void onStartsTheSplash() {
        Intent started = boot(true);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from a receiver, not an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IPTV Player"));
    }

    @Test
    public void offDoesNothing() {
        assertNull(boot(false));
        // With auto start off, no toast is shown either.
        assertNull(ShadowToast.getLatestToast());
    }
}
