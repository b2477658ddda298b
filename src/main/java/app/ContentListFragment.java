package app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.AppDatabase;
import app.event.BaseFragment;
import app.event.PortalInfo;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page that lists rows read from the database for the host's portal: the category screen's
 * fragments and the parental-control tabs. A row with a check box toggles it on click.
 */
public abstract class ContentListFragment extends BaseFragment {

    /** One list row: its text, and for a toggle row its state and what a click writes. */
    public static class Row {
        public final String text;
        /**
         * Not final: a click on a toggle row flips it.
         */
        public boolean checked;
        public final Toggle toggle;

        public Row(String text) {
            this(text, false, null);
        }

        public Row(String text, boolean checked, Toggle toggle) {
            this.text = text;
            this.checked = checked;
            this.toggle = toggle;
        }
    }

    /** Writes a row's new state. */
    public interface Toggle {
        void set(boolean checked);
    }

    public PortalInfo portalInfo;
    public String requestTag;
    public RecyclerView listView;
    public TextView emptyView;
    public final List<Row> rows = new ArrayList<>();

    /** The rows of this page for the portal (which may be null). */
    protected abstract List<Row> loadRows(AppDatabase db, PortalInfo portal);

    /** One row per category, in first-seen order, with its item count: "name (count)". */
    protected static List<Row> categoryRows(List<String> categories) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String category : categories) {
            // E.g. ["News", "Sport", "News"] gives "News (2)", "Sport (1)"; LinkedHashMap keeps
            // first-seen order. An empty list gives no rows.
            counts.merge(category, 1, Integer::sum);
        }
        List<Row> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            list.add(new Row(entry.getKey() + " (" + entry.getValue() + ")"));
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portal comes from the host activity; without one the page stays empty.
        portalInfo = PortalHost.portalOf(getActivity());
        if (getArguments() != null) {
            requestTag = getArguments().getString("req_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_list, container, false);
        listView = view.findViewById(R.id.content_list);
        emptyView = view.findViewById(R.id.content_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Cleared first, since the view can be recreated while the fragment and its rows live on.
        rows.clear();
        if (portalInfo != null) {
            // Rows are read on the main thread, each time the view is created.
            rows.addAll(loadRows(AppDatabase.getInstance(requireContext()), portalInfo));
        }
        listView.setAdapter(new RowAdapter());
        // The empty text appears both when there is no portal and when the portal has no rows.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Shows the rows; a click on a toggle row flips it and writes the new state. */
    public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
            final Row row = rows.get(position);
            holder.text.setText(row.text);
            // The check box is hidden on plain rows; setChecked still runs so a recycled holder
            // shows this row's state.
            holder.check.setVisibility(row.toggle != null ? View.VISIBLE : View.GONE);
            holder.check.setChecked(row.checked);
            holder.itemView.setOnClickListener(v -> {
                if (row.toggle != null) {
                    // The row's state is flipped first, then written, then shown; the row keeps it
                    // even after its holder is recycled.
                    row.checked = !row.checked;
                    row.toggle.set(row.checked);
                    holder.check.setChecked(row.checked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        public class RowHolder extends RecyclerView.ViewHolder {
            public final TextView text;
            public final CheckBox check;

            public RowHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.row_text);
                check = itemView.findViewById(R.id.row_check);
            }
        }
    }
}
