/*
 * Passes the Retry click to PermissionDialogHandler.retry, which closes the dialog and has the
 * downloader ask for the storage permission again.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

/** "Retry" button of the storage-permission dialog. */
public class PermissionRetryClickListener implements View.OnClickListener {
    public final PermissionDialogHandler handler;
    public final Dialog dialog;

    public PermissionRetryClickListener(PermissionDialogHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handler.retry(dialog);
    }
}
