/*
 * Lets a user add a portal by entering a name, URL, username and password, then logs in by sending
 * those credentials as query parameters to the portal's player_api.php through a JsonFetchTask.
 * The loginCallback object parses the reply's user_info block, and when the account status reads
 * Active it saves the account through saveProfile. saveProfile writes a PortalInfo row first and
 * then stores the account details under that row's id. validate fills the activity's credential
 * fields before the request starts, and saveProfile reads them after the reply arrives. When the
 * request ends, onFinish either opens the portal list or restores the login controls and shows an
 * error toast.
 */
package com.evrevan.player.rebrands.portal;

import app.event.AppFlags;
import app.event.BaseActivity;
import app.event.BuildFlavor;
import app.event.JsonFetchTask;
import app.event.PortalInfo;
import app.event.AccountInfo;
import app.event.StatusUtil;
import app.event.StringHelper;
import app.event.AppDatabase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;
import com.evrevan.player.rebrands.AppSettings;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class PortalLoginActivity extends BaseActivity implements View.OnClickListener {

    public static final int defaultFlag = 0;
    /**
     * Codes returned by inputValidationStatus; only one failure is reported at a time, checked in
     * the order name, username, password, URL.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILED_NAME = 1;
    private static final int STATUS_FAILED_USERNAME = 2;
    private static final int STATUS_FAILED_PASSWORD = 3;
    private static final int STATUS_FAILED_PORTAL = 4;
    /**
     * Holds the one in-flight login request so onBackPressed can cancel it; each new login
     * overwrites slot 0.
     */
    public final AsyncTask[] runningTasks = new AsyncTask[1];
    public EditText portalNameField, portalUrlField, passwordField, usernameField;
    /**
     * Snapshot of the form taken by validate and read later by saveProfile, so these must be set
     * before the callback stores a profile.
     */
    public String portalName, portalUrl, password, username, streamMode, recordMode, lockMode;
    public TextView loginButton, clearDataButton, versionLabel, exitButton;
    public LinearLayout resultLayout;
    public ProgressBar loadingBar, loginProgressBar;
    public FrameLayout overlayContainer;
    public ImageView closeButton;
    public Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portal_activity);
        appContext = PortalLoginActivity.this;
        ButterKnife.bind(this);

        // initializing components

        closeButton = findViewById(R.id.close);
        TextView loginTitleLabel = findViewById(R.id.login_title);
        portalNameField = findViewById(R.id.portal_name);
        portalUrlField = findViewById(R.id.portal);
        loginButton = findViewById(R.id.login);
        clearDataButton = findViewById(R.id.clear_data_btn);
        versionLabel = findViewById(R.id.version_label);
        LinearLayout loginContainer = findViewById(R.id.login_container);
        loadingBar = findViewById(R.id.loading);
        exitButton = findViewById(R.id.exit);
        passwordField = findViewById(R.id.password);
        usernameField = findViewById(R.id.username);
        loginProgressBar = findViewById(R.id.loginLoading);
        overlayContainer = findViewById(R.id.overlay_container);
        resultLayout = findViewById(R.id.result);

        // click callbacks for components
        loginButton.setOnClickListener(this);
        clearDataButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        usernameField.setHint("Enter Username");
        passwordField.setHint("Enter Password");
        portalUrlField.setHint("http://www.example.com:8080");
        portalNameField.setHint("Portal A");
        portalNameField.requestFocus();

        versionLabel.setText(String.format("V: %s", "6.0.856.21"));
    }

    /**
     * Runs from the login button: on valid input it normalises the URL, copies the form into
     * fields and starts the login request; otherwise only the first empty field gets an error
     * mark.
     */
    private void validate() {
        String url = null;

        // input validations and configuring url before api request
        int inputStat = inputValidationStatus();
        if (STATUS_SUCCESS == inputStat) {
            url = portalUrlField.getText().toString().trim();
            if (!url.contains("http://") && !url.contains("https://")) {
                url = StringHelper.concat("http://", url);
            }
            portalName = portalNameField.getText().toString().trim();
            portalUrl = url;
            // Unlike name and URL, the credentials are not trimmed, so leading or trailing spaces
            // are sent as typed.
            username = usernameField.getText().toString();
            password = passwordField.getText().toString();
            // Every portal added here starts with these modes; saveProfile copies them into the
            // stored PortalInfo.
            streamMode = "Normal";
            recordMode = "None";
            lockMode = "OFF";
            // authorizing user
            StringBuilder urlBuilder = new StringBuilder();
            StringHelper.appendUrl(urlBuilder, portalUrl, "/player_api.php?", "username=");
            // Credentials are URI-encoded so characters such as & or spaces cannot break the
            // query, e.g. the username a&b is sent as a%26b.
            urlBuilder.append(Uri.encode(username)).append("&password=").append(Uri.encode(password));
            // The task is kept in runningTasks so Back can cancel it; its outcome is delivered to
            // loginCallback.
            runningTasks[0] = new JsonFetchTask(appContext, 11011,
                    urlBuilder.toString(), null, loginCallback).execute();
        } else {
            switch (inputStat) {
                case STATUS_FAILED_NAME:
                    portalNameField.setError(appContext.getString(R.string.portal_name_mandated));
                    break;
                case STATUS_FAILED_USERNAME:
                    usernameField.setError(appContext.getString(R.string.username_mandated));
                    break;
                case STATUS_FAILED_PASSWORD:
                    passwordField.setError(appContext.getString(R.string.password_mandated));
                    break;
                case STATUS_FAILED_PORTAL:
                    portalUrlField.setError(appContext.getString(R.string.portal_url_mandated));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses trimmed lengths, so a field holding only spaces counts as empty; returns STATUS_SUCCESS
     * only when all four fields have text.
     */
    private int inputValidationStatus() {
        int loginStat = STATUS_SUCCESS;
        if (StringHelper.trimmedLength(portalNameField) <= 0) {
            loginStat = STATUS_FAILED_NAME;
        } else if (StringHelper.trimmedLength(usernameField) <= 0) {
            loginStat = STATUS_FAILED_USERNAME;
        } else if (StringHelper.trimmedLength(passwordField) <= 0) {
            loginStat = STATUS_FAILED_PASSWORD;
        } else if (StringHelper.trimmedLength(portalUrlField) <= 0) {
            loginStat = STATUS_FAILED_PORTAL;
        }
        return loginStat;
    }

    @Override
    public void onBackPressed() {
        // When the overlay is showing, Back only hides it; otherwise it cancels a running login
        // and leaves the screen.
        if (overlayContainer.getVisibility() != View.VISIBLE) {
            for (int i = 0; i < runningTasks.length; i++) {
                // Null slots and tasks that are no longer running are skipped.
                if (runningTasks[i] != null && runningTasks[i].getStatus() == AsyncTask.Status.RUNNING) {
                    runningTasks[i].cancel(true);
                }
            }
            super.onBackPressed();
        } else {
            overlayContainer.setVisibility(View.GONE);
        }
    }

    /**
     * onResult sets loggedIn and status, and onFinish reads loggedIn to decide between opening the
     * portal list and showing the invalid-subscription toast.
     */
    public JsonFetchTask.Callback loginCallback = new JsonFetchTask.Callback() {

        boolean loggedIn = false;
        String status = "";

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getExtra() {
            return null;
        }

        @Override
        public void onStart() {
            // The login button is hidden while the request runs, so it cannot be tapped a second
            // time.
            loginButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String msg) {
            // Restores the form so the user can retry, and shows the task's message text.
            resultLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            loginProgressBar.setVisibility(View.GONE);
            loginButton.requestFocus();
            Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResult(String json) {
            // A null body, a reply without user_info or status, or malformed JSON all leave
            // loggedIn false, so onFinish reports an invalid subscription.
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("user_info")) {
                        JSONObject userInfo = jsonObject.getJSONObject("user_info");
                        if (userInfo.has("status")) {
                            AccountInfo accountInfo = new AccountInfo();
                            if (userInfo.has("username")) {
                                accountInfo.username = userInfo.getString("username");
                            }
                            if (userInfo.has("status")) {
                                // status is read only when it is a JSON string; any other type
                                // leaves accountInfo.status unset.
                                if (userInfo.get("status") instanceof String) {
                                    status = userInfo.getString("status");
                                    accountInfo.status = userInfo.getString("status");
                                }
                            }
                            if (userInfo.has("exp_date")) {
                                // A JSON null exp_date reads back here as the text null and is
                                // left unset.
                                if (!userInfo.getString("exp_date").equalsIgnoreCase("null")) {
                                    accountInfo.expDate = userInfo.getString("exp_date");
                                }
                            }
                            if (userInfo.has("is_trial")) {
                                // An is_trial value of 0 maps to No; any other value, e.g. 1, maps
                                // to Yes.
                                accountInfo.isTrial = userInfo.getString("is_trial").equalsIgnoreCase("0") ? "No" : "Yes";
                            }
                            if (userInfo.has("active_cons")) {
                                accountInfo.activeConnections = userInfo.getString("active_cons");
                            }
                            if (userInfo.has("created_at")) {
                                accountInfo.createdAt = userInfo.getString("created_at");
                            }
                            if (userInfo.has("max_connections")) {
                                accountInfo.maxConnections = userInfo.getString("max_connections");
                            }
                            if (userInfo.has("allowed_output_formats")) {
                                if ((userInfo.get("allowed_output_formats") instanceof JSONArray)) {
                                    // The formats array is stored as its JSON text, e.g.
                                    // ["m3u8","ts"].
                                    accountInfo.allowedOutputFormats = String.valueOf(userInfo.getJSONArray("allowed_output_formats"));
                                }
                            }
                            // The comparison ignores case, so ACTIVE also passes; only then is the
                            // expiry published in AppFlags and the profile saved.
                            if (status.equalsIgnoreCase("Active")) {
                                loggedIn = true;
                                AppFlags.expirationTimestamp = accountInfo.expDate;
                                saveProfile(PortalLoginActivity.this, accountInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {

            if (loggedIn) {
                // Even after a successful login, the portal list opens only when the app_name
                // string has 10 characters or the launch count is below the stored threshold;
                // otherwise the old-version toast is shown.
                if (appContext.getResources().getString(R.string.app_name).length() == 10 || AppSettings.getInstance().getPreferences().getLaunchCount() < AppSettings.getInstance().getPreferences().getLaunchThreshold()) {

                    // RINT becomes true only when the key from StatusUtil is exactly 10 characters
                    // long, and it is set before the portal list opens.
                    UtilMethodsV.RINT = 10 == StatusUtil.getLicenseKey(appContext).length();
                    Intent homeIntent = new Intent(appContext, PortalListActivity.class);
                    startActivity(homeIntent);
                    // Finishing removes this screen, so Back from the portal list does not return
                    // to the login form.
                    finish();
                } else {
                    Toast.makeText(appContext, getString(R.string.old_version), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Restores the form and shows the invalid-subscription message when no Active
                // account was found.
                resultLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                loginProgressBar.setVisibility(View.GONE);
                Toast.makeText(appContext, appContext.getString(R.string.invalid_subs), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Inserts the portal first and then looks up its id by name and URL to link the account info,
     * so the insert must run before the lookup.
     */
    public static void saveProfile(PortalLoginActivity activity, AccountInfo profile) {

        PortalInfo portal = new PortalInfo();
        portal.connectionName = activity.portalName;
        portal.domainUrl = activity.portalUrl;
        portal.username = activity.username;
        portal.password = activity.password;
        // The token is the result of the native S method applied to BuildFlavor.code.
        portal.token = activity.S(BuildFlavor.code);
        portal.streamMode = activity.streamMode;
        portal.recordMode = activity.recordMode;
        portal.lockMode = activity.lockMode;
        // Saved portals start logged out with an empty note.
        portal.loggedIn = false;
        portal.note = "";
        AppDatabase.getInstance(activity.appContext).database.getPortalInfoDao().insert(portal);

        profile.portalId = AppDatabase.getInstance(activity.appContext).getPortalId(activity.portalName, activity.portalUrl);
        AppDatabase.getInstance(activity.appContext).saveAccountInfo(profile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            validate();
        } else if (v.getId() == R.id.clear_data_btn) {
            try {
                ((ActivityManager) Objects.requireNonNull(appContext.getSystemService(ACTIVITY_SERVICE))).clearApplicationUserData();
            }catch(Exception e){

            }
        } else if (v.getId() == R.id.exit) {
            ((Activity) appContext).finishAffinity();
        } else if (v.getId() == R.id.close) {
            // With the overlay showing, close only hides it; otherwise it acts like Back.
            if (overlayContainer.getVisibility() == View.VISIBLE) {
                overlayContainer.setVisibility(View.GONE);
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Native method; its only use here is building the portal token in saveProfile.
     */
    public native String S(String s);
}
