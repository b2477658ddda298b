/*
 * Handles the response of the account login request that PortalListActivity.login starts. At the
 * start it hides the connection list and shows the progress bar. parseUserInfo reads the
 * "user_info" object from the response, records its status, and sets success only when that status
 * is "Active". For an active account it also saves the account details against the current portal.
 * onSuccess reads that flag, so the response must be parsed before it runs: it either opens the
 * portal or restores the list with a message. onError restores the list the same way.
 */
package com.evrevan.player.rebrands.portal;

import app.event.JsonFetchTask;
import app.event.AppDatabase;
import app.event.StatusUtil;
import app.event.AccountInfo;
import app.event.AppFlags;

import android.view.View;
import android.widget.Toast;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class LoginCallback implements JsonFetchTask.Callback {
    /**
     * The portal list screen whose views, login flag and current portalInfo this callback reads
     * and changes.
     */
    public final PortalListActivity activity;
    /**
     * Status text last read from the response; it stays "" until a string status is parsed.
     */
    public String status;
    /**
     * Set only by parseUserInfo, and only to true, when the parsed status is "Active".
     */
    public boolean success;

    public LoginCallback(PortalListActivity activity) {
        this.activity = activity;
        status = "";
        success = false;

    }

    @Override
    public void onStart() {
        // Hides the list while the request runs, so another connection can't be picked at the same
        // time.
        activity.recycler_connections.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public RequestBody getConfig() {
        // Returns null for the body; login sends the username and password in the URL query
        // instead.
        return null;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }

    @Override
    public void onSuccess() {
        if (success) {
            // Sets a shared flag by comparing the stored license key's length with a fixed value,
            // before the next screen opens.
            UtilMethodsV.RINT = StatusUtil.getLicenseKey(activity.activity).length() == 0xA;
            // Passes back the flow flag and portal that login stored on the activity before
            // starting the request.
            activity.openPortal(activity.isLoginFlow, activity.portalInfo);
        } else {
            // Reached when the status was missing, not a string or not "Active", for example
            // "Expired"; the list comes back so the user can choose again.
            activity.isLoginFlow = true;
            activity.progressBar.setVisibility(View.GONE);
            activity.recycler_connections.setVisibility(View.VISIBLE);
            Toast.makeText(activity.activity, activity.activity.getString(R.string.account_not_active), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Network or fetch failures take the same recovery path as an inactive account, but the
        // toast shows the error text itself.
        activity.isLoginFlow = true;
        activity.recycler_connections.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity.activity, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void parseUserInfo(String jsonStr) {
        // A null body leaves success false, so onSuccess shows the "account not active" message.
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("user_info")) {
                    JSONObject user_info_json_obj = jsonObject.getJSONObject("user_info");
                    // Without a "status" key nothing is read and success stays false.
                    if (user_info_json_obj.has("status")) {
                        AccountInfo userInfo = new AccountInfo();
                        if (user_info_json_obj.has("username")) {
                            userInfo.username = user_info_json_obj.getString("username");
                        }
                        // A status that is not a string, for example a number, is skipped, so
                        // status keeps its previous value and the account is not treated as
                        // active.
                        if (user_info_json_obj.has("status") && user_info_json_obj.get("status") instanceof String) {
                            status = user_info_json_obj.getString("status");
                            userInfo.status = user_info_json_obj.getString("status");
                        }
                        // org.json returns the text "null" for a JSON null, so this check keeps
                        // that literal out of expDate.
                        if (user_info_json_obj.has("exp_date") && !user_info_json_obj.getString("exp_date").equalsIgnoreCase("null")) {
                            userInfo.expDate = user_info_json_obj.getString("exp_date");
                        }
                        if (user_info_json_obj.has("is_trial")) {
                            // "0" maps to "No"; any other value, for example "1", maps to "Yes".
                            userInfo.isTrial = user_info_json_obj.getString("is_trial").equalsIgnoreCase("0") ? "No" : "Yes";
                        }
                        if (user_info_json_obj.has("active_cons")) {
                            userInfo.activeConnections = user_info_json_obj.getString("active_cons");
                        }
                        if (user_info_json_obj.has("created_at")) {
                            userInfo.createdAt = user_info_json_obj.getString("created_at");
                        }
                        if (user_info_json_obj.has("max_connections")) {
                            userInfo.maxConnections = user_info_json_obj.getString("max_connections");
                        }
                        if (user_info_json_obj.has("allowed_output_formats") && user_info_json_obj.get("allowed_output_formats") instanceof JSONArray) {
                            // The array is stored as its JSON text, for example ["m3u8","ts"].
                            userInfo.allowedOutputFormats = String.valueOf(user_info_json_obj.getJSONArray("allowed_output_formats"));
                        }
                        // The comparison ignores case, so "active" also counts.
                        if (status.equalsIgnoreCase("Active")) {
                            success = true;
                            // Publishes the expiry date in a shared static field, where it can be
                            // read later.
                            AppFlags.expirationTimestamp = userInfo.expDate;

                            // Without a selected portal the login still counts as a success, but
                            // nothing is saved.
                            if (activity.portalInfo != null) {
                                // The portal id is looked up by connection name and domain and
                                // must be set before saving, so the account row links to that
                                // portal.
                                userInfo.portalId = AppDatabase.getInstance(activity.activity).getPortalId(activity.portalInfo.connectionName, activity.portalInfo.domainUrl);
                                AppDatabase.getInstance(activity.activity).saveAccountInfo(userInfo);
                                AppDatabase.getInstance(activity.activity).updateAccountInfo(userInfo, activity.portalInfo.uid);

                            }

                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and success keeps whatever value it already had.
                e.printStackTrace();
            }
        }
    }
}
