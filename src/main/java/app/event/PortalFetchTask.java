package app.event;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.List;

import com.evrevan.player.rebrands.portal.LoginActivity;

/**
 * Looks up the portal stored for the login screen's first server domain, so a new login updates
 * its account row instead of adding another portal, and fills in its credentials.
 */
@SuppressLint("StaticFieldLeak")
public class PortalFetchTask extends AsyncTask<Void, Void, PortalInfo> {
    public final LoginActivity activity;

    public PortalFetchTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public PortalInfo doInBackground(Void... voids) {
        // No server domain entered: nothing is looked up.
        if (LoginActivity.portalUrls == null || LoginActivity.portalUrls.isEmpty()) {
            return null;
        }
        AppDatabase db = AppDatabase.getInstance(activity);
        // When several portals share the domain, the one with the highest uid is taken.
        List<PortalInfo> rows = PortalInfoDao_Impl.read(db.database.query("SELECT * FROM PortalInfoModel WHERE domain_url = ? ORDER BY uid DESC LIMIT 1",
                LoginActivity.portalUrls.get(0)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public void onPostExecute(PortalInfo portalInfo) {
        // No match, or a closing screen, leaves the form untouched.
        if (portalInfo == null || activity.isFinishing()) {
            return;
        }
        activity.portalModel = portalInfo;
        // Credentials are filled in only when no username was typed, so typed input is kept; the
        // password always comes with the username.
        if (activity.et_username.getText().length() == 0 && portalInfo.username != null) {
            activity.et_username.setText(portalInfo.username);
            activity.et_password.setText(portalInfo.password);
        }
    }
}
