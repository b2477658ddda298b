/*
 * Passes a click on the button to the handler's later method, along with the dialog this listener
 * was built with.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

/** "Later" button of the update dialog. */
public class LaterClickListener implements View.OnClickListener {
    public final UpdateDialogHandler handler;
    public final Dialog dialog;

    public LaterClickListener(UpdateDialogHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handler.later(dialog);
    }
}
