package app.event;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A folder clicked in the chooser: the list now shows its sub-folders, the path line its path,
 * and OK (hidden at the start) can take it.
 */
public class FolderClickListener {

    public final ArrayList<StorageBrowser.FolderItem> folders;
    public final TextView currentPath;
    public final StorageBrowser storageBrowser;
    public final TextView okButton;
    public final Context context;

    public FolderClickListener(ArrayList<StorageBrowser.FolderItem> folders, TextView currentPath, StorageBrowser storageBrowser, TextView okButton, Context context) {
        this.folders = folders;
        this.currentPath = currentPath;
        this.storageBrowser = storageBrowser;
        this.okButton = okButton;
        this.context = context;
    }

    public void onFolderClick(int position) {
        // The path is read before the clear below drops the clicked item.
        String path = folders.get(position).path;
        ArrayList<StorageBrowser.FolderItem> children = storageBrowser.listFolders(path);
        // The list is changed in place, so an adapter holding this same list shows the children
        // after notifyDataSetChanged.
        folders.clear();
        folders.addAll(children);
        currentPath.setText(path);
        okButton.setVisibility(View.VISIBLE);
        // Without the static adapter the data changes but the rows stay as drawn.
        if (ConfirmDialogHelper.folderAdapter != null) {
            ConfirmDialogHelper.folderAdapter.notifyDataSetChanged();
        }
    }
}
