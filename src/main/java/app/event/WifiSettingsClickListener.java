/*
 * Passes a click on the Wi-Fi button to the ConnectionRetryHandler given at construction, through
 * openWifiSettings, together with the dialog that the button belongs to.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

/** "Check Wi-Fi" button of the splash's connection-error dialog. */
public class WifiSettingsClickListener implements View.OnClickListener {
    public final ConnectionRetryHandler handler;
    public final Dialog dialog;

    public WifiSettingsClickListener(ConnectionRetryHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handler.openWifiSettings(dialog);
    }
}
