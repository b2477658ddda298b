package com.evrevan.player.rebrands.special_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The live lists' grid: a leanback VerticalGridView whose D-pad focus can wrap from the last row
 * to the first and back ({@link #setLoop(boolean)}).
 */
public class LiveVerticalGridView extends VerticalGridView {

    public boolean loop = false;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * The grid keeps the layout manager that BaseGridView installs: selection and focus
     * (setSelectedPosition, the selection listeners) run through it, so a later one (the callers'
     * LinearLayoutManager off television) is not taken.
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (getLayoutManager() == null) {
            super.setLayoutManager(layout);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (loop && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null && getAdapter().getItemCount() > 1) {
            int last = getAdapter().getItemCount() - 1;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && getSelectedPosition() == last) {
                setSelectedPosition(0);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && getSelectedPosition() == 0) {
                setSelectedPosition(last);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
