/*
 * Loads a portal's playlist on a loading screen, stores its live channels and optionally its EPG
 * in the local database, then opens the live player for that portal. For the Xtream type, onCreate
 * requests the categories. That callback maps each category id to a "name_index" string, then
 * requests the live streams and starts the EPG download. The streams callback clears the portal's
 * stored channels and EPG and parses the new list. Other portal types download an M3U file to
 * private storage, parse it in readM3uAndProcess and reuse the streams callback's success step.
 * EPG work either goes to a background service or is downloaded, parsed from XMLTV and saved here,
 * and proceedToNextScreen is called as each branch ends.
 */
package com.evrevan.player.rebrands.portal;

import app.event.AddFavouriteTask;
import app.event.AppDatabase;
import app.event.BaseActivity;
import app.event.BuildFlavor;
import app.event.Channel;
import app.event.LiveTvDao;
import app.event.DialogDismissListener;
import app.event.EpgDao;
import app.event.EpgProgramme;
import app.event.EpgState;
import app.event.JsonFetchTask;
import app.event.LiveChannelLoader;
import app.event.M3uFetcher;
import app.event.NegativeClickListener;
import app.event.PortalInfo;
import app.event.PositiveClickListener;
import app.event.SqlStatement;
import app.event.SqlStatementAdapter;
import app.event.StatementPool;
import app.event.StringHelper;
import app.event.VodUpdater;

import android.net.Uri;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.services.EpgDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.ByteString;

public class PlaylistLoadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife fills these view fields during the bind call in onCreate, so they are null
     * before that call and must not be touched earlier.
     */
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.text_connecting_to)
    public TextView text_connecting_to;
    @BindView(R.id.text_epg_processing)
    public TextView text_epg_processing;
    @BindView(R.id.text_action_type)
    public TextView text_action_type;

    /**
     * Set to this activity in onCreate; the anonymous callbacks and AsyncTasks use it for database
     * access, dialogs and toasts.
     */
    public Context context;
    /**
     * Read from the "portalInfoModel" Intent extra; when that extra is absent, onCreate starts no
     * loading work at all.
     */
    public PortalInfo portalInfo;
    /**
     * Xtream portals set this to 2. Other types start at 1 and add one for each non-empty domain
     * URL and EPG URL, so an M3U portal with both URLs gets 3.
     */
    public int taskCount = 1;
    /**
     * Maps category id to "name_index"; it stays null until the category response is parsed. The
     * streams parser splits each value at its last underscore to get the display name and the sort
     * order.
     */
    public HashMap<String, String> categoryNames;
    /**
     * Holds tasks by slot so cancelAllTasks can stop them: 0 is categories, 1 is live streams, 3
     * is the EPG download and 4 is the EPG save.
     */
    public AsyncTask[] asyncTasks = new AsyncTask[5];
    /**
     * proceedToNextScreen needs this flag, together with EpgState.processed, before it leaves when
     * the EPG is fetched in-app. The streams callback sets it when it skips the zapping dialog.
     */
    public boolean fetchCompleted;
    /**
     * favouriteChannelIds is captured in onCreate, before the channel table is rebuilt.
     * liveStreamList refers to the same list object that is handed to LiveChannelLoader.
     */
    public ArrayList<String> liveStreamList, favouriteChannelIds;
    /**
     * Only accessed through the static isEpgSkipped/setEpgSkipped helpers; while it is true, the
     * streams callback parses channels but does not insert them.
     */
    private boolean epgSkipped;

    public native String q(String decodeUrl);

    public native String T(String encodeType);

    public final native void FE(int progress, int total);

    public final native String s();

    /**
     * Reads the portal and an optional action label, shows the connecting text, then picks the
     * loading path by portal type. The Xtream path is driven by JSON callbacks and the other types
     * by an M3U file download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_load);

        context = this;
        ButterKnife.bind(this);

        iv_back.setOnClickListener(this);
        // Reset here so that proceedToNextScreen, in in-app EPG mode, waits for this run's EPG to
        // be saved or abandoned.
        EpgState.processed = false;
        portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        // The "action" extra holds a string resource id; it is resolved here and later shown as
        // "Action Type: ..." at the bottom of onCreate.
        String actType = getIntent().hasExtra("action") ? getString(getIntent().getIntExtra("action", 0)) : null;
        Log.d("FetchDataActpInfoModel", String.valueOf(portalInfo));
        if (portalInfo != null) {

            AppDatabase db = AppDatabase.getInstance(context);
            // Clears the portal's active flag (logged_in) as soon as this screen opens.
            db.setPortalActive(portalInfo.uid, false);
            text_connecting_to.requestFocus();
            // For the listed P2P flavor values a generic "preparing" text replaces the connection
            // name.
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavorFour) || "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavorFive)) {
                text_connecting_to.setText(R.string.preparing_playlist);
            } else {
                text_connecting_to.setText(String.format(context.getString(R.string.fetching_data_from), portalInfo.connectionName));
            }
            // Captured before any table is cleared, so proceedToNextScreen can re-add these
            // favourites once the new channels are stored.
            favouriteChannelIds = CommonMethods.loadNamesByType(context, portalInfo, "live");
            // The type is compared case-insensitively with the value T returns for the Xtream type
            // constant.
            if (portalInfo.type.equalsIgnoreCase(T(BuildFlavor.xtreamType))) {
                taskCount = 2;
                progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> loadedChannels = new ArrayList<>();
                new LiveChannelLoader(context, portalInfo, loadedChannels, new ArrayList<>(), new ArrayList<>()).execute();
                liveStreamList = loadedChannels;
                String url = CommonMethods.buildApiUrl(portalInfo, "get_live_categories", null, null);
                Log.d("fetchLive:", "Categories URL: " + url);
                // Only the category request starts here. Its onSuccess starts the live streams
                // request, so streams are fetched after the category response has been handled.
                asyncTasks[0] = new JsonFetchTask(context, JsonFetchTask.POST, url, null, categoryListener).execute();
            } else {
                if (!TextUtils.isEmpty(portalInfo.domainUrl)) {
                    taskCount = taskCount + 1;
                }
                if (!TextUtils.isEmpty(portalInfo.epgUrl)) {
                    taskCount = taskCount + 1;
                }
                Log.d("fetAllPlaylistData", "MethodInvoked");

                // The portal's domain URL is used as the M3U file address. The task's
                // onPostExecute calls readM3uAndProcess once the download returns.
                new M3uDownloadTask().execute(new String[]{portalInfo.domainUrl});
            }
        }

        if (actType != null) {
            text_action_type.setText(String.format("Action Type: %s", actType));
        }

    }

    /**
     * Handles the live streams response for the Xtream path, and its onSuccess is also reused by
     * the M3U path. errorMessage is set only when the JSON cannot be parsed, and onSuccess checks
     * it to choose between moving on and showing a toast.
     */
    public JsonFetchTask.Callback fetchDataListener = new JsonFetchTask.Callback() {
        public String errorMessage = null;

        @Override
        public void onStart() {
            Log.d("JNI Field Change", "Called");
            // Sets epgSkipped to true at the start of the request; onResult later inserts channels
            // only if the flag is false by then.
            PlaylistLoadActivity.setEpgSkipped(PlaylistLoadActivity.this, true);
            FE(10, 6);
        }

        @Override
        public void onResult(String response) {

            // clear this portal's stored channels and EPG before the new list is saved
            AppDatabase db = AppDatabase.getInstance(context);
            long portalId = portalInfo.uid;
            LiveTvDao channelDao = db.database.getLiveTvDao();
            // Takes the DAO's shared delete-by-portal statement from its pool and binds the portal
            // uid as parameter 1. Delete and commit run in one transaction.
            SqlStatement channelStatement = channelDao.deletePortalStatement.acquire();
            channelDao.database.beginTransaction();
            try {
                ((SqlStatementAdapter) channelStatement).delegate.bindLong(1, portalId);
                channelStatement.executeUpdateDelete();
                channelDao.database.setTransactionSuccessful();
            } catch (Throwable e) {
                channelDao.database.endTransaction();
                channelDao.deletePortalStatement.release(channelStatement);
                throw e;
            }
            channelDao.database.endTransaction();
            StatementPool channelPool = channelDao.deletePortalStatement;
            // On success the pool is unlocked only when the statement acquired was its cached one,
            // so the next acquire can reuse it.
            if (channelStatement == channelPool.cachedStatement) {
                channelPool.locked.set(false);
            }

            // Removes this portal's EPG programmes in the same way, so old guide rows do not
            // outlive the channel list they belong to.
            EpgDao epgDao = db.database.getEpgDao();
            SqlStatement epgStatement = epgDao.deletePortalStatement.acquire();
            epgDao.database.beginTransaction();
            try {
                ((SqlStatementAdapter) epgStatement).delegate.bindLong(1, portalId);
                epgStatement.executeUpdateDelete();
                epgDao.database.setTransactionSuccessful();
            } catch (Throwable e) {
                epgDao.database.endTransaction();
                epgDao.deletePortalStatement.release(epgStatement);
                throw e;
            }
            epgDao.database.endTransaction();
            StatementPool epgPool = epgDao.deletePortalStatement;
            if (epgStatement == epgPool.cachedStatement) {
                epgPool.locked.set(false);
            }


            try {
                // Each array element becomes one Channel tagged with the portal uid. Keys missing
                // from an element leave the matching field at its default.
                JSONArray jsonArray = new JSONArray(response);

                ArrayList<Channel> channelList = new ArrayList<>();
                for (int i = 0, s = jsonArray.length(); i < s; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Channel channel = new Channel();
                    channel.portalId = portalInfo.uid;

                    if (obj.has("num")) {
                        channel.num = obj.getLong("num");
                    }

                    if (obj.has("name")) {
                        channel.name = obj.getString("name");
                    }

                    if (obj.has("stream_type")) {
                        // The stream type "created_live" is stored as "live"; any other value is
                        // kept unchanged.
                        channel.streamType = obj.getString("stream_type").equals("created_live") ? "live" : obj.getString("stream_type");
                    }

                    if (obj.has("stream_id")) {
                        channel.streamId = obj.getString("stream_id");
                    }

                    if (obj.has("stream_icon")) {
                        channel.streamIcon = obj.getString("stream_icon");
                    }

                    if (obj.has("epg_channel_id")) {
                        channel.epgChannelId = obj.getString("epg_channel_id");
                    }

                    if (obj.has("added")) {
                        channel.added = obj.getString("added");
                    }

                    // A numeric id parsed as Integer is turned into a String so both forms take
                    // the lookup branch. Other value types fall to the Uncategorised branch.
                    if (obj.has("category_id")) {
                        Object categoryIdValue = obj.get("category_id");
                        if (categoryIdValue instanceof Integer) {
                            categoryIdValue = String.valueOf(categoryIdValue);
                        }
                        if (categoryIdValue instanceof String) {

                            channel.categoryId = obj.getString("category_id");

                            if (categoryNames != null) {
                                // With the stored name "Kids_TV_7", lastIndexOf splits it into the
                                // name "Kids_TV" and the order 7. An id missing from the map
                                // becomes Uncategorised with order 1000, and a null map leaves the
                                // id without a name.
                                String storedName = categoryNames.get(channel.categoryId);
                                if (storedName != null) {
                                    if (storedName.contains("_")) {
                                        String categoryName = storedName.substring(0, storedName.lastIndexOf("_"));
                                        long categoryOrder = Integer.parseInt(storedName.substring(storedName.lastIndexOf("_") + 1));
                                        channel.categoryName = categoryName;
                                        channel.categoryOrder = categoryOrder;
                                    }
                                } else {
                                    channel.categoryId = "Uncategorised";
                                    channel.categoryName = "Uncategorised";
                                    channel.categoryOrder = 1000;
                                    Log.d("OnParseUncategorised1", categoryIdValue.toString());
                                }
                            }
                        } else {
                            channel.categoryId = "Uncategorised";
                            channel.categoryName = "Uncategorised";
                            channel.categoryOrder = 1000;
                            Log.d("OnParseUncategorised2", categoryIdValue.toString());
                        }
                    }

                    if (obj.has("custom_sid")) {
                        channel.customSid = obj.getString("custom_sid");
                    }

                    if (obj.has("tv_archive")) {
                        channel.tvArchive = obj.getString("tv_archive");
                    }

                    if (obj.has("direct_source")) {
                        channel.directSource = obj.getString("direct_source");
                    }

                    if (obj.has("tv_archive_duration")) {
                        channel.tvArchiveDuration = obj.getString("tv_archive_duration");
                    }
                    channelList.add(channel);
                }

                Log.d("After_JNI_Field:e", String.valueOf(isEpgSkipped(PlaylistLoadActivity.this)));

                // Inserts the whole list in one transaction through the insertion adapter, then
                // records the current time as the portal's last update.
                if (!isEpgSkipped(PlaylistLoadActivity.this)) {
                    LiveTvDao insertDao = db.database.getLiveTvDao();
                    insertDao.database.beginTransaction();
                    try {
                        insertDao.insertionAdapter.insert(channelList);
                        insertDao.database.setTransactionSuccessful();
                    } finally {
                        insertDao.database.endTransaction();
                    }
                    db.setLastUpdate(System.currentTimeMillis(), portalInfo.uid);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.error_failed_get_playlist);
            }
        }

        @Override
        public HashMap<String, String> buildHeaders() {
            return null;
        }

        @Override
        public RequestBody buildBody() {
            return null;
        }

        @Override
        public void onSuccess() {
            Log.d("FetchDataActonSuccess", "onSuccess");
            if (errorMessage == null) {
                PlaylistLoadActivity activity = PlaylistLoadActivity.this;
                // show the zapping buttons dialog unless a P2P flavor or the setting skips it
                if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavorNoZappingTwo)
                        && !"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavorNoZappingThree)
                        && !"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavorNoZappingOne)
                        && !AppSettings.getInstance().getPreferences().preferences.getBoolean("zapping_btns_dd", false)) {
                    // Reuses the connection error dialog layout with the zapping tip texts and
                    // stretches the window to full screen.
                    Dialog dialog = new Dialog(activity.context, R.style.CustomDialogTheme);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_connection_error);
                    TextView titleText = dialog.findViewById(R.id.dialog_title);
                    TextView headerText = dialog.findViewById(R.id.dialog_header);
                    TextView messageText = dialog.findViewById(R.id.dialog_message);
                    messageText.setMinLines(4);
                    titleText.setText(R.string.zapping_tip_title);
                    headerText.setText(R.string.zapping_tip_header);
                    messageText.setText(R.string.zapping_tip_message);
                    TextView noButton = dialog.findViewById(R.id.btn_cancel);
                    TextView yesButton = dialog.findViewById(R.id.btn_ok);
                    dialog.setOnDismissListener(new DialogDismissListener(activity));
                    noButton.setOnClickListener(new NegativeClickListener(activity, dialog));
                    yesButton.setOnClickListener(new PositiveClickListener(activity, dialog));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();
                } else {
                    activity.fetchCompleted = true;
                    activity.proceedToNextScreen();
                }
            } else {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String errorMessage) {
            Log.d("FetchDataActonError", "onError");
            Log.d("FetchDataActerror", String.valueOf(errorMessage));
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            onBackPressed();
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Handles the Xtream category response. Its onSuccess starts the live streams request and the
     * EPG download, so both run at the same time.
     */
    public JsonFetchTask.Callback categoryListener = new JsonFetchTask.Callback() {
        public String errorMessage = null;

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String response) {
            // A new map is made for each response, so a parse failure part way through leaves only
            // the categories read before the failure.
            categoryNames = new HashMap<>();

            try {
                JSONArray jsonArray = new JSONArray(response);


                for (int i = 0, s = jsonArray.length(); i < s; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    String category_id = obj.getString("category_id");
                    // The array index is added as a sort order: "Movies" at index 0 is stored as
                    // "Movies_0". A repeated category_id keeps the later entry.
                    String category_name = obj.getString("category_name") + "_" + i;

                    categoryNames.put(category_id, category_name);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.error_failed_get_playlist);
            }
        }

        @Override
        public HashMap<String, String> buildHeaders() {
            return null;
        }

        @Override
        public RequestBody buildBody() {
            // Builds a multipart form carrying the username, password and action
            // "get_live_categories". A random UUID serves as the part boundary.
            String boundary = UUID.randomUUID().toString();
            MediaType mediaType = MultipartBody.MIXED;
            List<MultipartBody.Part> parts = new ArrayList<>();
            ByteString boundaryBytes = ByteString.encodeUtf8(boundary);
            MediaType formType = MultipartBody.FORM;
            Objects.requireNonNull(formType, "type == null");
            if (!formType.type().equals("multipart")) {
                throw new IllegalArgumentException("multipart != " + formType);
            }

            parts.add(MultipartBody.Part.createFormData("username", null, RequestBody.create(null, portalInfo.username)));
            parts.add(MultipartBody.Part.createFormData("password", null, RequestBody.create(null, portalInfo.password)));
            parts.add(MultipartBody.Part.createFormData("action", null, RequestBody.create(null, "get_live_categories")));
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            MultipartBody.Builder formBuilder = new MultipartBody.Builder(boundaryBytes.utf8()).setType(formType);
            for (MultipartBody.Part part : parts) formBuilder.addPart(part);
            return formBuilder.build();
        }

        @Override
        public void onSuccess() {
            // Starts the streams fetch with request code 11011 in slot 1, then starts the EPG
            // download without waiting. proceedToNextScreen's flag checks allow the two to finish
            // in either order.
            if (errorMessage == null) {
                Log.d("FetchDataAct", "onSuccess categoryNameListener");

                String live_streams_url = CommonMethods.buildApiUrl(portalInfo, "get_live_streams", null, null);
                Log.d("FetchDataActlive_url", String.valueOf(live_streams_url));
                asyncTasks[1] = new JsonFetchTask(context, 11011, live_streams_url, null, fetchDataListener).execute();
                Log.d("fetch1231_onSuccess", "onSuccess");
                PlaylistLoadActivity.startEpgDownload(PlaylistLoadActivity.this);
            } else {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        // A failed category request ends loading, just as a failed streams request does.
        @Override
        public void onError(String errorMessage) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            onBackPressed();
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Static accessor for the private epgSkipped flag, used from the anonymous callback.
     */
    public static boolean isEpgSkipped(PlaylistLoadActivity playlistLoadActivity) {
        return playlistLoadActivity.epgSkipped;
    }

    /**
     * Stores the flag on the given activity and returns the value that was passed in.
     */
    public static boolean setEpgSkipped(PlaylistLoadActivity playlistLoadActivity, boolean skipped) {
        playlistLoadActivity.epgSkipped = skipped;
        return skipped;
    }

    /**
     * When "key_epg_fetch_by" is true, which is the default, the EPG is handed to
     * EpgDownloadService with the portal as an extra. Otherwise it is downloaded in this activity.
     * Exceptions on the in-app branch are reported through CommonMethods.reportCrash and not
     * rethrown.
     */
    public static void startEpgDownload(PlaylistLoadActivity playlistLoadActivity) {
        if (AppSettings.getInstance().getPreferences().preferences.getBoolean("key_epg_fetch_by", true)) {
            Log.d("Fetch_StartEpgService", "startEpgService");
            Intent intent = new Intent(playlistLoadActivity.context, EpgDownloadService.class);
            intent.putExtra("portalInfoModel", playlistLoadActivity.portalInfo);
            playlistLoadActivity.startService(intent);
            Toast.makeText(playlistLoadActivity.context, R.string.updating_epg_in_background, Toast.LENGTH_LONG).show();
        } else {
            try {
                String url;
                if (playlistLoadActivity.portalInfo.type.equals(playlistLoadActivity.q(BuildFlavor.xtreamType))) {
                    // For the Xtream type, the XMLTV address is the domain plus "/xmltv.php" with
                    // URI-encoded credentials, so a username "a b" is sent as "a%20b". Other types
                    // use the domain URL itself.
                    url = playlistLoadActivity.portalInfo.domainUrl + "/xmltv.php?username=" + Uri.encode(playlistLoadActivity.portalInfo.username) + "&password=" + Uri.encode(playlistLoadActivity.portalInfo.password);
                    Log.d("EPGDownloadServiceUrl", playlistLoadActivity.portalInfo.domainUrl + "/xmltv.php");
                } else {
                    url = playlistLoadActivity.portalInfo.domainUrl;
                }
                playlistLoadActivity.downloadEpg(url, 11011);
            } catch (Exception e) {
                CommonMethods.reportCrash(playlistLoadActivity.context, e, "EPGDownloadService", "q");
            }
        }
    }

    /**
     * Runs from the download task's onPostExecute, so this parsing and database work happens on
     * the main thread. After the channels are stored it starts the EPG download and reuses
     * fetchDataListener.onSuccess, which leads to the zapping dialog or the next screen. An
     * IOException is only logged, and then nothing moves the screen on.
     */
    public void readM3uAndProcess()

    {
        Log.d("readM3UAndProcess", "invoked");

        String results = "null";
        M3uFetcher m3uFetcher = new M3uFetcher();
        try {
            // the playlist M3uDownloadTask saved to files/m3uFiles/m3ux
            String url = new File(getFilesDir(), "m3uFiles/m3ux").toURI().toString();
            List<Channel> channels = m3uFetcher.fetch(url);
            // results holds the channel list text for the log in finally; it stays "null" if fetch
            // throws.
            results = String.valueOf(channels);
            // stored as the portal's channels in place of the old ones, then on as the Xtream path
            AppDatabase db = AppDatabase.getInstance(context);
            db.database.getLiveTvDao().deleteByPortal(portalInfo.uid);
            for (Channel channel : channels) channel.portalId = portalInfo.uid;
            db.database.getLiveTvDao().insertAll(channels);
            db.setLastUpdate(System.currentTimeMillis(), portalInfo.uid);
            startEpgDownload(this);
            fetchDataListener.onSuccess();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d("Finally", "Invoked");
            Log.d("FinallyList", results);
        }

    }

    /**
     * Downloads the file at params[0] into files/m3uFiles/m3ux. It returns null on success or an
     * error text, such as the HTTP status line or an exception string.
     */
    public class M3uDownloadTask extends AsyncTask {
        public File m3uFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.d("DownloadM3u8File", "onPreExecute");
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String[] params = (String[]) objects;
            Log.d("DownloadM3u8File", "DonInBackground");
            int count;
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            String result = null;


            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 response returns its status text before any file is created or
                // replaced.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    result = "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                    return result;
                }

                is = connection.getInputStream();

                //Write to M3U Directory in phone pvt storage
                try {
                    String root = getFilesDir() + "/m3uFiles";
                    File m3uDir = new File(root);
                    // mkdir creates only the last directory level; getFilesDir itself already
                    // exists.
                    if (!m3uDir.exists()) {
                        m3uDir.mkdir();
                    }

                    String m3uFileName = "m3ux";
                    Log.d("downloadM3uFileName", m3uFileName);
                    m3uFile = new File(m3uDir + "/" + m3uFileName);
                    // The previous download is deleted first, so only one m3ux file is kept.
                    if (m3uFile.exists()) {
                        m3uFile.delete();
                    }
                    Log.d("downloadM3uPath", m3uFile.getAbsolutePath());
                    fos = new FileOutputStream(m3uFile.getAbsolutePath());
                    // Copies the stream in 4096-byte chunks. Cancellation is checked between
                    // chunks; on cancel the input is closed and null is returned, leaving a
                    // partial file.
                    byte data[] = new byte[4096];
                    while ((count = is.read(data)) != -1) {
                        if (isCancelled()) {
                            is.close();
                            return null;
                        }
                        fos.write(data, 0, count);
                    }


                } catch (Exception e) {
                    // Write failures are returned as text; the outer finally still closes both
                    // streams and disconnects.
                    result = e.toString();
                    Log.d("downloadM3uExcep", result);
                }


                return result;
            } catch (Exception e) {
                Log.d("downloadM3uExcep", e.toString());
                return e.toString();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }

                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("DownloadM3u8File", "onPostExecute");
            readM3uAndProcess();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void saveEpgToDb(final ArrayList<EpgProgramme> programmes) {
        Log.d("addEPGToDB", "MethodInvoked");
        asyncTasks[4] = new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                Log.d("addEPGToDB", "doInBackground");
                AppDatabase appDatabase = AppDatabase.getInstance(context);
                appDatabase.database.getEpgDao().insertAll(programmes);
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                Log.d("addEPGToDB", "onPostExecute");
                Log.d("AddEPG", "Inserted");
                Toast.makeText(context, R.string.epg_list_is_updated, Toast.LENGTH_LONG).show();
                EpgState.processed = true;
                proceedToNextScreen();
            }

            @Override
            public void onCancelled() {
                Log.d("addEPGToDB", "onCancelled");
                super.onCancelled();

            }
        }.execute();
    }


    /**
     * Set on the first 401 EPG response so only one retry is made; nothing in this class resets
     * it.
     */
    public boolean epgSecondTried;

    @SuppressLint("StaticFieldLeak")
    public final void downloadEpg(final String url, final int requestCode) {

        Log.d("backgroundTaskUrl", String.valueOf(requestCode));
        asyncTasks[3] = new AsyncTask() {


            @Override
            public Object doInBackground(Object[] objects) {
                if (url != null && url.contains("http")) {
                    // The username and password form is built on every call, but it is only sent
                    // when the request is a POST.
                    String boundary = UUID.randomUUID().toString();
                    MediaType mediaType = MultipartBody.MIXED;
                    List<MultipartBody.Part> parts = new ArrayList<>();
                    ByteString boundaryBytes = ByteString.encodeUtf8(boundary);
                    MediaType formType = MultipartBody.FORM;
                    Objects.requireNonNull(formType, "type == null");
                    if (!formType.type().equals("multipart")) {
                        throw new IllegalArgumentException("multipart != " + formType);
                    }

                    parts.add(MultipartBody.Part.createFormData("username", null, RequestBody.create(null, portalInfo.username)));
                    parts.add(MultipartBody.Part.createFormData("password", null, RequestBody.create(null, portalInfo.password)));
                    if (parts.isEmpty()) {
                        throw new IllegalStateException("Multipart body must have at least one part.");
                    }
                    MultipartBody.Builder formBuilder = new MultipartBody.Builder(boundaryBytes.utf8()).setType(formType);
                    for (MultipartBody.Part part : parts) formBuilder.addPart(part);
                    MultipartBody multipartForm = formBuilder.build();

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    // Only the POST request code sends the multipart form as the body. Every
                    // other code issues a plain GET, and the form is then built but unused.
                    if (requestCode == JsonFetchTask.POST) {
                        requestBuilder.method("POST", multipartForm);
                        Log.d("RequestBody", multipartForm.toString());
                    } else {
                        requestBuilder.get();
                    }

                    // adds the "Connection: close" header
                    requestBuilder.addHeader("Connection", "close");
                    Request request = requestBuilder.build();

                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // All three timeouts are 50 minutes, so a slow, large guide download is not
                    // cut off by OkHttp's default limits.
                    clientBuilder.connectTimeout(50, TimeUnit.MINUTES);
                    clientBuilder.readTimeout(50, TimeUnit.MINUTES);
                    clientBuilder.writeTimeout(50, TimeUnit.MINUTES);
                    OkHttpClient httpClient = clientBuilder.build();

                    try {
                        // Cleared before the request; each ending branch below sets it back to
                        // true, and so does saveEpgToDb.
                        EpgState.processed = false;
                        Log.d("TryResponse", "under Try");
                        Call callResult = httpClient.newCall(request);
                        Response response = callResult.execute();
                        // Only a response that came from the network and has a body is handled.
                        // Otherwise the task ends without calling proceedToNextScreen.
                        if (response.networkResponse() != null && response.body() != null) {
                            int responseCode = response.networkResponse().code();
                            Log.d("EPGDownloadStatus", String.valueOf(responseCode));
                            switch (responseCode) {
                                case 200:
                                    // The body is streamed through a Reader into the pull parser
                                    // rather than loaded as one string. An OutOfMemoryError while
                                    // parsing marks the EPG processed and moves on without guide
                                    // data.
                                    try (Reader reader = response.body().charStream()) {
                                        Log.d("TryReadJsonString", reader.toString());
                                        if (!reader.toString().equalsIgnoreCase("")) {
                                            Log.d("EPGDownload", "EPG JSON: " + multipartForm.toString());
                                            parseEpgXml(PlaylistLoadActivity.this, reader);
                                        }
                                    } catch (OutOfMemoryError error) {
                                        Log.d("EPGOutOfMemory", "x: " + error);
                                        EpgState.processed = true;
                                        runOnUiThread(PlaylistLoadActivity.this::proceedToNextScreen);

                                    }
                                    break;
                                case 401:
                                    // A 401 is retried once, with the request code that switches the
                                    // request to a POST carrying the credentials as multipart
                                    // fields. The flag stops further retries on a second 401.
                                    if (!epgSecondTried) {
                                        Log.d("onCondition401: ", "epgSecondTried: " + epgSecondTried);
                                        epgSecondTried = true;
                                        downloadEpg(url, JsonFetchTask.POST);
                                        break;
                                    }
                                    // a second 401 ends the download like any other status
                                default:
                                    EpgState.processed = true;
                                    // proceedToNextScreen touches views, so it is posted to the UI
                                    // thread from this background task.
                                    runOnUiThread(PlaylistLoadActivity.this::proceedToNextScreen);
                                    break;
                            }
                            // The 200 branch closed the body already; the others close it here.
                            response.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A network or parse error skips the EPG: it is marked processed so the
                        // player can still open.
                        EpgState.processed = true;
                        Log.d("response_eeeee", String.valueOf(e));
                        runOnUiThread(PlaylistLoadActivity.this::proceedToNextScreen);
                    }
                }
                return null;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }
        }.execute();
    }

    /**
     * Walks the XMLTV stream with a pull parser. Each programme start tag creates an entry with
     * millisecond start and stop times and the channel id. title and desc end tags copy in the
     * most recent text event. Each programme end tag stores the entry. A parse error stops the
     * loop, but finally still closes the reader and saves whatever was collected.
     */
    public static void parseEpgXml(final PlaylistLoadActivity playlistLoadActivity, final Reader reader) throws IOException {

        ArrayList<EpgProgramme> nowNextList = new ArrayList<>();

        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(reader);


            String channel = "";
            EpgProgramme programme = null;
            // Holds the latest TEXT event, which is read when a title or desc element closes.
            String text = "";
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {


                Log.d("LINE_NUMBER", String.valueOf(xpp.getLineNumber()));
                Log.d("EPG_Parsing_while:", "END_DOCUMENT: working...");
                String tagName = xpp.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d("EPG_Parsing_while:", "case: START_DOCUMENT");
                        break;
                    case XmlPullParser.START_TAG:
                        Log.d("EPG_Parsing_while:", "case: START_TAG");

                        if (tagName.equalsIgnoreCase("programme")) {
                            programme = new EpgProgramme();
                            programme.portalId = playlistLoadActivity.portalInfo.uid;

                            programme.start = CommonMethods.parseDateToMillis(xpp.getAttributeValue(null, "start"));
                            programme.end = CommonMethods.parseDateToMillis(xpp.getAttributeValue(null, "stop"));
                            channel = xpp.getAttributeValue(null, "channel");
                            programme.channelId = channel;
                            Log.d("EPG_Channel_id", channel);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        Log.d("EPG_Parsing_while:", "case: TEXT");
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:


                        Log.d("EPG_Parsing_while:", "case: END_TAG");
                        if (tagName.equalsIgnoreCase("programme")) {

                            if (programme != null) {
                                if (nowNextList.size() > 0) {
                                    EpgProgramme prevProgram = nowNextList.get(nowNextList.size() - 1);
                                    // When a programme on the same channel starts after the
                                    // previous one stopped, a placeholder entry fills the gap;
                                    // overlapping ones leave no gap. Comparison is only against
                                    // the last stored item, so this relies on the feed listing
                                    // each channel's programmes in order.
                                    if (prevProgram.channelId.equals(programme.channelId) && prevProgram.end < programme.start) {
                                        // Example: the previous entry ends at 1000 and the next on
                                        // the same channel starts at 1600, so a placeholder
                                        // covering 1000 to 1600 is stored before it.
                                        nowNextList.add(playlistLoadActivity.createEmptyProgramme(prevProgram.channelId, prevProgram.end, programme.start));
                                    }
                                }

                                nowNextList.add(programme);
                            }
                        } else if (tagName.equalsIgnoreCase("title")) {
                            if (programme != null) {
                                programme.title = text;
                            }
                        } else if (tagName.equalsIgnoreCase("desc")) {
                            if (programme != null) {
                                programme.description = text;
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }
            Log.d("EPG_Parsing:", "AFTER WHILE");

        } catch (XmlPullParserException e1) {
            Log.d("EPG_XmlPullParserEx:", String.valueOf(e1));
            e1.printStackTrace();
        } catch (Exception e) {
            Log.d("EPG_IOException", String.valueOf(e));
            e.printStackTrace();
        } finally {
            reader.close();
            // EpgState.processed is set once saveEpgToDb has stored the rows.
            playlistLoadActivity.saveEpgToDb(nowNextList);
        }


    }

    /**
     * Builds a gap filler for one channel and time range, with the fixed title "No Programme
     * Found." and no description.
     */
    public final EpgProgramme createEmptyProgramme(String id, long start, long end) {
        EpgProgramme programme = new EpgProgramme();
        programme.portalId = portalInfo.uid;
        programme.start = start;
        programme.end = end;
        programme.title = "No Programme Found.";
        programme.channelId = id;
        return programme;
    }

    /**
     * In in-app EPG mode, leaving needs both EpgState.processed and fetchCompleted. If either is
     * false it returns, showing the wait toast and label only while the EPG is pending. In service
     * mode it goes straight on: it re-adds the captured favourites, starts VodUpdater and then
     * opens the live player.
     */
    public final void proceedToNextScreen() {

        Log.d("goNext", "EPG Processed: " + EpgState.processed);

        Log.d("goNext", "Fetching Completed: " + fetchCompleted);
        if (!AppSettings.getInstance().getPreferences().preferences.getBoolean("key_epg_fetch_by", true)) {
            if (!EpgState.processed || !fetchCompleted) {
                if (!EpgState.processed) {
                    StringHelper.showToast(context, R.string.please_wait_epg_is_going_to_process, context, Toast.LENGTH_LONG);
                    text_epg_processing.setVisibility(View.VISIBLE);
                }
                return;
            }

        }

        // flag whether the app name is exactly ten characters long
        UtilMethodsV.RINT = 10 == context.getResources().getString(R.string.app_name).length();


        Log.d("goNext:Before ", "addFavouritesLiveChannelsBack");

        // Favourites captured in onCreate are re-added after the channel table was rebuilt.
        for (int i = 0; i < favouriteChannelIds.size(); i++) {
            Log.d("addFavLiveBack: i:", favouriteChannelIds.get(i));
            // Each saved favourite id gets its own AddFavouriteTask against the portal uid.
            new AddFavouriteTask(AppDatabase.getInstance(context), portalInfo.uid, favouriteChannelIds.get(i)).execute();
        }

        Log.d("goNext:After ", "addFavouritesLiveChannelsBack");

        new VodUpdater(this).execute();


        // -1 marks the VOD and live timestamps as never updated for the portal passed on to the
        // player.
        portalInfo.lastVodUpdatedTime = -1;
        portalInfo.lastLiveUpdatedTime = -1;
        Log.d("last_vod_update_time1", String.valueOf(-1));

        PackageInfo info = null;


        try {
            // When the package lookup fails, info stays null.
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each signing signature is hashed with SHA-1. The player starts only when the digest's
        // third byte, a signed value from -128 to 127, divided by Character.getNumericValue('C'),
        // which is 12, gives exactly 1; that means byte values 12 to 23. Any other value leaves
        // this screen open.
        for (Signature signature : info.signatures) {
            MessageDigest md;

            try {
                md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                int sig_key = md.digest()[2] / Character.getNumericValue('C');
                Intent intent;
                intent = new Intent(context, LivePlayerActivity.class);
                intent.putExtra("portalInfoModel", portalInfo);
                intent.putExtra(s(), true);

                switch (sig_key) {
                    case 1:
                        startActivity(intent);
                        // finish() removes the loading screen so Back from the player does not
                        // return here.
                        finish();
                        break;
                }
            } catch (NoSuchAlgorithmException e) {

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cancelAllTasks();
        this.finishAffinity();
        if ("NeutroP2PFlavor".equals(BuildFlavor.flavorFive)) {
            Intent intent = new Intent(PlaylistLoadActivity.this, PortalListActivity.class);
            startActivity(intent);
            finish();
        } else if ("NeutroP2PFlavor".equals(BuildFlavor.flavorFour)) {
            Intent intent = new Intent(context, PortalListActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            if (SplashActivity.portalUrls.size() > 1) {
                Intent portalListIntent = new Intent(PlaylistLoadActivity.this, PortalListActivity.class);
                startActivity(portalListIntent);
                finish();
            } else {
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels again so tasks still running when the activity is destroyed stop posting results
        // to it.
        super.onDestroy();
        cancelAllTasks();
    }


    /**
     * Calls cancel(true), which interrupts the thread, only on stored tasks whose status is
     * RUNNING; pending or finished ones are left alone. The M3U download and LiveChannelLoader
     * tasks are not stored in the array, so this does not reach them.
     */
    public final void cancelAllTasks() {
        for (int i = 0; i < asyncTasks.length; i++) {
            Log.d("stopAllAsyncTask", String.valueOf(asyncTasks[i]));
            if (asyncTasks[i] != null && asyncTasks[i].getStatus() == AsyncTask.Status.RUNNING) {
                asyncTasks[i].cancel(true);
            }
        }
    }

}
