package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;

/** A small header showing the app's name and version, used in place of a screen title. */
public class InfoLayout extends LinearLayout {
    public final TextView nameText;
    public final TextView versionText;

    public InfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        nameText = new TextView(context);
        nameText.setText(context.getString(R.string.app_name));
        nameText.setTextSize(20);
        versionText = new TextView(context);
        versionText.setText(String.format("V: %s", "6.0.856.21"));
        addView(nameText);
        addView(versionText);
    }
}
