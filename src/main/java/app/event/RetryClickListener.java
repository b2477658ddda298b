/*
 * Passes the click to the handler's retry together with the dialog. The listener itself never
 * dismisses the dialog.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

/** "Retry" button of the splash's connection-error dialog. */
public class RetryClickListener implements View.OnClickListener {
    public final ConnectionRetryHandler handler;
    public final Dialog dialog;

    public RetryClickListener(ConnectionRetryHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handler.retry(dialog);
    }
}
