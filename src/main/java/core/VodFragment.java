/*
 * Shows the stored account of one portal as label and value rows. onCreate reads the portal from
 * the arguments. onCreateView sets up the views and, only when a portal is present, starts
 * LoadAccountTask, which reads the account by portal uid off the main thread. onPostExecute builds
 * rows through rows(), whose helpers text, date and formats turn raw panel values into display
 * text, and hands them to RowAdapter.
 */
package core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.jaldevan.android.vlcplayer.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.event.AccountInfo;
import app.event.AppDatabase;
import app.event.BaseFragment;
import app.event.PortalInfo;

/**
 * Account information of the portal (ContentActivity request 1, the menu's "account info"): the
 * stored panel account row with status, expiry, trial, connections and formats.
 */
public class VodFragment extends BaseFragment {
    /**
     * Holds LoadAccountTask once it is started; stays empty when there is no portal.
     */
    public final AsyncTask[] tasks = new AsyncTask[1];
    public Activity hostActivity;
    public PortalInfo portalInfo;
    public int rowIndex = -1;
    public View headerView;
    public VerticalGridView rowsView;
    public ProgressBar progress;
    public TextView emptyText;
    /**
     * Last account read by the task; null until the task finishes, or when none is stored.
     */
    public AccountInfo accountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        if (getArguments() != null) {
            portalInfo = getArguments().getParcelable("portalInfoModel");
            getArguments().getString("vod_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_info, container, false);
        TextView header = root.findViewById(R.id.list_header);
        header.setText(portalInfo != null && portalInfo.connectionName != null
                ? getString(R.string.account_title) + " - " + portalInfo.connectionName
                : getString(R.string.account_title));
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
        // Without a portal nothing loads, so the progress bar and empty text keep their layout
        // state.
        if (portalInfo != null) {
            tasks[0] = new LoadAccountTask().execute();
        }
        return root;
    }

    /** The label/value rows shown for an account. */
    public static List<String[]> rows(Context context, AccountInfo info) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{context.getString(R.string.account_username), text(info.username)});
        rows.add(new String[]{context.getString(R.string.account_status), text(info.status)});
        String expiry = date(info.expDate);
        // A missing or non-numeric expiry is shown as never expiring.
        rows.add(new String[]{context.getString(R.string.account_expiry),
                expiry == null ? context.getString(R.string.never_expires) : expiry});
        rows.add(new String[]{context.getString(R.string.account_trial),
                context.getString("Yes".equals(String.valueOf(info.isTrial).trim()) ? R.string.yes : R.string.no)});
        rows.add(new String[]{context.getString(R.string.account_active_connections), text(info.activeConnections)});
        rows.add(new String[]{context.getString(R.string.account_max_connections), text(info.maxConnections)});
        String created = date(info.createdAt);
        rows.add(new String[]{context.getString(R.string.account_created), created == null ? "-" : created});
        rows.add(new String[]{context.getString(R.string.account_formats), formats(info.allowedOutputFormats)});
        return rows;
    }

    static String text(Object value) {
        // Null becomes empty; any other value is turned into trimmed text, so numbers pass through
        // String.valueOf.
        String s = value == null ? "" : String.valueOf(value).trim();
        // Empty text and the literal "null" both show as a dash, e.g. null, "  " and "null" all
        // give -.
        return s.isEmpty() || s.equals("null") ? "-" : s;
    }

    /** An epoch-seconds value as a date; null when the panel gives none ("null", empty, text). */
    public static String date(Object epochSeconds) {
        String s = epochSeconds == null ? "" : String.valueOf(epochSeconds).trim();
        // Only 1 to 12 digits pass; a sign, decimal point or exponent returns null. Twelve digits
        // times 1000 stays well inside a long.
        if (!s.matches("\\d{1,12}")) return null;
        // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000, then
        // formatted in the default locale's medium date style.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(Long.parseLong(s) * 1000L));
    }

    /** The formats of a JSON array text like ["m3u8","ts"], joined with commas. */
    public static String formats(Object value) {
        String s = text(value);
        // Null, empty or "null" stays a dash; an empty array [] is not caught here and yields an
        // empty string.
        if (s.equals("-")) return s;
        // Trace: ["m3u8","ts"] loses its brackets and quotes to m3u8,ts, then each comma gains a
        // space, giving m3u8, ts.
        return s.replace("[", "").replace("]", "").replace("\"", "").replace(",", ", ");
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadAccountTask extends AsyncTask<Void, Void, AccountInfo> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected AccountInfo doInBackground(Void... voids) {
            // Runs off the main thread; portalInfo is non-null here because the task is only
            // started when it is.
            return AppDatabase.getInstance(hostActivity).getAccountInfo(portalInfo.uid);
        }

        @Override
        protected void onPostExecute(AccountInfo info) {
            // Stored before the null check, so a missing account leaves accountInfo null.
            accountInfo = info;
            progress.setVisibility(View.GONE);
            if (info == null) {
                emptyText.setText(R.string.account_none);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            rowsView.setAdapter(new RowAdapter(hostActivity, rows(hostActivity, info), R.layout.item_account_row));
        }
    }

    /** Label/value rows of a simple list. */
    public static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each row is a {label, value} pair; the list is kept as given, not copied.
         */
        public final Context context;
        public final List<String[]> rows;
        /**
         * Layout inflated for each row; it must contain txt_label and txt_value, or
         * onBindViewHolder fails on a null view.
         */
        public final int layout;

        public RowAdapter(Context context, List<String[]> rows, int layout) {
            this.context = context;
            this.rows = rows;
            this.layout = layout;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the text
            // views are looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.txt_label)).setText(rows.get(position)[0]);
            ((TextView) holder.itemView.findViewById(R.id.txt_value)).setText(rows.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
