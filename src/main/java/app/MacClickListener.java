/*
 * Shows this device's MAC address when the option is clicked. getMacAddress walks the network
 * interfaces and formats the hardware address of the first one named "wlan…" or "eth…" that has
 * one. onClick writes the result into the clicked view, when that view is a TextView, and also
 * shows it in a long toast.
 */
package app;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevan.player.rebrands.portal.PortalListActivity;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Shows the MAC address of the device's Wi-Fi or Ethernet interface on the "MAC" option. */
public class MacClickListener implements View.OnClickListener {
    public final PortalListActivity activity;

    public MacClickListener(PortalListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mac = getMacAddress();
        String text = "MAC: " + (mac == null ? "unavailable" : mac);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        // The toast is shown whether or not the view could take the text.
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    public static String getMacAddress() {
        try {
            // The first matching interface in enumeration order wins. getNetworkInterfaces can
            // return null, and Collections.list then throws a NullPointerException, which the
            // catch turns into null.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                if (!name.startsWith("wlan") && !name.startsWith("eth")) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, so the signed byte -86 (0xAA)
                    // prints as "AA", and six bytes give a string like "AA:0B:…" with five colons.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }
}
