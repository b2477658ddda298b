package app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.PortalInfoDao_Impl;

import java.util.List;

import com.evrevan.player.rebrands.portal.PortalListActivity;

/**
 * Run when the portal list is opened from the start: if a stored portal is still marked logged
 * in, it is opened again directly.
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
        List<PortalInfo> rows = PortalInfoDao_Impl.read(db.database.query("SELECT * FROM PortalInfoModel WHERE logged_in = ? LIMIT 1", 1));
        return rows.isEmpty() ? null : rows.get(0);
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
}
