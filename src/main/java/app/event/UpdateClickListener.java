/*
 * Handles a tap on the update dialog's update button by passing that dialog to the handler, which
 * dismisses it and starts the download.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

/** "Update" button of the update dialog. */
public class UpdateClickListener implements View.OnClickListener {
    public final UpdateDialogHandler handler;
    public final Dialog dialog;

    public UpdateClickListener(UpdateDialogHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handler.update(dialog);
    }
}
