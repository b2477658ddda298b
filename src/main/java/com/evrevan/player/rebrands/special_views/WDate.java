/*
 * A TextView that shows the current date and refreshes it at each minute boundary by having a
 * Handler repost a runnable. A content observer on system settings resets the format whenever a
 * setting changes. Detaching sets a flag that stops the tick loop and unregisters the observer,
 * and attaching registers the observer again and restarts the loop.
 */
package com.evrevan.player.rebrands.special_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint("AppCompatCustomView")
public class WDate extends TextView {

    /**
     * Checked at the start of each tick, so a tick that fires after detach ends the loop without
     * posting again.
     */
    public boolean detached = false;
    public Handler handler;
    public Calendar calendar;
    public Runnable tickRunnable;
    public SettingsObserver settingsObserver;
    public String format;

    //region LIFECYCLE

    public WDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerObserver();
    }

    public final void registerObserver() {
        // The calendar is kept across re-registration and only created once.
        if (calendar == null )calendar = Calendar.getInstance();
        settingsObserver = new SettingsObserver();
        // Passing true also reports changes to descendant URIs, so a change to any system setting
        // reaches onChange.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true, settingsObserver);
    }

    //endregion

    //region OVERRIDES

    @Override
    public void onAttachedToWindow() {
        this.detached = false;
        super.onAttachedToWindow();
        // Registered again when the view comes back after a detach.
        if (settingsObserver == null) registerObserver();
        handler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (WDate.this.detached) {
                    return;
                }
                WDate.this.calendar.setTimeInMillis(System.currentTimeMillis());
                // Format is still null on the first tick unless setFormat was called before
                // attach.
                if (format==null) setFormat("dd-MMM-yyyy");
                WDate.this.setText(DateFormat.format(format, WDate.this.calendar));
                invalidate();
                // Run this at the turn of the next minute.
                long now = SystemClock.uptimeMillis();
                // With now at 125000, 125000 % 60000 is 5000, so next is 180000; at exactly 120000
                // the next tick is a full minute later, at 180000.
                long next = now + (60000 - now % 60000);
                WDate.this.handler.postAtTime(WDate.this.tickRunnable, next);
            }
        };

        // The first tick runs right away, so the text is filled in before the first posted tick.
        tickRunnable.run();
    }

    //endregion

    // region FUNCTIONS

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        // Clearing the field is what makes onAttachedToWindow register a fresh observer.
        settingsObserver = null;
    }

    public class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // "dd-MMM-yyyy" is not one of the accepted patterns, so setFormat takes its fallback
            // branch and stores that same string.
            setFormat("dd-MMM-yyyy");
        }
    }

    public void setFormat(String format) {
        // Only these three dash-separated patterns are rewritten, and calling equals here means a
        // null format would throw.
        boolean isCorrectType = format.equals("MM-dd-yyyy") || format.equals("dd-MM-yyyy") || format.equals("yyyy-MM-dd");
        if (isCorrectType) {
            String[] split = format.split("-");
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                if (item.equals("dd")) split[i] = "d";
                else if (item.equals("MM")) split[i] = "M";
            }
            // "yyyy-MM-dd" becomes "yyyy. M. d", and "dd-MM-yyyy" becomes "d. M. yyyy".
            this.format =  split[0] + ". " + split[1]  + ". " + split[2];
        }else {
            this.format = "dd-MMM-yyyy";
        }
    }

    //endregion
}
