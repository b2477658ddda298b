/*
 * Shows a two-and-a-half-hour program guide window: a date label, five half-hour time labels, a
 * grid of channel rows built by EpgAdapter, and a vertical line that marks the current time.
 * baseTime is the start of the window, and every step reads it: setBaseTime fixes or moves it and
 * relabels the header, the adapter is rebuilt for the matching window, and updateTimeIndicator
 * places the line and reposts itself every minute through handler. The left and right D-pad keys
 * move the window by one hour, but only when the selected program runs past the matching edge.
 * Selection and clicks in the grid are tracked in the selected and focused fields and passed on to
 * EpgActionListener.
 */
package com.evrevan.player.rebrands.epg_views;

import core.ChannelRow;
import core.ChildSelectedListener;
import core.EpgAdapter;
import core.EpgChannel;
import core.EpgProgram;

import app.event.StringHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EPGView extends FrameLayout {

    public static final int DEFAULT_INDEX = 0;
    public Context context;
    /**
     * The five labels sit 30 minutes apart, from baseTime to baseTime plus two hours; the window
     * itself runs half an hour past the last label.
     */
    public final TextView timeTexts[] = new TextView[5];
    public TextView dateText;
    public VerticalGridView gridView;
    public EpgAdapter adapter;
    public View timeIndicator;
    /**
     * Zero means the window is not set yet; the first setBaseTime call replaces it with the
     * current server hour.
     */
    public long baseTime = 0;
    /**
     * Row index that the grid restores after each adapter rebuild; the child-selected listener
     * keeps it in step with the grid.
     */
    public int selectedPosition = DEFAULT_INDEX;
    public List<ChannelRow> programs;
    public EpgProgram selectedProgram;
    public EpgProgram focusedProgram; //set up when a program is clicked
    public int focusedPosition = DEFAULT_INDEX;
    public EpgActionListener actionListener;
    public View selectedView;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the view, which is
     * the UI thread that owns the indicator.
     */
    public Handler handler = new Handler();
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimeIndicator();
        }
    };

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
    }

    /** The minute tick stops with the view; setBaseTime starts it again. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(updateRunnable);
    }

    /*the method is ticking on clock every 60 seconds*/

    public final void updateTimeIndicator() {
        // The line is shown only while now lies strictly inside the window, from baseTime to
        // baseTime plus 2.5 hours; outside it the line is hidden and the minute tick stops until
        // setBaseTime runs again.
        if (System.currentTimeMillis() > baseTime && System.currentTimeMillis() < (baseTime + TimeUnit.HOURS.toMillis(2) + TimeUnit.MINUTES.toMillis(30))) {
            timeIndicator.setVisibility(View.VISIBLE);
            float hours = (float) (System.currentTimeMillis() - baseTime) / (3600000);
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int timelineWidth = (metrics.widthPixels - (int) this.context.getResources().getDimension(R.dimen.epg_channel_column_width));
            // Gives pixels per hour, since the timeline holds 2.5 hours. For a 1920 px screen and
            // a 420 px channel column, timelineWidth is 1500 and one hour is 600 px; 45 minutes
            // after baseTime, hours is 0.75, offset becomes 450 and the left margin 870.
            int offset = (int) ((timelineWidth) / 2.5);
            // The compound assignment multiplies as float and truncates the result back to int.
            offset *= hours;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((int) this.context.getResources().getDimension(R.dimen.epg_channel_column_width) + offset, 0, 0, 0);
            timeIndicator.setLayoutParams(layoutParams);
            // Removing first keeps at most one tick pending, however often this method is called.
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 60000);
        } else {
            handler.removeCallbacks(updateRunnable);
            timeIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * The first flag moves the window one hour earlier and the second moves it one hour later. It
     * returns true only when a move happened, and the caller then rebuilds the adapter for the new
     * window.
     */
    public boolean shiftBaseTime(boolean shiftForward, boolean shiftBackword) {
        long shiftToTime = 0;
        if (shiftForward) {
            if (selectedProgram != null) {
                // Moving earlier is allowed only when the selected program began at or before the
                // window start, so that part of it lies past the left edge.
                if (selectedProgram.startTime > baseTime) {
                    // do not shift
                    return false;
                } else {
                    shiftToTime = -3600000;
                }

            } else {
                return false;
            }
        } else if (shiftBackword) {
            if (selectedProgram != null) {
                // Moving later is allowed only when the selected program ends at or after the
                // window end.
                if (selectedProgram.endTime >= (baseTime + TimeUnit.HOURS.toMillis(2) + TimeUnit.MINUTES.toMillis(30))) {
                    shiftToTime = 3600000;
                } else {
                    // do not shift
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        setBaseTime(shiftToTime);
        return true;
    }

    //select current position program

    public void setProgramsAndSelect(List<ChannelRow> programs, ChannelRow currentProgram) {
        this.programs = programs;
        int pos = 0;
        // The loop does not stop at the first match, so the last row whose channel id equals the
        // given row's is picked; with no match or a null argument, the first row, index 0, is
        // selected.
        if (programs != null && currentProgram != null) {
            int match = -1;
            for (int i = 0; i < this.programs.size(); i++) {
                if (currentProgram.channel.id.equals(this.programs.get(i).channel.id)) {
                    match = i;
                }
            }
            if (match != -1) {
                pos = match;
            }
        }
        selectedPosition = pos;
        setEPGAdapter(programs);
    }

    private void setBaseTime(long shiftToTime) {
        // Only the first call ignores shiftToTime: it takes server time and rounds it down to a
        // whole hour of epoch time, so 10:47:12 UTC becomes 10:00:00.
        if (baseTime == 0) {
            baseTime = CommonMethods.getServerTimeMillis();
            baseTime -= baseTime % (3600 * 1000);
        } else {
            baseTime += shiftToTime;
        }
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // With "HH" the hour runs from 0 to 23, so midnight reads 00:00.
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat ampmFmt = null;
        // In 12-hour mode the marker is appended with no space and upper-cased, giving labels such
        // as 02:30PM; these two formats use the default locale.
        if (!DateFormat.is24HourFormat(context)) {
            fmt = new SimpleDateFormat("hh:mm");
            ampmFmt = new SimpleDateFormat("a");
        }
        // Runs after baseTime changes, so the line is placed, or hidden, for the new window.
        updateTimeIndicator();
        dateText.setText(df.format(new Date(baseTime)));
        for (int i = 0; timeTexts.length > i; i++) {
            Date d = new Date(baseTime + (1800 * 1000 * i));
            if (ampmFmt != null) {
                timeTexts[i].setText(fmt.format(d) + ampmFmt.format(d).toUpperCase());
            } else
                timeTexts[i].setText(fmt.format(d));
        }
    }

    private void setEPGAdapter(List<ChannelRow> programs) {
        if (programs != null && programs.size() > 0) {
            // The adapter gets the same 2.5-hour window as the header, plus the current selection
            // so the rebuilt rows can restore it.
            adapter = new EpgAdapter(context, programs, baseTime, baseTime + 2 * 3600 * 1000 + 30 * 60 * 1000, selectedProgram, selectedPosition, new EpgAdapter.ItemListener() {
                @Override
                public void onItemClicked(EpgChannel channel, EpgProgram program, int position) {
                    Toast.makeText(context, program.title, Toast.LENGTH_LONG).show();
                    // A second click on the program that is already focused, with the same id and
                    // the same row, counts as a confirm and fires onProgramClicked; any other
                    // click makes it the focused program. Focus is recorded only when a listener
                    // is set.
                    if (focusedProgram != null && focusedProgram.id == program.id && position == focusedPosition) {
                        if (actionListener != null) {
                            actionListener.onProgramClicked(position, program);
                        }
                    } else {
                        if (actionListener != null) {
                            focusedProgram = program;
                            focusedPosition = position;
                            actionListener.onProgramFocused(position, program);
                        }
                    }
                }

                @SuppressLint("LongLogTag")
                @Override
                public void onItemSelected(EpgChannel channel, EpgProgram program, int position) {
                    // The first selection while selectedProgram is null only records focus, with
                    // no callback; later selections notify onProgramSelected. selectedProgram is
                    // updated in every case, and shiftBaseTime reads it.
                    if (selectedProgram == null) {
                        if (actionListener != null) {
                            focusedProgram = program;
                            focusedPosition = position;
                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.onProgramSelected(position, program);
                        }
                    }
                    selectedProgram = program;
                }
            });

            // Devices that are not televisions get a plain LinearLayoutManager in place of the
            // grid's own layout manager.
            if (!CommonMethods.isTelevision(this.context)) {
                gridView.setLayoutManager(new LinearLayoutManager(this.context));
            }
            gridView.setAdapter(adapter);
            gridView.setSelectedPosition(selectedPosition);

            gridView.setOnChildViewHolderSelectedListener(new ChildSelectedListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Unmarks the previously stored row view before marking the new one and
                    // storing it.
                    selectedPosition = position;
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = ((EpgAdapter.EpgViewHolder) child).rowView;
                    selectedView.setSelected(true);
                }
            });
        } else {
            // With a null or empty list only a message is shown, and the grid keeps whatever
            // adapter it had.
            StringHelper.showToast(context, R.string.epg_no_programmes, context, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated without attaching and then added explicitly. The child views are
        // looked up before setBaseTime, which writes the date, the time labels and the indicator.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_epg_view, this, false);
        dateText = view.findViewById(R.id.epg_view_date);
        timeIndicator = view.findViewById(R.id.timeIndicator);
        timeTexts[0] = view.findViewById(R.id.time0);
        timeTexts[1] = view.findViewById(R.id.time1);
        timeTexts[2] = view.findViewById(R.id.time2);
        timeTexts[3] = view.findViewById(R.id.time3);
        timeTexts[4] = view.findViewById(R.id.time4);
        gridView = view.findViewById(R.id.epg_view_grid_view);
        addView(view);
        // The argument is ignored here because baseTime is still 0.
        setBaseTime(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down moves focus into the grid once; when the grid already has focus, false is
                // returned so its own navigation handles the key.
                if (!gridView.isFocused()) {
                    result = gridView.requestFocus();
                } else {
                    result = false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: //backward in time
                // The adapter is rebuilt only when the window moved; a false result lets the key
                // go on to other handlers.
                result = shiftBaseTime(true, false);
                if (result) {
                    setEPGAdapter(programs);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: //forward in time
                result = shiftBaseTime(false, true);
                if (result) {
                    setEPGAdapter(programs);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void setOnActionListener(EpgActionListener listener) {
        actionListener = listener;
    }

    public interface EpgActionListener {
        /**
         * selected program
         */
        void onProgramSelected(int position, EpgProgram program);

        /**
         * focused program
         */
        void onProgramFocused(int position, EpgProgram program);

        /**
         * focused program clicked again
         */
        void onProgramClicked(int position, EpgProgram program);
    }

}
