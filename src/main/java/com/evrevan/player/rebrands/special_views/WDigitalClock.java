package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/** The multi-screen header clock: the time of day, in the device's 12/24-hour form. */
public class WDigitalClock extends TextClock {

    public WDigitalClock(Context context) {
        super(context);
    }

    public WDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat12Hour("hh:mm a");
        setFormat24Hour("HH:mm");
    }
}
