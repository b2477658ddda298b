/*
 * On every broadcast it receives, checks the auto-start-on-boot preference from AppSettings and,
 * if it is on, shows a long toast naming the app and opens SplashActivity.
 */
package com.evrevan.player.rebrands.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.SplashActivity;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppSettings.getInstance().getPreferences().isAutoStartOnBoot()) {
            Toast.makeText(context, String.format(context.getString(R.string.device_is_starting), context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            Intent i = new Intent(context, SplashActivity.class);
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
