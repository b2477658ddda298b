/*
 * Runs the app's startup sequence behind a splash layout. After a 150 ms delay it checks the
 * package signing signature, bumps a launch counter, and starts one of two JSON fetches depending
 * on the build flavor. The fetch callbacks copy parsed values into static fields on EpgState and
 * AppFlags. When parsing succeeds, showVersionDialog uses those fields to show an update dialog or
 * a one-time changelog, or it calls routeToNextScreen, which opens MainActivity2 or shows a status
 * toast. The fields context, isReady, subscriptionActive and apkDownloader are shared between
 * onCreate, the callbacks, the static helpers and the permission result handler.
 */
package com.evrevan.player.rebrands.portal;

import app.event.AnalyticsTracker;
import app.event.LocaleManager;
import app.event.ChangelogOkListener;
import app.event.JsonFetchTask;
import app.event.FileDownloader;
import app.event.BuildFlavor;
import app.event.BaseActivity;
import app.event.WifiSettingsClickListener;
import app.event.Analytics;
import app.event.PreferencesEditor;
import app.event.LaterClickListener;
import app.event.PermissionCancelClickListener;
import app.event.TimestampValue;
import app.event.RetryClickListener;
import app.event.AnalyticsEvent;
import app.event.PermissionDialogHandler;
import app.event.PermissionRetryClickListener;
import app.event.NativeLibraryLoader;
import app.event.AppFlags;
import app.event.UpdateClickListener;
import app.event.EpgState;
import app.event.ChangelogDismissListener;
import app.event.ChangelogEntry;
import app.event.LibraryLoadException;
import app.event.ConnectionRetryHandler;
import app.event.ApkDownloadListener;
import app.event.LibraryLoadListener;
import app.event.ChangelogAdapter;
import app.event.UpdateDialogHandler;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.MainActivity2;
import com.evrevan.player.rebrands.models.gson.InitFetchModel;
import com.evrevan.player.rebrands.models.gson.RebrandedAppInfoModel;
import com.evrevan.player.rebrands.special_views.FullScreenVideoView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

import okhttp3.RequestBody;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {

    /**
     * Set to true inside the delayed startup runnable just before the fetch starts. Both fetch
     * callbacks check it before showing any dialog.
     */
    public boolean isReady = false;

    /**
     * Static, so the list lives beyond this activity instance and can be read anywhere in the
     * process. versionFetchCallback refills it from the response's portals array.
     */
    public static List<String> portalUrls = new ArrayList<>();

    public ProgressBar progressBar;

    public TextView statusText;

    /**
     * Assigned only for app flavors other than NeutroP2PFlavor. The fetch that appends it to the
     * native key runs only in that case, so it is never null there.
     */
    public String apiPath;

    /**
     * Set by startApkDownload and read back in onRequestPermissionsResult, so that a permission
     * grant can resume the pending download.
     */
    public FileDownloader apkDownloader;

    /**
     * Self-reference assigned in onCreate. The static helpers reach the activity and its Context
     * through it.
     */
    public SplashActivity context;

    /**
     * Becomes true only when run_status is false and the subscription expiry time is still in the
     * future. routeToNextScreen then lets the user through anyway.
     */
    public boolean subscriptionActive = false;

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The native library load below swallows LibraryLoadException and UnsatisfiedLinkError, so
        // the splash keeps going even when the library cannot be loaded.
        super.onCreate(savedInstanceState);
        Context appContext = getApplicationContext();
        try {
            LibraryLoadListener loadListener = new LibraryLoadListener();
            NativeLibraryLoader libraryLoader = new NativeLibraryLoader();
            libraryLoader.load(appContext, "AdvancedHelper", null, loadListener);
        } catch (LibraryLoadException | UnsatisfiedLinkError e) {

        }

        // Must be assigned before the delayed runnable, because the runnable and every callback
        // read this field rather than this.
        context = this;
        setContentView(R.layout.activity_splash);
        // Posts the rest of startup 150 ms later on the main thread, after setContentView has
        // already put the splash layout in place.
        new android.os.Handler().postDelayed(() -> {
            Context activityContext = context;
            // Signature integrity check; app data is wiped when it fails
            PackageInfo info = null;
            // Requests the signing certificates of this app's own package so they can be inspected
            // below.
            try {
                info = activityContext.getPackageManager().getPackageInfo(activityContext.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = info.signatures;
            // Each signature's character form is compared at two fixed positions. A mismatch
            // clears all app user data through ActivityManager. A match marks the signature
            // verified.
            for (Signature signature : signatures) {
                char[] chars = signature.toCharsString().toCharArray();
                if (chars[305] != chars[531]) {
                    try {
                        // "activity" is the value of Context.ACTIVITY_SERVICE. Any failure while
                        // clearing data is ignored.
                        Object systemService = activityContext.getSystemService("activity");
                        Objects.requireNonNull(systemService);
                        ((ActivityManager) systemService).clearApplicationUserData();
                    } catch (Exception e) {
                    }
                } else {
                    // With several signatures, a single matching one sets this flag, even if
                    // another signature did not match.
                    EpgState.signatureVerified = true;
                }
            }
            FullScreenVideoView view = findViewById(R.id.splashVideoView);
            progressBar = findViewById(R.id.progressBarSplash);
            statusText = findViewById(R.id.status_text);
            // Flavors other than NeutroP2PFlavor get the fixed API path and a hidden status text.
            if (!"NeutroP2PFlavor".equals(BuildFlavor.appFlavor)) {
                apiPath = "57OuvDFnNv2ehC6yYsbx";
                statusText.setVisibility(View.GONE);
            }
            // The count is read before the increment below, so a first launch sees 0 here. The
            // first-launch branch at the end of the runnable relies on that.
            int appLaunchCount = AppSettings.getInstance().getPreferences().getLaunchCount();
            PreferencesEditor launchPrefs = AppSettings.getInstance().getPreferences();
            launchPrefs.editor.putInt("alc", appLaunchCount + 1);
            // commit writes synchronously, so the new count is stored before the fetch starts.
            launchPrefs.editor.commit();
            // Set before the fetch is started, so any callback fired by that fetch already sees
            // true.
            isReady = true;
            // Either flavor field matching NeutroP2PFlavor selects the init fetch. Otherwise the
            // version and portal fetch runs with request code 11011, a URL built from the native
            // key plus apiPath, and the progress bar.
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.brandFlavor) || "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.appFlavor)) {
                fetchInitConfig();
            } else {
                new JsonFetchTask(context,
                        11011,
                        CommonMethods.readNativeKey() + apiPath,
                        progressBar,
                        versionFetchCallback
                ).execute();
            }
            // Only on the first launch, it stores a random value under "ri". nextInt(6) gives 0 to
            // 5, so the stored value is 6 to 11; for example, 3 becomes 9.
            if (appLaunchCount == 0) {
                Random random = new Random();
                int number = random.nextInt(6) + 6;
                PreferencesEditor randomPrefs = AppSettings.getInstance().getPreferences();
                randomPrefs.editor.putInt("ri", number);
                randomPrefs.editor.commit();
            }
        }, 150);
    }

    /**
     * Handles the version and portal document. onResponse validates the document and fills
     * EpgState, and onComplete then moves on to showVersionDialog only if nothing failed.
     */
    public final JsonFetchTask.Callback versionFetchCallback = new JsonFetchTask.Callback() {
        // Starts as true, so onComplete does nothing unless onResponse ran far enough to clear it.
        // Each onResponse call sets the flag again, because this callback object is reused.
        boolean hasError = true;

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {
            // Both conditions must hold: startup has reached the fetch, and the last response was
            // fully accepted.
            if (isReady) {
                if (!hasError) showVersionDialog(context);
            }
        }

        @Override
        public void onError(String errorMessage) {
            // Shows the error as a toast, hides the progress bar, then opens a full-screen
            // connection error dialog whose buttons are wired through a ConnectionRetryHandler.
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            if (isReady) {
                Context dialogContext = context;
                if (dialogContext != null) {
                    ConnectionRetryHandler retryHandler = new ConnectionRetryHandler(SplashActivity.this);
                    Dialog dialog = new Dialog(dialogContext, R.style.CustomDialogTheme);
                    dialog.setContentView(R.layout.dialog_connection_error);
                    TextView titleText = dialog.findViewById(R.id.dialog_title);
                    TextView messageText = dialog.findViewById(R.id.dialog_header);
                    TextView questionText = dialog.findViewById(R.id.dialog_message);
                    messageText.setText("App is facing internet connection error!");
                    questionText.setText("Would you like to retry?");
                    // For brand flavors other than NeutroP2PFlavor, the hard-coded text is
                    // replaced with the no_internet_message resource and the question line is
                    // hidden.
                    if (!"NeutroP2PFlavor".equals(BuildFlavor.brandFlavor)) {
                        messageText.setText(dialogContext.getString(R.string.no_internet_message));
                        questionText.setVisibility(View.GONE);
                    }
                    // btn_ok becomes "Retry" and btn_cancel becomes "Check Wi-Fi". Both listeners
                    // receive the dialog along with the handler.
                    TextView retryButton = dialog.findViewById(R.id.btn_ok);
                    retryButton.setText("Retry");
                    TextView wifiButton = dialog.findViewById(R.id.btn_cancel);
                    wifiButton.setText("Check Wi-Fi");
                    wifiButton.setOnClickListener(new WifiSettingsClickListener(retryHandler, dialog));
                    retryButton.setOnClickListener(new RetryClickListener(retryHandler, dialog));
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.show();
                }
            }
        }

        @Override
        public void onResponse(String json) {
            Gson parser = new Gson();
            try {
                // A plain JSONObject check for an "error" key runs first, so an error reply is
                // rejected without Gson trying to map it onto the model.
                JSONObject errorCheckOBJ = new JSONObject(json);
                if (errorCheckOBJ.has("error")) {
                    hasError = true;
                } else {
                    hasError = false;
                    // The model mirrors a document of typed values (stringValue, booleanValue,
                    // integerValue, arrayValue), so each field is read through its typed member.
                    RebrandedAppInfoModel result = parser.fromJson(json, RebrandedAppInfoModel.class);
                    RebrandedAppInfoModel.Fields fields = result.fields;
                    RebrandedAppInfoModel.Menu_text_ad menuTextAd = fields.menu_text_ad;
                    //Updated Local app status by fetched details
                    if (menuTextAd != null) {
                        EpgState.menuTextAd = menuTextAd.stringValue;
                    }
                    // run_status and status_message are required. If either is missing, the
                    // dereference throws, the outer catch runs, and hasError ends up true.
                    EpgState.runStatus = fields.run_status.booleanValue;
                    EpgState.statusMessage = fields.status_message.stringValue;
                    RebrandedAppInfoModel.Is_active_code_login activeCodeLogin = fields.is_active_code_login;
                    // Active-code login is switched on only when the flag exists and is true and
                    // the API field exists. Otherwise EpgState keeps its earlier values.
                    if (activeCodeLogin != null && fields.active_code_api_field != null && activeCodeLogin.booleanValue) {
                        EpgState.activeCodeLogin = true;
                        EpgState.activeCodeApiField = fields.active_code_api_field.stringValue;
                    }
                    // When the app is not marked running, the expiry time decides. For example,
                    // expiry 1000 ms and now 2000 ms shows the status toast and rejects the
                    // response. Expiry 3000 ms sets subscriptionActive and carries on.
                    if (!EpgState.runStatus) {
                        RebrandedAppInfoModel.Main_subscription_expire_time exp = fields.main_subscription_expire_time;
                        if (exp != null) {
                            try {
                                String time = exp.stringValue;
                                long expiryTime = new TimestampValue(time).millis;
                                long currentTime = System.currentTimeMillis();
                                if (currentTime > expiryTime) {
                                    subscriptionActive = false;
                                    // The toast is wrapped in runOnUiThread so it shows on the
                                    // main thread whichever thread delivers the response.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonMethods.showToast(context, EpgState.statusMessage);
                                        }
                                    });
                                    // app has expired
                                    hasError = true;
                                    return;
                                } else {
                                    subscriptionActive = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonMethods.showToast(context, EpgState.statusMessage);
                                }
                            });
                            hasError = true;
                            return;
                        }
                    }
                    RebrandedAppInfoModel.Portals portalData = result.fields.portals;
                    if (portalData != null) {
                        // When arrayValue.values is null, the list is not cleared and keeps any
                        // earlier entries. The size check below then decides.
                        List<RebrandedAppInfoModel.Values> portalsList = portalData.arrayValue.values;
                        if (portalsList != null) {
                            // A second run in the same process starts from an empty list.
                            portalUrls.clear();
                            for (int i = 0; i < portalsList.size(); i++) {
                                portalUrls.add(portalsList.get(i).stringValue);
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonMethods.showToast(context, getString(R.string.portalFetchError));
                            }
                        });
                        hasError = true;
                        return;
                    }
                    // Covers both an empty portals array and a list that was never filled. Without
                    // at least one portal URL the response is rejected.
                    if (portalUrls.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonMethods.showToast(context, getString(R.string.portalFetchError));
                            }
                        });
                        hasError = true;
                        return;
                    }
                    // The version code arrives as a string integerValue. A missing value or a
                    // non-numeric string throws into the catch and marks an error.
                    EpgState.versionCode = Long.parseLong(result.fields.version_code.integerValue);
                    EpgState.updateLink = result.fields.update_link.stringValue;
                    String updateMessage = result.fields.update_message.stringValue;
                    // The update message is stored only when it contains a space. A single word or
                    // an empty string keeps whatever EpgState.updateMessage already held.
                    if (updateMessage.contains(" ")) {
                        EpgState.updateMessage = result.fields.update_message.stringValue;
                    }
                    EpgState.forceUpdate = result.fields.force_update.booleanValue;
                    EpgState.showContactInfo = result.fields.show_contact_info.booleanValue;
                    String devInfo = result.fields.developer_info.stringValue;
                    // The marker "rebranded" is replaced with this app's own app_name resource.
                    // Any other value, including null, is stored as it is.
                    if (devInfo != null && devInfo.equals("rebranded")) {
                        EpgState.developerInfo = context.getResources().getString(R.string.app_name);
                    } else {
                        EpgState.developerInfo = devInfo;
                    }
                    // Set only after every required field above has been read, so it marks a fully
                    // parsed document.
                    EpgState.appInfoLoaded = true;
                }
            } catch (Exception exceptionVersionCheck) {
                exceptionVersionCheck.printStackTrace();
                // A response missing a field is an error, not a half-read success.
                hasError = true;
            }
        }

        @Override
        public void onStart() {

        }

        @NonNull
        @Override
        public RequestBody getRequestBody() {
            // The request sends an empty body with no media type.
            return RequestBody.create(null, new byte[0]);
        }

        @Nullable
        @Override
        public HashMap<String, String> getHeaders() {
            // No extra request headers.
            return null;
        }
    };

    /**
     * Handles the init document fetched by fetchInitConfig. It fills the update fields of EpgState
     * and a notification message in AppFlags.
     */
    public final JsonFetchTask.Callback initFetchCallback = new JsonFetchTask.Callback() {
        // Defaults to false, so onComplete goes ahead unless a reply containing an "error" key
        // arrived. onError leaves the flag untouched.
        boolean hasError;

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Nullable
        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {
            // Unlike versionFetchCallback, hasError is checked first and isReady second. Both must
            // allow it before showVersionDialog runs.
            if (!hasError)
                if (isReady) {
                    showVersionDialog(context);
                }
        }

        @Override
        public void onError(String e) {

        }


        @Override
        public void onResponse(String json) {
            Gson parser = new Gson();
            try {
                JSONObject errorCheckOBJ = new JSONObject(json);
                if (errorCheckOBJ.has("error")) {
                    hasError = true;
                } else {
                    // The flag is cleared before parsing. Exceptions in the parse are swallowed by
                    // the empty catch, so the flag stays false.
                    hasError = false;
                    InitFetchModel result = parser.fromJson(json, InitFetchModel.class);
                    EpgState.versionCode = Long.parseLong(result.fields.version_code.integerValue);
                    EpgState.forceUpdate = result.fields.force_update.booleanValue;
                    EpgState.updateLink = result.fields.update_link.stringValue;
                    EpgState.updateMessage = result.fields.update_message.stringValue;
                    String notificationTitle = result.fields.notification_title.stringValue;
                    AppFlags.notificationMessage = result.fields.notification_description.stringValue;
                    long notificationCode = Long.parseLong(result.fields.notification_code.integerValue);
                    boolean showNotifications = result.fields.show_notification.booleanValue;
                    // The notification text is shown as a toast on the main thread only when it is
                    // not empty.
                    if (!AppFlags.notificationMessage.isEmpty()) {
                        runOnUiThread(() -> {
                            CommonMethods.showToast(context, AppFlags.notificationMessage);
                        });
                    }
                }
            } catch (Exception versionCheckException) {
            }
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Compares the remote versionCode with 21, the same value this method stores as the last
     * changelog version shown. For example, a remote 22 opens the update dialog, while 21 or lower
     * leads to the changelog or to routing.
     */
    public static void showVersionDialog(SplashActivity context) {
        if (EpgState.versionCode > 21) {
            Dialog versionDialog = new Dialog(context.context, R.style.CustomDialogTheme);
            // The dialog cannot be cancelled. With forceUpdate set, the Later button is hidden, so
            // Update is the only way out.
            versionDialog.setCancelable(false);
            versionDialog.setContentView(R.layout.say_zapp_version_check);

            TextView forceUpdateText = versionDialog.findViewById(R.id.dialog_message);
            TextView laterButton = versionDialog.findViewById(R.id.later);
            TextView update = versionDialog.findViewById(R.id.update);

            // One UpdateDialogHandler serves both buttons. Each listener also receives the dialog
            // itself.
            UpdateDialogHandler updateHandler = new UpdateDialogHandler(context);

            forceUpdateText.setText(EpgState.updateMessage);
            laterButton.setVisibility(EpgState.forceUpdate ? View.GONE : View.VISIBLE);
            laterButton.setOnClickListener(new LaterClickListener(updateHandler, versionDialog));
            update.setOnClickListener(new UpdateClickListener(updateHandler, versionDialog));

            versionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            versionDialog.show();
        } else {
            // The changelog appears at most once per stored value. A fresh install reads 0, shows
            // it and stores 21, and the next launch reads 21 and routes straight on. Region flavor
            // NeutroP2PFlavor never shows it.
            SharedPreferences prefs = context.getSharedPreferences("neutro_version_check", Context.MODE_PRIVATE);
            if (21 > prefs.getInt("version_code", 0) && !"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.regionFlavor)) {
                // The value is written before the dialog is shown, so closing the changelog
                // without pressing OK still counts as seen.
                prefs.edit().putInt("version_code", 21).apply();
                String[] changeV36 = {
                        "Movies/Series trailer bug fixed",
                        "Better login experience"
                };
                String[] changeLogsV35 = {
                        "Ability to switch between multiple portals added.",
                        "Completely Functional with smartphone and tablets, scrolling issue fixed",
                        "Label to remind the last watched episode of a series added.",
                        "Show menu on back button and the exit functionality added",
                        "EPG workaround and fix added",
                        "More stable app"
                };
                String[] changeV30 = {
                        "Auto Resume where left, Added for Movies",
                        "For Series Episodes, auto resume is available now",
                        "Ratings Added in Movies and Series Posters",
                        "App Improved for fast Zapping",
                        "Faster Categories Navigation",
                        "Android 11 External Player Issues Fixed",
                        "UP/Down Navigation Buttons Simplified",
                        "OSD Timing is improved to 8 seconds due to reading issue"
                };
                String[] changeV29 = {
                        "OSD Screen Remove (Automatic hide programme info) added with 5 seconds time.",
                        "EPG processing before entering in the app to get it instantly",
                        "Recently Added category for VOD available by default.",
                        "Aspect Ratio Added to Resize the screen while playing a video",
                        "History clear and channels issue fixed",
                        "Episodes Thumbnail image resolution fixed",
                        "VOD Transparent UI Added",
                        "App hang on Live TV start fixed",
                        "German, French and Other languages support added",
                        "VLC Player library updated for better playback",
                        "Preview Mode Group Title Fixed",
                        "Trailer Issue Fix"
                };
                String[] changeV28 = {
                        "Added Support for Android 12."
                };
                String[] changeV218 = {
                        "Now you can select separate players for Live TV, Movies/Series and Catchups from Settings > Player Setting.",
                        "'Recently Added' categories available for Movies and TV Series.",
                        "App is available in multiple languages. Go to Setting > Language Settings to change the language."
                };
                // Entries 0 and 2 are empty placeholders. They are filled only for app flavor
                // NeutroP2PFlavor, and stay as empty lines otherwise.
                String[] changeLogsV4 = {
                        "",
                        "ExoPlayer Added as another internal player (Activate it using Settings>General Setting or by default the VLC player is already being used internally)",
                        "",
                        "Catchup Added(Access by main menu)",
                        "Channel changing is now possible by just UP/DOWN navigation buttons if your remote doesn't gave channel up/channel down buttons",
                        "Dialog to prevent accidental exit added",
                        "Subtitles issue in some devices will be fixed with Exo Player active",
                        "EPG loading issue fixed",
                        "EPG Timing issue fixed",
                        "EPG Single navigation issue fixed",
                        "Expiry date issue fixed",
                        "Searching issue fixed",
                        "Minor UI changes",
                        "Data refreshing issues fixed",
                        "Multiscreen Dialog closing issues fixed",
                        "24 hour timing epg issue fixed"
                };
                if ("NeutroP2PFlavor".equals(BuildFlavor.appFlavor)) {
                    changeLogsV4[0] = "Lumo Stream Box v4.0 is a completely free IPTV player (For Android TV/Boxes/Firesticks etc) where you can add any portal and enjoy it now";
                    changeLogsV4[2] = "Now you can enjoy Lumo Stream Box with free of cost by adding your own portal";
                }
                // Entries are added newest first, and the adapter keeps this order top to bottom.
                ArrayList<ChangelogEntry> logsList = new ArrayList<>();
                logsList.add(new ChangelogEntry("6.1", changeV36));
                logsList.add(new ChangelogEntry("6.0", changeLogsV35));
                logsList.add(new ChangelogEntry("5.5", changeV30));
                logsList.add(new ChangelogEntry("5.0", changeV29));
                logsList.add(new ChangelogEntry("4.6", changeV28));
                logsList.add(new ChangelogEntry("4.5", changeV218));
                logsList.add(new ChangelogEntry("4.0", changeLogsV4));
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.update_changelog_recycler, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                RecyclerView changeLogsRecycler = dialogView.findViewById(R.id.update_available_dialog_recycler_view_change_logs);
                // Adapter and layout manager both use the builder's themed context, so the rows
                // match the dialog theme.
                ChangelogAdapter adapter = new ChangelogAdapter(builder.getContext(), logsList);
                changeLogsRecycler.setAdapter(adapter);
                changeLogsRecycler.setLayoutManager(new LinearLayoutManager(builder.getContext()));
                String title = "";
                if ("NeutroP2PFlavor".equals(BuildFlavor.appFlavor)) {
                    title = String.format("What's New (Lumo Stream Box v%s)", "6.0.856.21");
                } else {
                    title = String.format("What's New (v%s)", "6.0.856.21");
                }
                // The OK listener gets the preferences and 21. The dismiss listener gets only the
                // activity.
                builder.setView(dialogView).setTitle(title).setPositiveButton("OK", new ChangelogOkListener(context, prefs, 21))
                        .setOnDismissListener(new ChangelogDismissListener(context));
                builder.create().show();

            } else {
                // Reached when there is no newer remote version and no changelog to show.
                context.routeToNextScreen();
            }
        }
    }

    /**
     * Builds the downloader for an APK at url and stores it on the activity.
     * onRequestPermissionsResult can then find it and start the download once permission is
     * granted.
     */
    public static void startApkDownload(SplashActivity context, String url) {
        context.apkDownloader = new FileDownloader(context.context,
                url,
                true,
                true,
                false,
                null,
                0,
                "APK",
                new ApkDownloadListener(context)
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Check if it is APK Downloader
        FileDownloader apkDownloader = this.apkDownloader;
        if (apkDownloader != null) {
            if (requestCode == FileDownloader.PERMISSION_REQUEST) {
                int i = 0;
                // Each granted entry calls startDownload. The first denied entry shows a
                // non-cancellable permission dialog and stops the loop. For example, results
                // [granted, denied] start the download once and then show the dialog.
                while (i < grantResults.length) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        apkDownloader.startDownload();
                        i++;
                        continue;
                    }
                    Context downloaderContext = apkDownloader.context;
                    PermissionDialogHandler permissionHandler = new PermissionDialogHandler(apkDownloader);
                    Dialog dialog = new Dialog(downloaderContext, R.style.CustomDialogTheme);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_permission);
                    TextView messageText = dialog.findViewById(R.id.dialog_message);
                    TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
                    TextView retryButton = dialog.findViewById(R.id.btn_ok);
                    cancelButton.setOnClickListener(new PermissionCancelClickListener(permissionHandler, dialog));
                    retryButton.setOnClickListener(new PermissionRetryClickListener(permissionHandler, dialog));
                    // The dialog fills the screen width but only as much height as its content
                    // needs.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    return;
                }
            }
        }
    }

    /**
     * Fetches the init document from the Firestore REST documents endpoint, using request code
     * 11011 and no progress bar. The response goes to initFetchCallback.
     */
    public final void fetchInitConfig() {
        new JsonFetchTask(context,
                11011,
                "https://firestore.googleapis.com/v1/projects/your-project-id/databases/(default)/documents/main_app_info/init_fetch",
                null,
                initFetchCallback
        ).execute();
    }

    public final void routeToNextScreen() {
        //Checking if this was its first launch and accordingly making just launched event
        long value = AppSettings.getInstance().getPreferences().preferences.getLong("flt", -1L);
        if (value == -1) {
            String param = "NeutroP2PFlavor:" + context.getString(R.string.app_name);
            // The analytics event is sent only when analytics is enabled. The debug log line needs
            // logEnabled as well.
            if (Analytics.isEnabled()) {
                if (Analytics.logEnabled) Log.d("BF/JustLaunched", (param == null) ? "" : param);
                AnalyticsTracker tracker = Analytics.tracker;
                tracker.sendEvent(tracker.prepareEvent(tracker.createEvent(AnalyticsEvent.Category.GENERAL, "JustLaunched", param)));
            }
            // This event goes through CommonMethods and does not depend on the Analytics checks
            // above.
            CommonMethods.sendEvent(context, "JustLaunched", null);
            PreferencesEditor launchPrefs = AppSettings.getInstance().getPreferences();
            launchPrefs.editor.putLong("flt", System.currentTimeMillis());
            launchPrefs.editor.commit();
            // For region flavor NeutroP2PFlavor, the first launch stores French as the language
            // code and applies it as the locale right away.
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.regionFlavor)) {
                PreferencesEditor languagePrefs = AppSettings.getInstance().getPreferences();
                languagePrefs.editor.putString("key_language_code", "fr");
                languagePrefs.editor.commit();
                LocaleManager.getInstance().setLocale(context, "fr");
            }
        }
        // The main screen opens when the app is marked running, for either NeutroP2PFlavor flavor
        // check, or when the subscription is still active. The splash then finishes.
        if (EpgState.runStatus || "NeutroP2PFlavor".equals(BuildFlavor.appFlavor) ||  "NeutroP2PFlavor".equals(BuildFlavor.brandFlavor) ||  subscriptionActive ) {
            startActivity(new Intent(context, MainActivity2.class));
            context.finish();
        } else {
            // An empty status message falls back to the errorFetchExpiry resource. In this branch
            // the splash stays open behind the toast.
            String errMsg = EpgState.statusMessage.equals("") ? getString(R.string.errorFetchExpiry) : EpgState.statusMessage;
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either of these request codes, starts a fresh splash and finishes this one, so the
        // whole startup sequence runs again.
        if(requestCode == 1101 || requestCode == 1102){
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        }
    }

}
