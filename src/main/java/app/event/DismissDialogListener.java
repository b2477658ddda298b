package app.event;

import android.app.Dialog;
import android.view.View;

/** Closes a dialog (the folder chooser's cancel button). */
public class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
