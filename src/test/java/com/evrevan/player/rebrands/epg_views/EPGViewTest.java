/*
 * Builds an EPGView on a television-qualified activity and calls onFinishInflate directly to
 * initialise it. It then loads one channel row whose three programmes sit around the view's
 * starting baseTime. The tests read baseTime and the adapter's window bounds, count the programmes
 * in the window and compute cell widths. They also send left and right keys, or call
 * shiftBaseTime, to see when the window moves by an hour.
 */
package com.evrevan.player.rebrands.epg_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import core.ChannelRow;
import core.EpgAdapter;
import core.EpgChannel;
import core.EpgProgram;

/** The guide's 2.5-hour window: alignment, the one-hour shifts and the cells' widths in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class EPGViewTest {
    private static final long HOUR = 3600 * 1000L;
    /**
     * Two and a half hours, which is 9,000,000 ms.
     */
    private static final long WINDOW = 2 * HOUR + HOUR / 2;
    private Activity activity;
    private EPGView view;
    private long base;
    private EpgProgram current;
    private EpgProgram longOne;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EPGView(activity, null);
        view.onFinishInflate();
        base = view.baseTime;
        // current starts half an hour before the window and ends inside it. longOne starts inside
        // the window and ends past its end at base plus 2.5 hours. later starts after the window.
        current = new EpgProgram(1, "Now", "", base - HOUR / 2, base + HOUR / 2);
        longOne = new EpgProgram(2, "Long", "", base + HOUR / 2, base + 4 * HOUR);
        EpgProgram later = new EpgProgram(3, "Later", "", base + 4 * HOUR, base + 5 * HOUR);
        ChannelRow row = new ChannelRow(new EpgChannel("news.one", "World News"), Arrays.asList(current, longOne, later));
        view.setProgramsAndSelect(Collections.singletonList(row), row);
    }

    @Test
    public void windowStartsOnTheHourAndSpansTwoAndAHalfHours() {
        assertEquals(0, base % HOUR);
        assertEquals(base, view.adapter.windowStart);
        assertEquals(base + WINDOW, view.adapter.windowEnd);
        // Only current and longOne overlap the window, so later is left out.
        assertEquals(2, view.adapter.visiblePrograms(view.programs.get(0)).size());
        // Cells are clipped to the window. 1500 px over 150 minutes gives 10 px a minute, so
        // current keeps 30 minutes (300 px) and longOne keeps 120 minutes (1200 px).
        assertEquals(300, EpgAdapter.cellWidth(current.startTime, current.endTime, base, base + WINDOW, 1500));
        assertEquals(1200, EpgAdapter.cellWidth(longOne.startTime, longOne.endTime, base, base + WINDOW, 1500));
    }

    /** The now line's minute tick stops when the guide leaves the screen. */
    @Test
    public void theMinuteTickStopsWhenTheGuideIsRemoved() {
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        page.addView(view);
        // Attaching the view posts updateRunnable on its handler, and detaching must remove it.
        assertTrue(view.handler.hasCallbacks(view.updateRunnable));
        page.removeView(view);
        assertFalse(view.handler.hasCallbacks(view.updateRunnable));
    }

    @Test
    public void rightMovesOneHourLaterOnlyWhenTheSelectionRunsPastTheWindow() {
        view.selectedProgram = current;
        // current ends inside the window, so right is not consumed and baseTime stays. longOne
        // ends past the window, so right moves the window one hour later.
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null));
        assertEquals(base, view.baseTime);
        view.selectedProgram = longOne;
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null));
        assertEquals(base + HOUR, view.baseTime);
        assertEquals(base + HOUR, view.adapter.windowStart);
        assertEquals(base + HOUR + WINDOW, view.adapter.windowEnd);
    }

    @Test
    public void leftMovesOneHourEarlierOnlyWhenTheSelectionStartsAtOrBeforeTheWindow() {
        // longOne starts after the window start, so there is no shift. current starts before it,
        // so left moves the window one hour earlier. With no selection nothing shifts.
        view.selectedProgram = longOne;
        assertFalse(view.shiftBaseTime(true, false));
        view.selectedProgram = current;
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null));
        assertEquals(base - HOUR, view.baseTime);
        assertEquals(base - HOUR, view.adapter.windowStart);
        view.selectedProgram = null;
        assertFalse(view.shiftBaseTime(true, false));
    }
}
