/*
 * Reads the device's ANDROID_ID each time the option is clicked and shows it both in the clicked
 * view's text and in a long toast.
 */
package app;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevan.player.rebrands.portal.PortalListActivity;

/** Shows this device's id (ANDROID_ID) on the portal list's "Device ID" option. */
public class DeviceIdClickListener implements View.OnClickListener {
    public final PortalListActivity activity;

    public DeviceIdClickListener(PortalListActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onClick(View view) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, so the text falls back to "unknown".
        String text = "Device ID: " + (id == null ? "unknown" : id);
        // Only a TextView gets the id written into it; any other clicked view still gets the
        // toast.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
