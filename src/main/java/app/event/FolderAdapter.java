/*
 * Shows the chooser's folders as rows of the live-channel row layout, reusing ChannelListAdapter's
 * holder with the number hidden and a folder icon. A click passes the row's current position to
 * FolderClickListener.onFolderClick, which replaces the folders in its own list and refreshes
 * ConfirmDialogHelper.folderAdapter.
 */
package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;

/** The folder rows of the record dialog's chooser. */
public class FolderAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    public final Context context;
    public final ArrayList<StorageBrowser.FolderItem> folders;
    public final FolderClickListener listener;

    public FolderAdapter(Context context, ArrayList<StorageBrowser.FolderItem> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelListAdapter.ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelListAdapter.ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListAdapter.ChannelViewHolder holder, int position) {
        holder.numberText.setVisibility(View.GONE);
        holder.logoView.setImageResource(R.drawable.ic_folder_fill);
        holder.nameText.setText(folders.get(position).name);
        holder.view.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, because the rows are
            // replaced after each click; NO_POSITION, seen while the holder is not laid out, drops
            // the click.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onFolderClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so a refill of this same list shows after notifyDataSetChanged.
        return folders.size();
    }
}
