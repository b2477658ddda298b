/*
 * Lists four text lines read when the page is built: manufacturer and model, Android release,
 * ANDROID_ID, and the MAC address from MacClickListener.
 */
package app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

/** This device: model, Android version, device id and MAC address. */
public class DevicesFragment extends SettingsPageFragment {

    public static DevicesFragment newInstance(String tag) {
        return withArgs(new DevicesFragment(), tag, null);
    }
    @SuppressLint("HardwareIds")
    @Override
    protected void buildPage() {
        String id = Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        addText("Model: " + Build.MANUFACTURER + " " + Build.MODEL);
        addText("Android: " + Build.VERSION.RELEASE);
        // A null id shows as "unknown".
        addText("Device ID: " + (id == null ? "unknown" : id));
        addText("MAC: " + MacClickListener.getMacAddress());
    }
}
