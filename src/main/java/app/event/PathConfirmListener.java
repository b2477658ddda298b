package app.event;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/** The folder chooser's OK: the shown path becomes the recording folder and the chooser closes. */
public class PathConfirmListener implements View.OnClickListener {

    public final RecordPathListener pathListener;
    public final TextView currentPath;
    public final Dialog dialog;

    public PathConfirmListener(RecordPathListener pathListener, TextView currentPath, Dialog dialog) {
        this.pathListener = pathListener;
        this.currentPath = currentPath;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The path is read at click time, so the folder shown last is the one chosen; the listener
        // runs before the chooser closes.
        pathListener.onPathChosen(currentPath.getText().toString());
        dialog.dismiss();
    }
}
