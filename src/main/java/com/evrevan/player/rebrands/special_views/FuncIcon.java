/*
 * Focusable launcher tile that inflates launcher_func_icon into itself and wires its icon, name,
 * arrow and container views. Gaining focus selects the container and shows the name; losing focus
 * deselects it and hides the name unless alwaysShowName is set. setBtnEnabled turns focusability,
 * this focus handling, the text colour and the icon opacity on or off together.
 */
package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;

public class FuncIcon extends RelativeLayout implements View.OnFocusChangeListener {

    public ImageView icon = null;
    public RelativeLayout container = null;
    public ImageView arrowIcon = null;
    public TextView nameText = null;
    public boolean alwaysShowName = false;

    public FuncIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views under this layout, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.launcher_func_icon, this, true);
        container = findViewById(R.id.launcher_func_icon_container);
        icon = findViewById(R.id.launcher_func_icon);
        nameText = findViewById(R.id.launcher_func_name);
        arrowIcon = findViewById(R.id.launcher_func_arrow);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    public void setIconAndName(Drawable drawable, String name, Drawable arrowDrawable) {
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        // The arrow is made invisible on every call.
        arrowIcon.setVisibility(INVISIBLE);
    }

    public void setFuncIcon(Drawable drawable) {
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public void setFuncName(String name) {
        // Only null is skipped, so an empty string clears the name here, whereas setIconAndName
        // keeps the old text.
        if (name != null) {
            nameText.setText(name);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            container.setSelected(true);
            nameText.setVisibility(VISIBLE);
        } else {
            container.setSelected(false);
            if (!alwaysShowName) {
                nameText.setVisibility(INVISIBLE);
            }
        }
    }

    public void setAlwaysShownFuncName(boolean alwaysShow) {
        alwaysShowName = alwaysShow;
        // Turning it off hides the name at once, even while the tile has focus, until the next
        // focus gain.
        nameText.setVisibility(alwaysShowName ? VISIBLE : INVISIBLE);
    }

    public void setBtnEnabled(boolean enabled) {
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
        if (enabled) {
            setOnFocusChangeListener(this);
            nameText.setTextColor(getResources().getColor(R.color.white));
            if (icon != null) {
                icon.setAlpha(1.0F);
            }
        } else {
            // Without the listener, focus changes leave the selection state and name visibility as
            // they were when disabled.
            setOnFocusChangeListener(null);
            nameText.setTextColor(getResources().getColor(R.color.focus_blue));
            if (icon != null) {
                icon.setAlpha(0.3F);
            }
        }
    }
}
