/*
 * Lists the programmes of one channel as time and title rows. onCreate takes the channel from a
 * ContentActivity host and the portal from the arguments. onCreateView binds the header, progress
 * bar, empty text and grid, then starts LoadProgrammesTask. That task sorts and formats the
 * programmes off the main thread and hands the rows to VodFragment.RowAdapter.
 */
package core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.ContentActivity;
import com.jaldevan.android.vlcplayer.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.event.BaseFragment;
import app.event.ChannelEpg;
import app.event.EpgProgramme;
import app.event.PortalInfo;

/**
 * ContentActivity request 2: the programmes of the channel the host was given
 * ("liveChannelWithEpgModel"), by start time.
 */
public class VodDetailsFragment extends BaseFragment {
    /**
     * The single slot holds the LoadProgrammesTask started in onCreateView.
     */
    public final AsyncTask[] tasks = new AsyncTask[1];
    public Activity hostActivity;
    public PortalInfo portalInfo;
    public ChannelEpg channel;
    /**
     * Adapter position of the selected row, set by the grid's selection listener; it stays -1
     * until a row is selected.
     */
    public int rowIndex = -1;
    public View headerView;
    public VerticalGridView rowsView;
    public ProgressBar progress;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Any other host leaves channel null, which gives the default header title and an empty
        // list.
        if (hostActivity instanceof ContentActivity) {
            channel = ((ContentActivity) hostActivity).liveChannelInfo;
        }
        if (getArguments() != null) {
            portalInfo = getArguments().getParcelable("portalInfoModel");
            getArguments().getString("vod_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vod_details, container, false);
        TextView header = root.findViewById(R.id.list_header);
        header.setText(channel != null && channel.channel != null ? channel.channel.name : getString(R.string.programmes_title));
        headerView = header;
        progress = root.findViewById(R.id.list_progress);
        emptyText = root.findViewById(R.id.list_empty);
        rowsView = root.findViewById(R.id.list_rows);
        rowsView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                rowIndex = position;
            }
        });
        // Started last, after progress, emptyText and rowsView are assigned, because onPreExecute
        // and onPostExecute use them on the main thread.
        tasks[0] = new LoadProgrammesTask().execute();
        return root;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadProgrammesTask extends AsyncTask<Void, Void, List<String[]>> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String[]> doInBackground(Void... voids) {
            List<String[]> rows = new ArrayList<>();
            // No channel or no programme list yields zero rows, which onPostExecute turns into the
            // no_programmes message.
            if (channel == null || channel.programmes == null) return rows;
            // Sorting a copy keeps the channel's own list in the order it arrived.
            List<EpgProgramme> programmes = new ArrayList<>(channel.programmes);
            Collections.sort(programmes, new Comparator<EpgProgramme>() {
                @Override
                public int compare(EpgProgramme a, EpgProgramme b) {
                    // Ascending by start; Collections.sort is stable, so programmes with equal
                    // starts keep their input order.
                    return Long.compare(a.start, b.start);
                }
            });
            // Short time style of the default locale; start is read as epoch milliseconds by new
            // Date.
            DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
            for (EpgProgramme programme : programmes) {
                rows.add(new String[]{time.format(new Date(programme.start)), programme.title});
            }
            return rows;
        }

        @Override
        protected void onPostExecute(List<String[]> rows) {
            progress.setVisibility(View.GONE);
            if (rows.isEmpty()) {
                emptyText.setText(R.string.no_programmes);
                emptyText.setVisibility(View.VISIBLE);
            }
            // The adapter is set even for zero rows; item_programme must hold txt_label and
            // txt_value, which RowAdapter fills with the time and title.
            rowsView.setAdapter(new VodFragment.RowAdapter(hostActivity, rows, R.layout.item_programme));
        }
    }
}
