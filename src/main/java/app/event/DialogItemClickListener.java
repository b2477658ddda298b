/*
 * Forwards a list item click in an AlertController dialog to the onClick of params.c, passing
 * controller.a_14 and the clicked position, then dismisses a_14 unless params.a_7 is set.
 */
package app.event;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.AlertParams params;

    public final AlertController controller;

    public DialogItemClickListener(AlertController.AlertParams alertParams, AlertController alertController) {
        this.params = alertParams;
        this.controller = alertController;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.params.c.onClick(this.controller.a_14, position);
        // When a_7 is true the dialog stays open after the click is reported; otherwise the click
        // also closes it.
        if (!this.params.a_7) {
            this.controller.a_14.dismiss();
        }
    }
}
