package app;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import app.event.AppDatabase;
import app.event.PortalInfo;

import com.evrevan.player.rebrands.portal.PortalListActivity;

/**
 * Run when the portal list is opened from the start: if a stored portal is still marked logged
 * in, it is opened again directly; otherwise the list is shown.
 */
@SuppressLint("StaticFieldLeak")
public class SettingsCheckTask extends AsyncTask<Void, Void, PortalInfo> {
    public final PortalListActivity activity;

    public SettingsCheckTask(PortalListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public PortalInfo doInBackground(Void... voids) {
        AppDatabase db = AppDatabase.getInstance(activity);
        try (Cursor cursor = db.database.query("SELECT * FROM PortalInfoModel WHERE logged_in = ? LIMIT 1", 1)) {
            return cursor.moveToFirst() ? readPortal(cursor) : null;
        }
    }

    @Override
    public void onPostExecute(PortalInfo portalInfo) {
        activity.progressBar.setVisibility(View.GONE);
        if (portalInfo != null && !activity.isFinishing()) {
            activity.openPortal(true, portalInfo);
        } else {
            activity.recycler_connections.setVisibility(View.VISIBLE);
        }
    }

    /** One PortalInfoModel row (the cursor's current one) as a PortalInfo. */
    public static PortalInfo readPortal(Cursor cursor) {
        PortalInfo info = new PortalInfo();
        info.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
        info.connectionName = cursor.getString(cursor.getColumnIndexOrThrow("connection_name"));
        info.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        info.loggedIn = cursor.getInt(cursor.getColumnIndexOrThrow("logged_in")) != 0;
        info.domainUrl = cursor.getString(cursor.getColumnIndexOrThrow("domain_url"));
        info.epgUrl = cursor.getString(cursor.getColumnIndexOrThrow("epg_url"));
        info.vodUrl = cursor.getString(cursor.getColumnIndexOrThrow("vod_url"));
        info.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        info.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        info.epgMode = cursor.getString(cursor.getColumnIndexOrThrow("epg_mode"));
        info.epgOffset = cursor.getString(cursor.getColumnIndexOrThrow("epg_offset"));
        info.groupChannelNumbering = cursor.getString(cursor.getColumnIndexOrThrow("group_channel_numbering"));
        info.lastLiveUpdatedTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_live_updated_time"));
        info.lastVodUpdatedTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_vod_updated_time"));
        info.lastSeriesUpdatedTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_series_updated_time"));
        info.lastPlayedChannelName = cursor.getString(cursor.getColumnIndexOrThrow("last_played_channel_name"));
        return info;
    }
}
