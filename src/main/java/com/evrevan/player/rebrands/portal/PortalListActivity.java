/*
 * Shows the portal connections and drives logging in to them. onCreate binds views, may start a
 * settings check, and runs FetchPortalsTask. On a worker thread that task builds at most one group
 * for the resolved portal address: an add or login entry followed by the saved PortalInfo rows
 * whose type matches that address. The groups then go to a ConnectionsAdapter on the UI thread.
 * login stores the chosen portal and starts a JsonFetchTask, and its LoginCallback calls
 * openPortal on success. openPortal starts the playlist loader or the live player and closes this
 * screen.
 */
package com.evrevan.player.rebrands.portal;

import app.SettingsCheckTask;
import app.MacClickListener;
import app.event.JsonFetchTask;
import app.event.BuildFlavor;
import app.event.BaseActivity;
import app.ConnectionClickListener;
import app.event.AppDatabase;
import app.ConnectionsAdapter;
import app.event.PortalInfoDao_Impl;
import app.SqlQuery;
import app.DeviceIdClickListener;
import app.event.PortalInfo;
import app.event.PlayerModel;
import app.event.ChannelCache;
import app.event.EpgState;
import app.ConnectionGroup;
import app.DatabaseTask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrevan.player.rebrands.R;
import com.evrevan.player.rebrands.special_views.InfoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PortalListActivity extends BaseActivity {
    public static final int STATE_IDLE = 0;

    @BindView(R.id.ip_text)
    public TextView ip_text;
    @BindView(R.id.recycler_connections)
    public RecyclerView recycler_connections;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    /**
     * Reference to this activity, set in onCreate; the fetch task and LoginCallback reach views
     * and context through it.
     */
    public PortalListActivity activity;
    /**
     * Portal being logged into; login sets it and LoginCallback reads it back when the response
     * arrives.
     */
    public PortalInfo portalInfo;

    public PopupWindow popupWindow;
    public InfoLayout infoLayout;
    public TextView versionText;
    public TextView titleText;
    /**
     * Slots for tasks that back navigation cancels; login uses slot 0.
     */
    public AsyncTask[] runningTasks = new AsyncTask[2];

    // Resolves the address of the built-in portal entry
    public native String P(String url);

    @SuppressLint("StaticFieldLeak")
    public class FetchPortalsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // The map is rebuilt on every run, so groups from an earlier run are not kept.
            portalUrls = new HashMap<>();

            try {
                String portalSource = BuildFlavor.portalSource;
                // If the native library can't be linked, the map stays empty and the list shows no
                // groups.
                String resolvedUrl = P(portalSource);
                portalUrls.put("Portal", resolvedUrl);
            } catch (UnsatisfiedLinkError e) {
                // without the native library no portal entry is listed
            }
            portals = new ArrayList<>();
            ArrayList<String> keys = new ArrayList<>(portalUrls.keySet());
            for (int i = 0; i < keys.size(); i++) {
                ConnectionGroup portal = new ConnectionGroup();
                portal.name = keys.get(i);

                ArrayList subList = new ArrayList<>();


                ConnectionGroup.AddEntry addEntry = new ConnectionGroup.AddEntry();
                // If loginFlavor matches the label reads "LOGIN"; otherwise, with key "Portal", it
                // reads "Add XC Portal" when mainFlavor matches, else "Add Portal".
                addEntry.label = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.loginFlavor) ? "LOGIN" :
                        ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.mainFlavor) ? "Add XC " + keys.get(i) : "Add " + keys.get(i));
                addEntry.url = portalUrls.get(keys.get(i));
                subList.add(addEntry);

                AppDatabase db = AppDatabase.getInstance(activity);
                // The portal address is used as the type to match, and LIKE treats any % or _ in
                // it as wildcards.
                String type = portalUrls.get(keys.get(i));
                PortalInfoDao_Impl dao = (PortalInfoDao_Impl) db.database.getPortalInfoDao();
                SqlQuery query = SqlQuery.acquire("SELECT * From PortalInfoModel WHERE type LIKE ?", 1);
                if (type == null) {
                    // A null address binds NULL, and LIKE NULL matches no rows, so only the add
                    // entry is listed.
                    query.bindNull(1);
                } else {
                    query.bindString(1, type);
                }
                Cursor cursor = dao.database.query(query);
                ArrayList<PortalInfo> portalInfos;
                try {
                    // Each index lookup throws if the table lacks that column.
                    int uidIndex = cursor.getColumnIndexOrThrow("uid");
                    int connectionNameIndex = cursor.getColumnIndexOrThrow("connection_name");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int loggedInIndex = cursor.getColumnIndexOrThrow("logged_in");
                    int domainUrlIndex = cursor.getColumnIndexOrThrow("domain_url");
                    int epgUrlIndex = cursor.getColumnIndexOrThrow("epg_url");
                    int vodUrlIndex = cursor.getColumnIndexOrThrow("vod_url");
                    int usernameIndex = cursor.getColumnIndexOrThrow("username");
                    int passwordIndex = cursor.getColumnIndexOrThrow("password");
                    int epgModeIndex = cursor.getColumnIndexOrThrow("epg_mode");
                    int epgOffsetIndex = cursor.getColumnIndexOrThrow("epg_offset");
                    int groupChannelNumberingIndex = cursor.getColumnIndexOrThrow("group_channel_numbering");
                    int lastLiveUpdatedIndex = cursor.getColumnIndexOrThrow("last_live_updated_time");
                    int lastVodUpdatedIndex = cursor.getColumnIndexOrThrow("last_vod_updated_time");
                    int lastSeriesUpdatedIndex = cursor.getColumnIndexOrThrow("last_series_updated_time");
                    int lastPlayedChannelIndex = cursor.getColumnIndexOrThrow("last_played_channel_name");
                    portalInfos = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        PortalInfo info = new PortalInfo();
                        info.uid = cursor.getLong(uidIndex);
                        info.connectionName = cursor.getString(connectionNameIndex);
                        info.type = cursor.getString(typeIndex);
                        // Any non-zero stored value counts as logged in.
                        info.loggedIn = cursor.getInt(loggedInIndex) != 0;
                        info.domainUrl = cursor.getString(domainUrlIndex);
                        info.epgUrl = cursor.getString(epgUrlIndex);
                        info.vodUrl = cursor.getString(vodUrlIndex);
                        info.username = cursor.getString(usernameIndex);
                        info.password = cursor.getString(passwordIndex);
                        info.epgMode = cursor.getString(epgModeIndex);
                        info.epgOffset = cursor.getString(epgOffsetIndex);
                        info.groupChannelNumbering = cursor.getString(groupChannelNumberingIndex);
                        info.lastLiveUpdatedTime = cursor.getLong(lastLiveUpdatedIndex);
                        info.lastVodUpdatedTime = cursor.getLong(lastVodUpdatedIndex);
                        info.lastSeriesUpdatedTime = cursor.getLong(lastSeriesUpdatedIndex);
                        info.lastPlayedChannelName = cursor.getString(lastPlayedChannelIndex);
                        portalInfos.add(info);
                    }
                } finally {
                    // Closing the cursor and releasing the query in finally frees both even if
                    // reading a row throws.
                    cursor.close();
                    query.release();
                }
                // The add entry always comes first in a group, followed by the saved portals.
                subList.addAll(portalInfos);

                portal.items = subList;

                portals.add(portal);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void params) {
            super.onPostExecute(params);
            // activity is assigned in onCreate before this task starts, so the check mainly guards
            // the portals list.
            if (activity != null && portals != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recycler_connections.setLayoutManager(layoutManager);
                ConnectionsAdapter adapter = new ConnectionsAdapter(activity, portals, new ConnectionClickListener(PortalListActivity.this, layoutManager));
                recycler_connections.setAdapter(adapter);

            }

        }
    }

    public HashMap<String, String> portalUrls;

    public ArrayList<ConnectionGroup> portals;

    public boolean isReady = true;
    public boolean isLoginFlow = false;
    /**
     * Built when the activity is created and reused for every login, so its status and success
     * fields carry over between attempts.
     */
    public JsonFetchTask.Callback loginCallback = new LoginCallback(this);

    /**
     * Builds the request with the stored username and password URL-encoded. Stores portalInfo
     * and the flag first because LoginCallback reads both back when the response arrives.
     */
    public final void login(boolean isPlaylistLoad, PortalInfo portalInfo) {
        this.portalInfo = portalInfo;
        this.isLoginFlow = isPlaylistLoad;
        StringBuilder portalUrl = new StringBuilder();
        // For example, a username with a space is sent as "a%20b"; encoding keeps & or = inside a
        // password from splitting the query.
        portalUrl.append(portalInfo.domainUrl)
                .append("/player_api.php?")
                .append("username=")
                .append(Uri.encode(portalInfo.username))
                .append("&password=")
                .append(Uri.encode(portalInfo.password));
        // Kept in slot 0 so that back navigation can cancel a login still in progress.
        runningTasks[0] = new JsonFetchTask(activity, 11011, portalUrl.toString(), null, loginCallback).execute();

    }


    public final void openPortal(boolean isPlaylistLoad, PortalInfo portalInfo) {
        // A null portal does nothing, and this screen stays open.
        if (portalInfo != null) {
            AppDatabase db = AppDatabase.getInstance(activity);
            new DatabaseTask(db).execute();
            // Clears cached channels so the portal being opened doesn't show another portal's
            // channels.
            ChannelCache.channelsByCategory = new HashMap<>();
            // Marks only the object that is passed on in the intent; nothing here writes this to
            // the database.
            portalInfo.loggedIn = true;

            Intent intent;
            if (isPlaylistLoad) {
                intent = new Intent(activity, PlaylistLoadActivity.class);

                long timeDifferenceMillis = System.currentTimeMillis() - portalInfo.lastLiveUpdatedTime;
                long twelveHoursMillis = 12 * 60 * 60 * 1000; // 12 hours in milliseconds
                // A time of -1 always gives load_data. Otherwise, a last live update 13 hours ago
                // gives update_data_required, and one 2 hours ago gives load_data.
                if (portalInfo.lastLiveUpdatedTime != -1 && timeDifferenceMillis > twelveHoursMillis) {
                    // The extra holds a string resource id, not the text itself.
                    intent.putExtra("action", R.string.update_data_required);
                } else {
                    intent.putExtra("action", R.string.load_data);
                }
            } else {
                intent = new Intent(activity, LivePlayerActivity.class);
            }
            intent.putExtra("portalInfoModel", portalInfo);
            startActivity(intent);
            // Closing this screen means back from the next one doesn't return to the list.
            finish();
        }

    }

    public void goToExternalPlayer(View v) {
        String link = getString(R.string.test_stream_url);
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Targets a single player package; if it is not installed, startActivity throws and
            // the catch shows a toast.
            intent.setPackage("org.videolan.vlc.debug");
            intent.setDataAndType(Uri.parse(link), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(PortalListActivity.this, getString(R.string.player_app_not_found), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_list);
        // Must be set before the bindings and the tasks below run, since they all read this field.
        activity = this;
        ButterKnife.bind(this);
        ip_text.setText("");

        versionText = findViewById(R.id.tv_version);
        titleText = findViewById(R.id.mainTitleText);
        infoLayout = findViewById(R.id.connectionState);

        View moreOptions = findViewById(R.id.moreOptions);
        TextView device_id = moreOptions.findViewById(R.id.device_id_text);
        TextView mac = moreOptions.findViewById(R.id.mac_text);
        device_id.setOnClickListener(new DeviceIdClickListener(this));
        mac.setOnClickListener(new MacClickListener(this));

        // This check is case-sensitive, unlike the other flavor checks here, so only an exact
        // match keeps the extra options shown.
        if (!"NeutroP2PFlavor".equals(BuildFlavor.mainFlavor)) {
            moreOptions.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }


        versionText.setText(String.format("V: %s", "6.0.856.21"));

        Intent intent = getIntent();
        boolean check_settings = intent.getBooleanExtra("fromMain", false);
        // During the settings check the list stays hidden; SettingsCheckTask shows it again when
        // no portal is reopened.
        if (check_settings) {
            recycler_connections.setVisibility(View.GONE);
            new SettingsCheckTask(this).execute();
        } else {
            recycler_connections.setVisibility(View.VISIBLE);
        }

        // The thread pool lets this task run alongside other AsyncTasks instead of waiting behind
        // them on the default serial executor.
        new FetchPortalsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // titleFlavor takes priority; only when it doesn't match does infoFlavor decide whether
        // the info layout shows.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.titleFlavor)) {
            titleText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.infoFlavor))
                infoLayout.setVisibility(View.GONE);
            else {
                infoLayout.setVisibility(View.VISIBLE);
            }

        }

        // EpgState.title must not be null; an empty title keeps the layout's own text.
        if (!EpgState.title.equalsIgnoreCase(""))
            titleText.setText(EpgState.title);

    }

    /**
     * Plays the test stream in the built-in playback screen, without logging in to any portal.
     */
    public void openPlayerDirectly(View view) {
        PlayerModel playerModel = new PlayerModel();
        playerModel.name = "Test Media";
        playerModel.url = getString(R.string.test_stream_url);
        Intent intent = new Intent(activity, PlaybackActivity.class);
        intent.putExtra("player_model", playerModel);
        startActivity(intent);
    }

    public void checkIfLibExist(View view) {
        // Looks only in the app's private files directory.
        File checkFile = new File(getFilesDir(), "libAdvancedHelper.so");
        boolean fileExists = checkFile.exists();
        Toast.makeText(activity, fileExists ? "Exist At:" + checkFile.getAbsolutePath() : "Doesn't Exist", Toast.LENGTH_LONG).show();
    }

    public void deleteLib(View view) {
        File checkFile = new File(getFilesDir(), "libAdvancedHelper.so");
        boolean fileExists = checkFile.exists();
        // The toast depends only on whether the file existed beforehand.
        if (fileExists)
            checkFile.delete();
        Toast.makeText(activity, fileExists ? "Deleted" : "Doesn't Exist", Toast.LENGTH_LONG).show();

    }


    @Override
    public void onBackPressed() {

        for (int i = 0; i < runningTasks.length; i++) {


            if (runningTasks[i] != null && runningTasks[i].getStatus() == AsyncTask.Status.RUNNING) {
                // cancel(true) also interrupts the worker thread; finished or pending tasks are
                // left alone.
                runningTasks[i].cancel(true);
            }
        }

        // Closes this activity and the ones below it in the same task, instead of returning to an
        // earlier screen.
        finishAffinity();
    }
}
