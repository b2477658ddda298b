/*
 * Drives a login screen that turns either typed portal credentials or an activation code into a
 * checked account, then opens the next screen with a PortalInfo. onCreate wires the views, reads
 * build-flavor switches to pick which inputs show, and may start a login by itself. A connect
 * click builds a player_api.php URL from portalUrls at domainIndex and runs JsonFetchTask with
 * accountStatusCallback. On an "Active" status that callback stores the portal and account rows
 * and moves on; on an error or any other status it advances domainIndex and retries the next URL
 * until the list runs out. The activation path sends the code to activationCodeCallback, which on
 * success copies the returned credentials into username and password and starts the same status
 * chain, so both paths share domainIndex, username, password, portalModel and connectReady.
 */
package com.evrevan.player.rebrands.portal;

import app.event.AccountInfo;
import app.event.AppDatabase;
import app.event.AppFlags;
import app.event.BaseActivity;
import app.event.BuildFlavor;
import app.event.EpgState;
import app.event.FirstOptionClickListener;
import app.event.JsonFetchTask;
import app.event.LoginCheckListener;
import app.event.PortalFetchTask;
import app.event.PortalInfo;
import app.event.SecondOptionClickListener;
import app.event.StatusUtil;
import app.event.StringHelper;

import android.net.Uri;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.special_views.InfoLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves every view registered in onCreate, and the two callback fields carry
 * network results back into the activity's fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_portal_url)
    public EditText et_portal_url;

    @BindView(R.id.ll_portal_url)
    public LinearLayout ll_portal_url;

    @BindView(R.id.et_username)
    public EditText et_username;

    @BindView(R.id.et_password)
    public EditText et_password;

    @BindView(R.id.et_connection_name)
    public EditText et_connection_name;

    @BindView(R.id.linear_username)
    public LinearLayout linear_username;

    @BindView(R.id.linear_password)
    public LinearLayout linear_password;

    @BindView(R.id.linear_epg_mode)
    public LinearLayout linear_epg_mode;

    @BindView(R.id.linear_epg_offset)
    public LinearLayout linear_epg_offset;

    @BindView(R.id.linear_group_numbering)
    public LinearLayout linear_group_numbering;

    @BindView(R.id.ll_portal_nickname)
    public LinearLayout ll_portal_nickname;

    @BindView(R.id.text_show_active_code_login_view)
    public TextView text_show_active_code_login_view;

    @BindView(R.id.text_clear_data)
    public TextView text_clear_data;

    @BindView(R.id.text_show_username_password_ui)
    public TextView text_show_username_password_ui;

    @BindView(R.id.text_version_code_back)
    public LinearLayout text_version_code_back;

    @BindView(R.id.text_version_name)
    public TextView text_version_name;

    /**
     * Unlike the bound fields above, this and the fields below get their views through
     * findViewById in onCreate, so they stay null until then.
     */
    public ProgressBar connectProgress;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.iv_back)
    public ImageView iv_back;

    @BindView(R.id.login_checkbox)
    public CheckBox login_checkbox;

    @BindView(R.id.text_connect)
    public TextView text_connect;

    @BindView(R.id.text_exit_app)
    public TextView text_exit_app;

    @BindView(R.id.tv_disclaimer)
    public TextView tv_disclaimer;

    @BindView(R.id.tv_username)
    public TextView tv_username;

    @BindView(R.id.tv_epg_mode)
    public TextView tv_epg_mode;

    @BindView(R.id.tv_epg_offset)
    public TextView tv_epg_offset;

    @BindView(R.id.tv_group_numbering)
    public TextView tv_group_numbering;

    public TextView textShowOverlay;
    public FrameLayout exitOverlay;
    public LinearLayout connectLayout;
    public InfoLayout infoLayout;
    public TextView titleText;
    public LinearLayout credentialsLayout;
    public EditText activeCodeInput;
    public EditText pinInput;
    public LinearLayout activeCodeLayout;
    public LinearLayout pinLayout;
    public ProgressBar activationProgress;
    public TextView submitButton;

    /**
     * Set to this activity in onCreate; the callbacks use it for toasts, database access and new
     * fetch tasks.
     */
    public Context context;
    /**
     * These input fields are copied from the form when a login starts and are read later by
     * createPortalModel, so they must be filled before an active response arrives.
     */
    public String epgOffset;
    public String epgMode;
    public String savedPassword;
    public String savedUsername;
    public String groupNumbering;
    public String username;
    public String password;
    public String connectionName;
    /**
     * Stays null until the first active response builds and inserts a portal row; it then carries
     * the row id in uid, and later responses update that row instead of inserting another.
     */
    public PortalInfo portalModel;

    /**
     * Checked after an active account: when true the flow opens PlaylistLoadActivity, and goNext
     * also uses it to pick PlaylistLoadActivity over LivePlayerActivity. Every final-failure
     * branch sets it back to true.
     */
    public boolean connectReady = true;
    /**
     * When true, an active account shows the update-required toast and goes through goNext instead
     * of opening the playlist screen directly.
     */
    public boolean updateRequired = false;
    /**
     * Static, so every instance shares it; onCreate copies it from SplashActivity.portalUrls. The
     * entries are base URLs tried in order, one per failed attempt.
     */
    public static List<String> portalUrls;
    /**
     * Position in portalUrls of the portal being tried. Each new login sets it to 0, and each
     * error or inactive answer adds one, so with three URLs the attempts use 0, 1, 2 and then
     * stop.
     */
    public int domainIndex = 0;
    /**
     * Holds the newest error text so the toast shown after the last portal fails reports that
     * final error.
     */
    public String lastError = "";

    /**
     * Handles every account-status reply. The same object is passed to each retry, so its isActive
     * and status fields keep their values from one request to the next; nothing in the shown code
     * resets them.
     */
    public JsonFetchTask.Callback accountStatusCallback = new JsonFetchTask.Callback() {
        public boolean isActive = false;
        public String status = "";

        @Override
        public void onPreExecute() {
            Log.d("checkAccountStatus", "onPreExecute");
            text_connect.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers and no request body are supplied for the status request.
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            Log.d("checkAccountStatus", "parseJson");
            // A null response changes nothing here, so onSuccess decides using whatever isActive
            // already holds.
            if (response != null) {
                Log.d("checkAccountStatus", "parseJson" + ":" + response.length());
                try {
                    JSONObject json = new JSONObject(response);
                    // Nothing is stored unless the reply has a user_info object that itself has a
                    // status key.
                    if (json.has("user_info")) {
                        JSONObject userInfo = json.getJSONObject("user_info");
                        if (userInfo.has("status")) {
                            AccountInfo info = new AccountInfo();
                            if (userInfo.has("username"))
                                info.username = userInfo.getString("username");
                            // Status is copied only when it is a JSON string, so a numeric status
                            // leaves both status and info.status as they were.
                            if (userInfo.has("status") && userInfo.get("status") instanceof String) {
                                status = userInfo.getString("status");
                                info.status = userInfo.getString("status");
                            }
                            // The literal text "null" is skipped so expDate stays unset instead of
                            // holding that word.
                            if (userInfo.has("exp_date") && !userInfo.getString("exp_date").equalsIgnoreCase("null"))
                                info.expDate = userInfo.getString("exp_date");
                            // Maps the trial flag to a label: "0" gives "No" and any other value,
                            // such as "1", gives "Yes".
                            if (userInfo.has("is_trial"))
                                info.isTrial = userInfo.getString("is_trial").equalsIgnoreCase("0") ? "No" : "Yes";
                            if (userInfo.has("active_cons"))
                                info.activeConnections = userInfo.getString("active_cons");
                            if (userInfo.has("created_at"))
                                info.createdAt = userInfo.getString("created_at");
                            if (userInfo.has("max_connections"))
                                info.maxConnections = userInfo.getString("max_connections");
                            // The formats array is stored as its JSON text, so an array of two
                            // names becomes one string with brackets and quotes.
                            if (userInfo.has("allowed_output_formats") && userInfo.get("allowed_output_formats") instanceof JSONArray)
                                info.allowedOutputFormats = String.valueOf(userInfo.getJSONArray("allowed_output_formats"));
                            // Only a status equal to "Active", ignoring case, marks the account
                            // active and saves anything to the database.
                            if (status.equalsIgnoreCase("Active")) {
                                isActive = true;
                                AppFlags.expirationTimestamp = info.expDate;
                                // First active login: the model is built from the form fields and
                                // the current portal URL, inserted, then its id is read back by
                                // name and domain. The insert must come first, because the lookup
                                // finds the row it created; the id then links the account info to
                                // the portal.
                                if (portalModel == null) {
                                    Log.d("directModel", "dummy_null");
                                    portalModel = createPortalModel(LoginActivity.this);
                                    AppDatabase.getInstance(context).database.getPortalInfoDao().insert(portalModel);
                                    long connectionId = AppDatabase.getInstance(context).getPortalId(portalModel.connectionName, portalModel.domainUrl);
                                    Log.d("response_connectionId", String.valueOf(connectionId));
                                    info.portalId = connectionId;
                                    portalModel.uid = connectionId;
                                    AppDatabase.getInstance(context).saveAccountInfo(info);
                                } else {
                                    // A model already exists, so the account info for its uid is
                                    // updated instead of inserting another portal row.
                                    Log.d("updateXstreamUserInfo", "ForUid:" + portalModel.uid);
                                    AppDatabase.getInstance(context).updateAccountInfo(info, portalModel.uid);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; onSuccess still runs on isActive as it
                    // stood before.
                    Log.d("JSONException:AC Req", String.valueOf(e));
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String error) {
            lastError = error;
            Log.d("checkAccountStatus", "onError:" + error);
            domainIndex++;
            if (portalUrls != null && domainIndex < portalUrls.size()) {
                Log.d("checkAccountStatus", "onError: Inside currentDomainCount < portalsFromSplashActivity.size()");
                // When username was never set but a model exists, its stored credentials are
                // reused so the retry URL is complete.
                if (portalModel != null && username == null) {
                    username = portalModel.username;
                    password = portalModel.password;
                }
                StringBuilder builder = new StringBuilder();
                StringHelper.appendUrl(builder, portalUrls.get(domainIndex), "/player_api.php?", "username=");
                // Username and password are URL-encoded so characters like & or spaces cannot
                // break the query string.
                String url = builder.append(Uri.encode(username)).append("&password=").append(Uri.encode(password)).toString();
                // The log keeps only the part before "&password=", so the password does not reach
                // the log.
                Log.d("UrlAfterOnError", url.substring(0, url.indexOf("&password=")));
                // The same callback is passed again, so this retry's outcome re-enters onError or
                // onSuccess with the advanced domainIndex.
                new JsonFetchTask(context, 11011, url, null, LoginActivity.this.accountStatusCallback).execute();
            } else {
                // Every portal has failed. The connect controls and the activation button are both
                // restored, since this callback also finishes an activation-code login.
                Log.d("checkAccountStatus", "onError: Final Else:" + error);
                connectReady = true;
                connectLayout.setVisibility(View.VISIBLE);
                text_connect.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this.context, lastError, Toast.LENGTH_LONG).show();
                activationProgress.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess() {
            Log.d("checkAccountStatus", "onSuccess");
            if (isActive) {
                Log.d("checkAccountStatus", "onSuccess:Inside isActive");
                Log.d("CurrentDomainCount", String.valueOf(domainIndex));
                // Sets the shared RINT flag to whether the licence key from StatusUtil has exactly
                // 10 characters, before the next screen starts.
                UtilMethodsV.RINT = StatusUtil.getLicenseKey(context).length() == 10;
                Log.d("goNext: Final Model: ", String.valueOf(portalModel));
                // Three outcomes: connectReady with no update needed opens PlaylistLoadActivity
                // and returns; connectReady with an update needed shows a toast and then calls
                // goNext; otherwise goNext is called directly.
                if (connectReady) {
                    if (!updateRequired) {
                        Log.d("update_was_required", "yes");
                        Intent intent = new Intent(context, PlaylistLoadActivity.class);
                        // The model is passed as an extra under "portalInfoModel", which goNext
                        // also uses.
                        intent.putExtra("portalInfoModel", portalModel);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    Log.d("isUpdateRequire", "dueToDuration");
                    Toast.makeText(getApplicationContext(), getString(R.string.update_data_required), Toast.LENGTH_LONG).show();
                }
                goNext();
            } else {
                Log.d("checkAccountStatus", "onSuccess:Inside else+Domain++");
                // Status was not Active, or no status was parsed, so the next portal URL is tried,
                // if one is left.
                domainIndex++;
                if (portalUrls != null && domainIndex < portalUrls.size()) {
                    Log.d("checkAccountStatus", "onSuccess:Inside else>> currentDomainCount less than total portals");
                    if (portalModel != null && username == null) {
                        username = portalModel.username;
                        password = portalModel.password;
                    }
                    StringBuilder builder = new StringBuilder();
                    StringHelper.appendUrl(builder, portalUrls.get(domainIndex), "/player_api.php?", "username=");
                    String url = builder.append(Uri.encode(username)).append("&password=").append(Uri.encode(password)).toString();
                    Log.d("onSuccess", StringHelper.builder("Checking domain").append(portalUrls.get(domainIndex)).toString());
                    Log.d("onSuccess Checking...", url.substring(0, url.indexOf("&password=")));
                    new JsonFetchTask(context, 11011, url, null, LoginActivity.this.accountStatusCallback).execute();
                } else {
                    // No portal reported an active account, so the connect controls are restored
                    // and the not-active message is shown.
                    Log.d("checkAccountStatus", "onSuccess:Inside else>> Final Else");
                    connectReady = true;
                    connectLayout.setVisibility(View.VISIBLE);
                    text_connect.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    connectProgress.setVisibility(View.GONE);
                    StringHelper.showToast(context, R.string.account_not_active, context, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onCancelled() {
            // do nothing
        }
    };

    /**
     * Handles the activation-code reply. Its username and password fields shadow the activity's
     * fields of the same names, and the parsed values move to the activity only in onSuccess.
     */
    public JsonFetchTask.Callback activationCodeCallback = new JsonFetchTask.Callback() {
        public String message;
        public String username;
        public String password;
        public String resultFlag = "";
        public String type = "";
        public String activationCode;

        @Override
        public void onPreExecute() {
            submitButton.setVisibility(View.GONE);
            activationProgress.setVisibility(View.VISIBLE);
            activationCode = activeCodeInput.getText().toString();
            // A new attempt starts without the outcome of an earlier one.
            resultFlag = "";
            type = "";
        }

        @Override
        public RequestBody getRequestBody() throws JSONException {
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeEnabled)) {
                // Unix time in whole seconds: 5,250 milliseconds becomes 5. The same value feeds
                // both the hash input and the timestamp field, so the two agree.
                long timestamp = System.currentTimeMillis() / 1000;
                JSONObject json = new JSONObject();
                String prefix = "";
                if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeEnabled))
                    prefix = "YOUR_SIGN_SECRET";
                String value = prefix + timestamp;

                String encryptedKey = "";

                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    // The sign is the MD5 of the prefix followed by the seconds as decimal text,
                    // written out as hex.
                    byte[] digest = md.digest(value.getBytes());
                    StringBuilder sb = new StringBuilder();
                    // Each byte becomes exactly two lowercase hex digits, negative bytes included,
                    // so the 16-byte digest gives a 32-character sign.
                    for (byte b : digest) {
                        sb.append(String.format("%02x", b));
                    }
                    encryptedKey = sb.toString();
                    System.out.println("MD5 hash: " + encryptedKey);
                } catch (NoSuchAlgorithmException e) {
                    System.out.println("MD5 algorithm not found");
                }

                // The body holds the sign, the timestamp as a string and the submitted code.
                json.put("sign", encryptedKey);
                json.put("timestamp", String.valueOf(timestamp));
                json.put("activation_code", activationCode);
                return RequestBody.create(MediaType.parse("application/json"), json.toString());
            }
            return null;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String result) {
            if (result != null) {
                Log.d("activationCodeJson", String.valueOf(result.length()));
                // Success here needs result to equal "success" and a logindetails object with both
                // username and password; only then is resultFlag set to "1". Each missing part
                // leaves a different message.
                if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeEnabled)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("result")) {
                            if (json.getString("result").equals("success")) {
                                if (json.has("logindetails")) {
                                    JSONObject loginDetails = json.getJSONObject("logindetails");
                                    if (loginDetails.has("username") && loginDetails.has("password")) {
                                        username = loginDetails.getString("username");
                                        password = loginDetails.getString("password");
                                        resultFlag = "1";
                                    } else {
                                        message = "No Login Details found";
                                    }
                                } else {
                                    message = "No Login Details found";
                                }
                            } else {
                                message = json.has("message") ? json.getString("message") : "Active Code Server" + " Error";
                            }
                        } else {
                            message = "Activation" + " API Issue!";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("ActCodeException", e.getLocalizedMessage() + "xx");
                    }
                } else if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.pinActivationEnabled)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("type")) {
                            type = json.getString("type");
                            switch (json.getString("type")) {
                                case "0":
                                    message = json.has("msg") ? json.getString("msg") : "Error| Code Invalid| Banned | Already Working";
                                    break;
                                case "1":
                                    message = json.has("msg") ? json.getString("msg") : "Your Active Code has been successfully activated";
                                    username = json.getString("username");
                                    password = json.getString("password");
                                    break;
                                case "2":
                                    message = json.has("msg") ? json.getString("msg") : "PIN INVALID";
                                    break;
                                default:
                                    message = "Unknown Active Code Issue";
                                    break;
                            }
                        } else {
                            message = "Activation" + " API Issue!";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("ActCodePinException", e.getLocalizedMessage() + "xx");
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("status")) {
                            resultFlag = json.getString("status");
                            switch (resultFlag) {
                                case "1":
                                    message = "Code is Activated";
                                    username = json.getString("username");
                                    password = json.getString("password");
                                    break;
                                case "0":
                                    message = "ACTIVE CODE INVALID";
                                    break;
                                default:
                                    message = "Code Blocked or Any Other Issue";
                                    break;
                            }
                        } else {
                            message = "Activation" + " API Issue!";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("ActCodePinException", e.getLocalizedMessage() + "xx");
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            activationProgress.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            if (message != null)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            Log.d("checkActivationCodePin", "onError:" + error);
        }

        @Override
        public void onSuccess() {
            Log.d("checkActivationCodePin", "onSuccess:");
            Log.d("checkActivationCodePin", "onSuccess: Toast: " + message);

            if (type.equals("1") || resultFlag.equalsIgnoreCase("1")) {
                // The qualified names are needed because this callback's own username and password
                // fields hide the activity's fields.
                LoginActivity.this.username = username;
                LoginActivity.this.password = password;
                StringBuilder builder = new StringBuilder();
                StringHelper.appendUrl(builder, portalUrls.get(domainIndex), "/player_api.php?", "username=");
                String url = builder.append(Uri.encode(username)).append("&password=").append(Uri.encode(password)).toString();
                Log.d("normalUrlAfterAC", url.substring(0, url.indexOf("&password=")));
                // From here the login continues exactly like a typed one, including the retry over
                // the other portals.
                new JsonFetchTask(context, 11011, url, null, LoginActivity.this.accountStatusCallback).execute();
            } else {
                if (message != null)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                activationProgress.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancelled() {
            // Do nothing
        }
    };


    /**
     * Builds the record that gets saved from the activity's current fields. domainUrl comes from
     * portalUrls at the current domainIndex, so the stored portal is the one that answered Active.
     */
    public static PortalInfo createPortalModel(LoginActivity activity) {
        PortalInfo portalInfo = new PortalInfo();
        portalInfo.connectionName = activity.connectionName;
        portalInfo.domainUrl = portalUrls.get(activity.domainIndex);
        portalInfo.username = activity.username;
        portalInfo.password = activity.password;
        // epgUrl comes from the native S method called with the flavor's nativeKeyName.
        portalInfo.epgUrl = activity.S(BuildFlavor.nativeKeyName);
        portalInfo.epgMode = activity.epgMode;
        portalInfo.epgOffset = activity.epgOffset;
        portalInfo.groupChannelNumbering = activity.groupNumbering;
        portalInfo.isLocked = false;
        portalInfo.note = "";
        return portalInfo;
    }

    /**
     * Either blocks the login because of the launch counter or opens the next screen with the
     * model.
     */
    public void goNext() {
        String count = context.getString(R.string.app_name);
        // Blocked only when the app-name string's length is not 10 and the launch count has
        // reached the threshold; with a count of 5 and a threshold of 5 the login is stopped.
        boolean maxTrialReached = (count.length() != 10) && AppSettings.getInstance().getPreferences().getLaunchCount() >= AppSettings.getInstance().getPreferences().getLaunchThreshold();
        if (maxTrialReached) {
            // The connect controls come back so the user is left on this screen with the toast.
            connectReady = true;
            connectLayout.setVisibility(View.VISIBLE);
            connectProgress.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.trial_limit_reached), Toast.LENGTH_LONG).show();
        } else {
            // PlaylistLoadActivity is opened when connectReady is true and LivePlayerActivity
            // otherwise. Either way a true boolean is added under the key from the native s
            // method.
            Intent intentLiveCategory = new Intent(context, LivePlayerActivity.class);
            if (connectReady) {
                intentLiveCategory = new Intent(context, PlaylistLoadActivity.class);
            }
            intentLiveCategory.putExtra(s(), true);
            intentLiveCategory.putExtra("portalInfoModel", portalModel);
            startActivity(intentLiveCategory);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back first closes the exit overlay if it is open, and only otherwise finishes
                // this activity.
                if (exitOverlay.getVisibility() == View.VISIBLE) {
                    exitOverlay.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.text_exit_app:
                ((Activity) context).finishAffinity();
                break;
            case R.id.text_clear_data:
                // Erases all of the app's stored data. Any exception, including the one from
                // requireNonNull when no service is returned, is swallowed.
                try {
                    ((ActivityManager) Objects.requireNonNull(context.getSystemService(Context.ACTIVITY_SERVICE)))
                            .clearApplicationUserData();
                } catch (Exception ignored) {
                }
                break;
            case R.id.checkbox:
                Log.d("onChecked123_", String.valueOf(login_checkbox.isChecked()));
                // The checkbox state is flipped by hand and the username and password rows follow
                // it: checked hides them and unchecked shows them.
                if (login_checkbox.isChecked()) {
                    login_checkbox.setChecked(false);
                    linear_username.setVisibility(View.GONE);
                    linear_password.setVisibility(View.GONE);
                } else {
                    login_checkbox.setChecked(true);
                    linear_username.setVisibility(View.VISIBLE);
                    linear_password.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_connect:
                // Every connect starts again from the first portal URL.
                domainIndex = 0;
                // validateInputs stops at the first empty field and marks it with an error, so no
                // request is made.
                if (validateInputs()) {
                    String domain = et_portal_url.getText().toString();
                    if (!domain.contains("http://") && !domain.contains("https://")) {
                    }
                    connectionName = et_connection_name.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    epgMode = tv_epg_mode.getText().toString();
                    epgOffset = tv_epg_offset.getText().toString();
                    groupNumbering = tv_group_numbering.getText().toString();

                    // The typed username and password are saved so onCreate can fill them in on
                    // the next launch.
                    SharedPreferences.Editor editor = getSharedPreferences("autoSavePreferences", MODE_PRIVATE).edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.apply();

                    // With no portal URLs there is nothing to try, so a toast is shown and the app
                    // restarts.
                    if (portalUrls != null && portalUrls.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        StringHelper.appendUrl(builder, portalUrls.get(domainIndex), "/player_api.php?", "username=");
                        String url = builder
                                .append(Uri.encode(username))
                                .append("&password=").append(Uri.encode(password))
                                .toString();
                        Log.d("domain_url1231_", url.substring(0, url.indexOf("&password=")));
                        new JsonFetchTask(context, 11011, url, null, LoginActivity.this.accountStatusCallback).execute();
                    } else {
                        Toast.makeText(context, R.string.no_server_portal, Toast.LENGTH_LONG).show();
                        CommonMethods.restartApp(context);
                    }
                }
                break;
            case R.id.btn_activation:
                // Code and PIN are both required only when the loginTypeEnabled flavor is off and
                // EpgState.activeCodeLogin is false; every other case needs just the code. Both
                // branches append the PIN text to the URL anyway.
                boolean skipActivation = EpgState.activeCodeLogin;
                if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.loginTypeEnabled) && !skipActivation) {
                    boolean validActivation;
                    if (StringHelper.trimmedLength(activeCodeInput) <= 0) {
                        activeCodeInput.setError(getString(R.string.enter_active_code));
                        validActivation = false;
                    } else if (StringHelper.trimmedLength(pinInput) <= 0) {
                        validActivation = false;
                        pinInput.setError(getString(R.string.enter_pin));
                    } else {
                        validActivation = true;
                    }
                    if (validActivation) {
                        connectionName = "Default";
                        domainIndex = 0;
                        // The path depends on the pinActivationEnabled flavor, and a non-empty
                        // EpgState.activeCodeApiField replaces it. With code 123 and PIN 9, the
                        // URL is the first portal's base plus
                        // "/api_activecode.php?code=123&pin=9".
                        String urlPath = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.pinActivationEnabled) ? "/check_apk.php?code=" : "/api_activecode.php?code=";
                        if (!EpgState.activeCodeApiField.isEmpty()) {
                            urlPath = EpgState.activeCodeApiField;
                        }
                        if (portalUrls != null && portalUrls.size() > 0) {
                            String url = new StringBuilder()
                                    .append(portalUrls.get(domainIndex))
                                    .append(urlPath)
                                    .append(activeCodeInput.getText().toString())
                                    .append("&pin=").append(pinInput.getText().toString())
                                    .toString();
                            Log.d("ActiveCodeUrl 0", portalUrls.get(domainIndex) + urlPath);
                            // 11011 is the request code used for the other fetches here; the
                            // activeCodeEnabled flavor switches it to POST so the signed JSON body
                            // from getRequestBody is sent.
                            int requestCode = 11011;
                            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeEnabled))
                                requestCode = JsonFetchTask.POST;
                            Log.d("ActiveCodeUrl 1", portalUrls.get(domainIndex) + urlPath);
                            new JsonFetchTask(context, requestCode, url, null, activationCodeCallback).execute();
                        } else {
                            Toast.makeText(context, R.string.no_server_portal, Toast.LENGTH_LONG).show();
                            CommonMethods.restartApp(context);
                        }
                    }
                } else {
                    // Only the code is checked here; an empty PIN leaves the URL ending in
                    // "&pin=".
                    boolean valid;
                    if (StringHelper.trimmedLength(activeCodeInput) > 0) {
                        valid = true;
                    } else {
                        activeCodeInput.setError(getString(R.string.enter_active_code));
                        valid = false;
                    }
                    if (valid) {
                        connectionName = "Default";
                        domainIndex = 0;
                        String api = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.pinActivationEnabled) ? "/check_apk.php?code=" : "/api_activecode.php?code=";
                        if (!EpgState.activeCodeApiField.isEmpty()) {
                            api = EpgState.activeCodeApiField;
                        }
                        if (portalUrls != null && portalUrls.size() > 0) {
                            String url = new StringBuilder()
                                    .append(portalUrls.get(domainIndex))
                                    .append(api)
                                    .append(activeCodeInput.getText().toString())
                                    .append("&pin=").append(pinInput.getText().toString())
                                    .toString();
                            Log.d("ActiveCodeUrl 0", portalUrls.get(domainIndex) + api);
                            int requestCode = 11011;
                            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeEnabled))
                                requestCode = JsonFetchTask.POST;
                            Log.d("ActiveCodeUrl 1", portalUrls.get(domainIndex) + api);
                            new JsonFetchTask(context, requestCode, url, null, activationCodeCallback).execute();
                        } else {
                            Toast.makeText(context, R.string.no_server_portal, Toast.LENGTH_LONG).show();
                            CommonMethods.restartApp(context);
                        }
                    }
                }
                break;
            case R.id.text_show_active_code_login_view:
                showActiveCodeInput();
                break;
            case R.id.text_show_username_password_ui:
                // Switches back from the code form to the username and password form.
                credentialsLayout.setVisibility(View.VISIBLE);
                activeCodeLayout.setVisibility(View.GONE);
                et_username.requestFocus();
                break;
            case R.id.textShowOverlay:
                // Opens the exit overlay that back and the back button close again.
                exitOverlay.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LoginActivity.this;
        portalUrls = SplashActivity.portalUrls;
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        connectProgress = findViewById(R.id.connect_progress_bar);
        textShowOverlay = findViewById(R.id.textShowOverlay);
        exitOverlay = findViewById(R.id.exit_overlay);
        connectLayout = findViewById(R.id.connect_layout);
        infoLayout = findViewById(R.id.info_layout);
        titleText = findViewById(R.id.title_text);
        credentialsLayout = findViewById(R.id.credentials_layout);
        activeCodeInput = findViewById(R.id.input_activecode);
        pinInput = findViewById(R.id.input_pin);
        activeCodeLayout = findViewById(R.id.activecode_layout);
        pinLayout = findViewById(R.id.pin_layout);
        activationProgress = findViewById(R.id.activation_progress_bar);
        submitButton = findViewById(R.id.btn_activation);

        // Routes these views to onClick; the checkbox also gets a separate check-change listener
        // further down.
        submitButton.setOnClickListener(this);
        text_connect.setOnClickListener(this);
        text_show_active_code_login_view.setOnClickListener(this);
        text_show_username_password_ui.setOnClickListener(this);
        text_clear_data.setOnClickListener(this);
        text_exit_app.setOnClickListener(this);
        login_checkbox.setOnClickListener(this);
        linear_epg_mode.setOnClickListener(this);
        linear_epg_offset.setOnClickListener(this);
        linear_group_numbering.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        textShowOverlay.setOnClickListener(this);

        // Credentials saved by an earlier connect are filled in; with none saved, the fields only
        // get hints.
        SharedPreferences sharedPreferences = getSharedPreferences("autoSavePreferences", MODE_PRIVATE);
        savedUsername = sharedPreferences.getString("username", "");
        savedPassword = sharedPreferences.getString("password", "");
        et_connection_name.setHint("e.g. Portal-X");
        if(!savedUsername.equals("")) {
            et_username.setText(savedUsername);
            et_password.setText(savedPassword);

        }
        else {

            // Set hints for username and password
            et_username.setHint("Enter Username");
            et_password.setHint("Enter Password");


        }

        // In the active-code-login flavor the username field takes the code, and the password
        // field gets a fixed value and is hidden so validateInputs still passes.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeLogin)) {
            tv_username.setText("Active Code");
            et_username.setHint("Enter Active Code");
            et_username.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The second setImeOptions adds the no-extract flag on top of the Done action set just
            // before; swapping their order would drop the Done action.
            et_username.setImeOptions(et_username.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            et_password.setText("YOUR_ACTIVE_CODE_PASSWORD");
            linear_password.setVisibility(View.GONE);

        }

        // In the username-only flavor the password is also filled and hidden so only the username
        // needs typing.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.usernameOnlyLogin)) {
            tv_username.setText("Username Only Login");
            et_username.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et_username.setImeOptions(et_username.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            et_password.setText("YOUR_USERNAME_ONLY_PASSWORD");
            linear_password.setVisibility(View.GONE);
        }

        login_checkbox.setOnCheckedChangeListener(new LoginCheckListener(this));


        // The domain customization block gets cancel and OK handlers, and the block is hidden
        // unless the showDomainOptions flavor is on.
        View customization = findViewById(R.id.domain_url_customization);

        TextView textCancel = customization.findViewById(R.id.text_cancel);
        TextView textOk = customization.findViewById(R.id.text_ok_exit);

        textCancel.setOnClickListener(new FirstOptionClickListener(this));
        textOk.setOnClickListener(new SecondOptionClickListener(this));

        if (!"NeutroP2PFlavor".equals(BuildFlavor.showDomainOptions)) {
            customization.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.activeCodeEnabled)) {
            text_show_active_code_login_view.setVisibility(View.VISIBLE);
            text_show_username_password_ui.setVisibility(View.VISIBLE);
        }
        // The disclaimer stays visible if either the domain-options flag or the disclaimer flag is
        // on.
        if (!"NeutroP2PFlavor".equals(BuildFlavor.showDomainOptions) && !"NeutroP2PFlavor".equals(BuildFlavor.showDisclaimer)) {
            tv_disclaimer.setVisibility(View.GONE);
        }
        // Several later checks can also switch to the code form. The last one that changes a
        // layout's visibility wins.
        if (EpgState.activeCodeLogin) {
            showActiveCodeInput();
        }
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.pinActivationEnabled)) {
            credentialsLayout.setVisibility(View.GONE);
            activeCodeLayout.setVisibility(View.VISIBLE);
            activeCodeInput.requestFocus();
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.loginTypeEnabled)) {
            // Reads the saved login_type, defaulting to loginTypeKey, and opens the code form when
            // it equals loginTypeValue.
            String loginType = AppSettings.getInstance().getPreferences().preferences
                    .getString("login_type", BuildFlavor.loginTypeKey);
            if (loginType.equals(BuildFlavor.loginTypeValue)) {
                showActiveCodeInput();
            }
        }

        // In the auto-client flavor the credentials form is hidden, fixed credentials are filled
        // in, and the same steps as the connect click run while the screen is still being created.
        // Unlike the click, nothing is written to autoSavePreferences.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.autoClientLogin)) {
            credentialsLayout.setVisibility(View.GONE);

            // Set default credentials automatically
            et_username.setText("client");
            et_password.setText("YOUR_CLIENT_PASSWORD");

            // Perform login automatically
            domainIndex = 0;
            if (validateInputs()) {
                String domain = et_portal_url.getText().toString();
                if (!domain.contains("http://") && !domain.contains("https://")) {
                }
                connectionName = et_connection_name.getText().toString();
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                epgMode = tv_epg_mode.getText().toString();
                epgOffset = tv_epg_offset.getText().toString();
                groupNumbering = tv_group_numbering.getText().toString();

                if (portalUrls != null && portalUrls.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    StringHelper.appendUrl(builder, portalUrls.get(domainIndex), "/player_api.php?", "username=");
                    String url = builder
                            .append(Uri.encode(username))
                            .append("&password=").append(Uri.encode(password))
                            .toString();
                    Log.d("domain_url1231_", String.valueOf(url.substring(0, url.indexOf("&password="))));
                    new JsonFetchTask(context, 11011, url, null, LoginActivity.this.accountStatusCallback).execute();
                } else {
                    Toast.makeText(context, R.string.no_server_portal, Toast.LENGTH_LONG).show();
                    CommonMethods.restartApp(context);
                }
            }
        }

        // Both this flavor and the light theme below clear the tint behind the version row; the
        // light theme also recolours the title and version text.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.transparentBackground)) {
            text_version_code_back.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.lightTheme)) {
            text_version_code_back.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
            titleText.setTextColor(getResources().getColor(R.color.login_title_light));
            text_version_name.setTextColor(getResources().getColor(R.color.login_title_light));
        }

        et_username.requestFocus();

        text_version_name.setText(String.format(context.getString(R.string.version_name_format), "6.0.856.21"));

        // With the info layout on, it replaces the title text.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.showInfoLayout)) {
            titleText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(R.color.login_title_info));
        } else {
            infoLayout.setVisibility(View.GONE);
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.showDomainOptions)) {
            ll_portal_url.setVisibility(View.VISIBLE);
        } else {
            ll_portal_url.setVisibility(View.GONE);
        }

        // A non-empty EpgState.title replaces the layout's title text.
        if (!EpgState.title.equalsIgnoreCase("")) {
            titleText.setText(EpgState.title);
        }

        // Any of the three whiteText flavors gives the title the same colour.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.whiteTextA)) {
            titleText.setTextColor(getResources().getColor(R.color.white_opacity_seventy));
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.whiteTextB)) {
            titleText.setTextColor(getResources().getColor(R.color.white_opacity_seventy));
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.whiteTextC)) {
            titleText.setTextColor(getResources().getColor(R.color.white_opacity_seventy));
        }

        // Starts PortalFetchTask with this activity; the listeners above are set up before it
        // runs.
        new PortalFetchTask(LoginActivity.this).execute();


        // With a single portal the connection name is set to "Default" and its row is hidden, so
        // the user never has to type it.
        if (portalUrls.size() == 1) {
            et_connection_name.setText("Default");
            ll_portal_nickname.setVisibility(View.GONE);
            et_username.requestFocus();
        }
    }

    /**
     * Checks connection name, username and password in that order, and only the first field whose
     * trimmedLength is 0 or less gets an error, so one message shows at a time. Returns true only
     * when all three have text.
     */
    public final boolean validateInputs() {
        if (StringHelper.trimmedLength(et_connection_name) <= 0) {
            et_connection_name.setError(context.getString(R.string.enter_connection_name));
            return false;
        }
        if (StringHelper.trimmedLength(et_username) <= 0) {
            et_username.setError(context.getString(R.string.enter_username));
            return false;
        }
        if (StringHelper.trimmedLength(et_password) <= 0) {
            et_password.setError(context.getString(R.string.enter_password));
            return false;
        }
        return true;
    }

    /**
     * Shows only the code field, with the credentials and PIN rows hidden, and gives it focus. The
     * keyboard gets a Done action and no full-screen extract editor.
     */
    public void showActiveCodeInput() {
        credentialsLayout.setVisibility(View.GONE);
        activeCodeLayout.setVisibility(View.VISIBLE);
        pinLayout.setVisibility(View.GONE);
        activeCodeInput.requestFocus();
        activeCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        activeCodeInput.setImeOptions(activeCodeInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Native method whose result is computed outside Java; createPortalModel uses it for the EPG
     * URL.
     */
    public native String S(String p0);

    /**
     * Native method; goNext uses its result as the key of the boolean extra.
     */
    public native String s();

    @Override
    public void onBackPressed() {
        if (exitOverlay.getVisibility() == View.VISIBLE) {
            exitOverlay.setVisibility(View.GONE);
        } else {
            finishAffinity();
        }
    }
}
