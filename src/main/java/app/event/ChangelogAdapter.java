package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;

/** Rows of the changelog dialog: a version title followed by its changes as bullet lines. */
public class ChangelogAdapter extends RecyclerView.Adapter<ChangelogAdapter.ViewHolder> {
    public final Context context;
    public final ArrayList<ChangelogEntry> entries;

    public ChangelogAdapter(Context context, ArrayList<ChangelogEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_changelog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChangelogEntry entry = entries.get(position);
        // Version shown with a leading "v": "6.0" becomes "v6.0".
        holder.versionText.setText("v" + entry.version);
        StringBuilder lines = new StringBuilder();
        for (String change : entry.changes) {
            // Null and empty changes are skipped, so they leave neither a bare bullet nor a blank
            // line.
            if (change == null || change.isEmpty()) {
                continue;
            }
            // Newlines go only between bullets. Example: {"A", "", "B"} gives "• A\n• B".
            if (lines.length() > 0) {
                lines.append('\n');
            }
            lines.append("\u2022 ").append(change);
        }
        holder.changesText.setText(lines.toString());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView versionText;
        public final TextView changesText;

        public ViewHolder(View itemView) {
            super(itemView);
            versionText = itemView.findViewById(R.id.changelog_version);
            changesText = itemView.findViewById(R.id.changelog_changes);
        }
    }
}
