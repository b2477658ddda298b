/*
 * Passes the Cancel click to PermissionDialogHandler.cancel, which closes the dialog and reports
 * the download as failed to the downloader's listener.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

/** "Cancel" button of the storage-permission dialog. */
public class PermissionCancelClickListener implements View.OnClickListener {
    public final PermissionDialogHandler handler;
    public final Dialog dialog;

    public PermissionCancelClickListener(PermissionDialogHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handler.cancel(dialog);
    }
}
