/*
 * Holds the layout values, the scroll state and the time-to-pixel mapping for a horizontally
 * scrolling program guide. The constructor reads dimensions and colors from resources, and
 * updateLayoutMetrics then fixes msPerPixel and startTime, which timeToPosition and positionToTime
 * share to convert between times and x positions. Touches go through a GestureDetector whose
 * handler drags the view with clamped scrollBy calls and starts Scroller flings, which
 * computeScroll plays out frame by frame. visibleStart and visibleEnd give the time span covered
 * by the current width and are refreshed on every size change.
 */
package com.evrevan.player.rebrands.epg_views.epg_mobile;

import core.DateTimeValue;
import core.DurationUnit;
import core.EpgClickListener;
import core.EpgKeyPadListener;
import core.EpgPaginationListener;
import core.IsoTimeSystem;
import core.TimePoint;
import core.TimeSystem;
import core.TimeUtils;
import core.Zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.Map;

public class EPG extends ViewGroup {
    public final int focusColor, normalColor;
    public final Scroller scroller;
    public final Rect bounds, clipBounds, scratchBounds;
    public final int headerHeight;
    public final Paint paint;
    public final Map<String, Bitmap> bitmapCache;
    public final Map<String, Object> objectCache;
    public final GestureDetector gestureDetector;
    public final int itemSpacing;
    public final int rowHeight;
    public final int channelHeight, programTextColor, selectedColor;
    public final int channelWidth;
    public final int timeBarHeight, timeTextColor;
    public final int backgroundColor;
    public final int borderColor, dividerColor;
    public final int iconSize;
    public final int padding;
    public final int nowColor;
    public final int textSize;
    public EpgClickListener clickListener;
    public EpgKeyPadListener keyPadListener;
    public EpgPaginationListener paginationListener;
    /**
     * Time at x position 0 of the timeline, set one day before the point built from the current
     * time.
     */
    public long startTime;
    /**
     * Milliseconds that one pixel stands for; every time-to-pixel conversion divides or multiplies
     * by it.
     */
    public long msPerPixel;
    /**
     * Upper bound for horizontal scrolling, used by the drag and fling clamps; the lower bound is
     * 0.
     */
    public int maxScrollX;
    public int focusedRow;
    public int focusedColumn;
    public long visibleStart;
    public long visibleEnd;
    public final int bitmapSize;
    public final int bitmapPadding;

    {
        // Both start at -1, outside any valid row or column index.
        focusedRow = -1;
        focusedColumn = -1;
    }

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        getClass().getSimpleName();
        this.setFocusable(true);
        // ViewGroups skip onDraw by default; this turns drawing back on.
        this.setWillNotDraw(false);
        bounds = new Rect();
        clipBounds = new Rect();
        scratchBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gestureDetector = new GestureDetector(context, new GestureHandler());

        bitmapCache = new HashMap<>();
        objectCache = new HashMap<>();
        scroller = new Scroller(context);
        // This is higher than the platform's default scroll friction, so flings slow down and stop
        // sooner.
        scroller.setFriction(0.2f);

        this.backgroundColor = getResources().getColor(2131099823);
        this.itemSpacing = getResources().getDimensionPixelSize(2131166508);
        this.rowHeight = getResources().getDimensionPixelSize(2131166509);
        channelHeight = getResources().getDimensionPixelSize(2131166507);
        getResources().getDimensionPixelSize(2131166506);
        this.channelWidth = getResources().getDimensionPixelSize(2131166510);
        timeBarHeight = getResources().getDimensionPixelSize(2131166505);


        this.programTextColor = getResources().getColor(2131099824);
        selectedColor = getResources().getColor(2131099828);
        normalColor = getResources().getColor(2131099825);
        nowColor = getResources().getColor(2131099838);
        dividerColor = getResources().getColor(2131099826);
        getResources().getColor(2131099827);
        this.timeTextColor = getResources().getColor(2131099829);
        this.focusColor = getResources().getColor(2131099839);


        this.textSize = getResources().getDimensionPixelSize(2131166511);
        headerHeight = getResources().getDimensionPixelSize(2131166663);
        iconSize = getResources().getDimensionPixelSize(2131166665);
        padding = getResources().getDimensionPixelSize(2131166664);
        borderColor = getResources().getColor(2131099837);
        bitmapSize = getResources().getDimensionPixelSize(2131166614);
        bitmapPadding = getResources().getDimensionPixelSize(2131166613);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.outWidth = bitmapSize;
        decodeOptions.outHeight = bitmapSize;
        // Runs once the dimension fields above are assigned, since the scale reads channelWidth
        // and itemSpacing.
        updateLayoutMetrics();

    }


    /**
     * The msPerPixel step uses integer division. On a 1080 px wide display with a 200 px channel
     * column and 8 px spacing, 7,200,000 / 872 gives 8256 ms per pixel, truncated from about
     * 8256.9. The division throws ArithmeticException when the display width equals channelWidth
     * plus itemSpacing.
     */
    public final void updateLayoutMetrics() {
        // two hours fit into the width left of the channel column
        msPerPixel = (2 * 3600 * 1000) / ((getResources().getDisplayMetrics().widthPixels - channelWidth - itemSpacing));

        // timeline start derived from the current local time
        TimeUtils.MillisProvider millisProvider = TimeUtils.MILLIS_PROVIDER;
        long startUtc = System.currentTimeMillis();
        TimeSystem ld = TimeUtils.chronologyOrDefault(IsoTimeSystem.getInstance());
        long offset = ld.zone().keepLocalMillis(Zone.UTC, startUtc);
        TimeSystem utc = ld.inUtc();
        TimeSystem zoned = utc.inZone(TimeUtils.zoneOrDefault(null));
        TimePoint pt = new DateTimeValue(utc.yearField().get(offset), utc.monthField().get(offset),
                utc.dayField().get(offset), utc.hourField().get(offset), utc.minuteField().get(offset),
                utc.secondField().get(offset), utc.millisField().get(offset),
                zoned);
        DurationUnit ins = pt.timeSystem.millisDuration();
        // -86,400,000 ms is one day, so the timeline begins a day before now.
        long millis = ins.add(pt.millis, -1000 * 60 * 60 * 24);

        long instant = millis;
        // A new point is built only when adding the duration changed the value.
        if (instant != pt.millis) {
            TimePoint zt = new DateTimeValue(instant, pt.timeSystem);
            pt = zt;
        }

        startTime = pt.millis;

        // The visible range comes from the current width. During construction getWidth() is 0, so
        // both ends are equal until onSizeChanged sets them from the real width.
        visibleStart = positionToTime(0);
        visibleEnd = positionToTime(this.getWidth());
    }

    /**
     * Adds the channel column and the spacing on both sides of it, so startTime lands just right
     * of the column. With 8256 ms per pixel, 8 px spacing and a 200 px column, one hour after
     * startTime gives 3,600,000 / 8256 = 436, plus 216, so x is 652.
     */
    public final int timeToPosition(long millis) {
        return (int) ((millis - startTime) / msPerPixel) + itemSpacing + channelWidth + itemSpacing;
    }

    /**
     * Counts pixels straight from startTime with no channel-column offset, unlike timeToPosition.
     * The product is a long because msPerPixel is a long, so it cannot overflow an int.
     */
    public final long positionToTime(int position) {
        return position * msPerPixel + startTime;
    }

    private int getXPositionStart() {
        return timeToPosition(System.currentTimeMillis() - 60 * 60 * 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-up and other actions, and any key not listed below, fall through to the default
        // ViewGroup handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    throw null;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    getScrollX();
                    int halfWidth = getWidth() / 2;
                    throw null;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    throw null;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    throw null;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    throw null;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        //layout children views here, if required
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forward all touch events to the gesture detector for processing.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void scrollBy(int x, int y) {
        // The clamps keep the scroll offsets from going below 0 by cutting a move back so it stops
        // exactly at 0; at scrollX 30, a move of -50 becomes -30.
        int currentScrollX = getScrollX();
        if (x + currentScrollX < 0)
            x = 0 - currentScrollX;
        if (y + getScrollY() < 0)
            y = 0 - getScrollY();
        if (x + currentScrollX > maxScrollX)
            throw null;
        if (y + getScrollY() > 0)
            y = 0 + channelHeight - getScrollY();
        if (y > 0 && paginationListener != null) {
            paginationListener.onEpgReachedBottom(getLastVisibleChannelPosition());
        }

        super.scrollBy(x, y);
    }

    private int getLastVisibleChannelPosition() {
        getScrollY();
        throw null;
    }

    private int getFirstVisibleChannelPosition() {
        int r = (int) ((getScrollY() - itemSpacing - (headerHeight)) / (channelHeight + itemSpacing));
        if(r<0)
            r =0;
        return r;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // visibleEnd minus visibleStart is w times msPerPixel; for w 1080 at 8256 ms per pixel,
        // that is 8,916,480 ms, about 2.5 hours.
        super.onSizeChanged(w, h, oldw, oldh);
        visibleStart = positionToTime(0);
        visibleEnd = positionToTime(w);
    }

    @Override
    public void computeScroll() {
        // Moves the view along a running fling, one frame at a time.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Schedules the next frame, whose computeScroll call goes on with the fling until
            // computeScrollOffset returns false.
            postInvalidateOnAnimation();
        }
    }

    public void setEPGClickListener(EpgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEPGKeyPadListener(EpgKeyPadListener keyPadListener) {
        this.keyPadListener = keyPadListener;
    }

    public void setEpgPaginationListener(EpgPaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling, so the content halts under the finger;
            // returning true is needed for the detector to deliver the scroll and fling events
            // that follow.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocities are negated because the scroll offset moves opposite to the finger.
            // The y range of 0 to 0 keeps flings horizontal, and x stays within 0 to maxScrollX.
            scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, 0, maxScrollX, 0, 0);
            invalidate();
            EPG.this.requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int x = (int) distanceX;
            int y = (int) distanceY;

            int deltaX = EPG.this.getScrollX();
            int deltaY = EPG.this.getScrollY();

            // x is clamped so the target scroll stays within 0 to maxScrollX. The two y checks
            // together always set y to minus the current scrollY, so the vertical target is 0; at
            // scrollY 40, any drag gives y = -40.
            if (x + deltaX < 0)
                x = 0 - deltaX;
            if (y + deltaY < 0)
                y = 0 - deltaY;
            if (x + deltaX > maxScrollX) {
                x = maxScrollX - deltaX;
            }
            if (y + deltaY > 0)
                y = 0 - deltaY;
            scrollBy(x, y);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            e.getX();
            int y = (int) e.getY();
            EPG.this.getScrollX();
            // Converts the tap to a content y, removes the header and finds the row by a stride of
            // channel height plus spacing. With a 60 px header, 100 px rows and 8 px spacing, a
            // tap at y 300 with no scroll gives top 240 and row (240 + 8) / 108 = 2.
            int scrolledY = EPG.this.getScrollY() + y;
            int top = scrolledY - EPG.this.headerHeight;
            int row = (top + itemSpacing) / (channelHeight + itemSpacing);
            throw null;
        }
    }
}
