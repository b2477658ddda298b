/*
 * Static helpers for the player app: analytics events tagged with app and device details, grouping
 * and filtering cached channels by category, building stream and player API URLs from a portal's
 * host and credentials, collecting stored names by media type, clock and time-zone handling,
 * mapping sign-in error codes to messages, launching external players, and restarting the app.
 * Most methods stand alone. parseDateToMillis and getServerTimeMillis both read the same stored
 * time-zone offset. parseDateToMillis changes the shared timestampFormat before each parse.
 * reportCrash sends its event through sendEvent before calling restartApp, which ends the process.
 */
package com.evrevan.player.rebrands.commonClasses;

import app.event.AppDatabase;
import app.event.AppFlags;
import app.event.Analytics;
import app.event.BuildFlavor;
import app.event.Channel;
import app.event.ChannelCache;
import app.event.ChannelEpg;
import app.event.MediaItem;
import app.event.MovieItem;
import app.event.PortalInfo;
import app.event.SeriesItem;
import app.event.StringHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.portal.SplashActivity;
import com.evrevan.player.rebrands.AppSettings;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

public class CommonMethods {

    /**
     *  Logs an analytics event with app and device details added to the given values.
     * */
    public static void sendEvent(Context context, String name, Map<String, String> events) {
        HashMap<String, String> injectEvents = new HashMap<>();
        // The fixed fields are put into the map first and the caller's entries are copied in after
        // them, so a caller key such as "Name" overwrites the built-in value.
        injectEvents.put("Name", context.getString(R.string.app_name));
        injectEvents.put("VersionName", "6.0.856.21");
        injectEvents.put("VersionCode", String.valueOf(21));
        injectEvents.put("Flavour", "NeutroP2PFlavor");
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already starts with the manufacturer, ignoring case, only the model is
        // used, so manufacturer "acme" with model "acme x1" gives "Acme x1". Otherwise the two are
        // joined, so model "X1" gives "Acme X1".
        model = model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? capitalize(model) : capitalize(manufacturer) + " " + model;
        injectEvents.put("DeviceInfo", model);
        injectEvents.put("ABI", Build.SUPPORTED_ABIS[0]);

        if(events != null) {
            for (Map.Entry<String, String> entry : events.entrySet()) {
                injectEvents.put(entry.getKey(), entry.getValue());
            }
        }
        Analytics.logEvent(name, injectEvents);
    }
    /**
     * Builds a category-to-channels map from the portal's channels as the database returns them.
     * Runs of consecutive rows whose category names match, ignoring case, form one list keyed by
     * the run's first spelling. If a category appears again later, that run is appended to its
     * existing list, so categories A, A, B, A give A: [1, 2, 4] and B: [3].
     */
    public static HashMap<String, List<ChannelEpg>> groupChannelsByCategory(Context context, PortalInfo portalInfo) {
        HashMap<String, List<ChannelEpg>> categoryChannelMap = new HashMap<>();

        /*------Fetch all Channels from database-----*/
        long dbLastUpdate = System.currentTimeMillis();
        List<ChannelEpg> allChannels = AppDatabase.getInstance(context).getChannelsWithEpg(portalInfo.uid, "All");
        long dbLastUpdateEnd = System.currentTimeMillis();
        Log.d("AllChannelsLoadingTime",String.valueOf(dbLastUpdateEnd - dbLastUpdate));

        long dbCatMapStart = System.currentTimeMillis();
        List<ChannelEpg> channelList = new ArrayList<>();
        String currentCategory = allChannels.size() > 0 ? allChannels.get(0).channel.categoryName : "";
        Log.d("dbLoadedChannelsSize",String.valueOf(allChannels.size()));
        for (int i = 0; i < allChannels.size(); i++) {
            String thisCategory = allChannels.get(i).channel.categoryName;

            // Rows with a null category are skipped entirely; they neither end the current run nor
            // join a list.
            if (thisCategory != null) {
                if (!thisCategory.equalsIgnoreCase(currentCategory)) {
                    if (categoryChannelMap.containsKey(currentCategory)) {
                        List<ChannelEpg> existingList = categoryChannelMap.get(currentCategory);
                        existingList.addAll(channelList);
                    } else {
                        categoryChannelMap.put(currentCategory, channelList);
                    }

                    // The new run starts with this row's own spelling, which becomes the key when
                    // the run is stored.
                    currentCategory = allChannels.get(i).channel.categoryName;
                    channelList = new ArrayList<>();
                }

                channelList.add(allChannels.get(i));
            }
        }
        // store the last collected category group
        if (!channelList.isEmpty()) {
            if (!allChannels.isEmpty()) {
                if (categoryChannelMap.containsKey(currentCategory)) {
                    List<ChannelEpg> existingList = categoryChannelMap.get(currentCategory);
                    existingList.addAll(channelList);
                } else {
                    categoryChannelMap.put(currentCategory, channelList);
                }
            }
        }
        long dbCatMapEnd = System.currentTimeMillis();

        Log.d("AllMapBuildingTime",String.valueOf(dbCatMapEnd - dbCatMapStart));

        // other app builds get an empty map
        if (!context.getString(R.string.app_name).contains("utro P2P")) {
            categoryChannelMap.clear();
        }
        return categoryChannelMap;
    }
    /**
     * Reads ChannelCache.channelsByCategory. "All" concatenates every category's list in the map's
     * iteration order, and "Favourites" keeps only channels flagged favourite. Both comparisons
     * ignore case. Any other name returns the cached list itself, so changes to the result change
     * the cache, and an unknown name yields whatever the map returns for a missing key. A null
     * category throws.
     */
    public static List<ChannelEpg> getChannelsByCategory(String category) {
        List<ChannelEpg> categoryChannels = new ArrayList<>();

        if (category.equalsIgnoreCase("All")) {
            for (Map.Entry<String, List<ChannelEpg>> stringListEntry : ChannelCache.channelsByCategory.entrySet()) {
                List<ChannelEpg> allChannels = stringListEntry.getValue();
                categoryChannels.addAll(allChannels);
            }
        } else if (category.equalsIgnoreCase("Favourites")) {
            for (Map.Entry<String, List<ChannelEpg>> entry : ChannelCache.channelsByCategory.entrySet()) {
                List<ChannelEpg> channels = entry.getValue();
                for (int i = 0; i < channels.size(); i++) {
                    ChannelEpg item = channels.get(i);
                    if (item.channel.favourite) {
                        categoryChannels.add(item);
                    }
                }
            }
        } else {
            categoryChannels = ChannelCache.channelsByCategory.get(category);
        }
        return categoryChannels;
    }

    public static native String bu();

    public static String readNativeKey() {
        // The flag is set before decoding, so it is already true even if the decode throws.
        AppFlags.nativeKeyLoaded = true;
        return new String(Base64.decode(bu(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Produces host/type/username/password/streamId.extension. For example, type "live" with the
     * HLS format gives host/live/user/pass/42.ts, while "movie" with "mp4" keeps .mp4. Returns
     * null when the portal or stream id is null; a null type or format throws.
     */
    public static String buildStreamUrl(PortalInfo portalInfo, String type, String streamId, String format) {
        if (portalInfo == null || streamId == null) return null;

        String host = portalInfo.domainUrl;
        String pass = portalInfo.password;
        String userName = portalInfo.username;
        String extension = format;
        if (type.equalsIgnoreCase("live") && format.equalsIgnoreCase(BuildFlavor.HLS_FORMAT)) {
            extension = "ts";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(host).append("/").append(type)
                .append("/").append(userName).append("/")
                .append(pass).append("/").append(streamId)
                .append(".").append(extension);
        return builder.toString();
    }
    /**
     * Builds a player_api.php query with the username and password encoded by Uri.encode, followed
     * by the action. When itemId is given, it adds one more pair named by itemIdText, as in
     * "&series_id=7". itemIdText and itemId are appended without encoding.
     */
    public static String buildApiUrl(PortalInfo portalInfo, String action, String itemId, String itemIdText) {
        if (portalInfo == null) return null;

        String host = portalInfo.domainUrl;
        String pass = portalInfo.password;
        String userName = portalInfo.username;

        if(itemId == null) {
            StringBuilder builder = StringHelper.startUrl(host, "/player_api.php?", "username=")
                    .append(Uri.encode(userName))
                    .append("&password=");
            return StringHelper.join(builder, Uri.encode(pass), "&action=", action);
        }
        StringBuilder builder = StringHelper.startUrl(host, "/player_api.php?", "username=")
                .append(Uri.encode(userName))
                .append("&password=");
        StringHelper.appendAll(builder, Uri.encode(pass), "&action=", action, "&");
        return StringHelper.join(builder, itemIdText, "=", itemId);
    }
    public static ArrayList<String> loadNamesByType(Context context, PortalInfo portal, String type) {
        ArrayList<String> channelNames = new ArrayList<>();
        ArrayList<String> movieNames = new ArrayList<>();
        ArrayList<String> seriesNames = new ArrayList<>();

        // The lists below are filled on a background thread; the method waits for it, so they are
        // complete when returned.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] voids) {
                List<MediaItem> mediaItems = AppDatabase.getInstance(context).getMediaByPortal(portal.uid);
                for (int j = 0; j < mediaItems.size(); j++) {
                    MediaItem item = mediaItems.get(j);

                    if (item instanceof ChannelEpg) {
                        Channel ch = ((ChannelEpg) item).channel;

                        // Each item's portal id is checked again against the portal's uid, so only
                        // names belonging to this portal are collected.
                        if (ch.portalId == portal.uid) {
                            channelNames.add(ch.name);
                        }
                    } else if (item instanceof MovieItem) {
                        MovieItem movie = (MovieItem) item;

                        if (movie.portalId == portal.uid) {
                            movieNames.add(movie.name);
                        }
                    } else if (item instanceof SeriesItem) {
                        SeriesItem tvShow = (SeriesItem) item;

                        if (tvShow.portalId == portal.uid) {
                            seriesNames.add(tvShow.name);
                        }
                    }
                }
                return null;
            }
        };
        try {
            // If the wait is interrupted or the task fails, the exception is swallowed, and the
            // lists hold whatever was collected up to that point.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException | ExecutionException ignored) {
        }

        // type selects the list, ignoring case: "live" for channels, "vod" for movies, "series"
        // for series; any other value returns null.
        if (type.equalsIgnoreCase("live")) {
            return channelNames;
        } else if (type.equalsIgnoreCase("vod")) {
            return movieNames;
        } else if (type.equalsIgnoreCase("series")) {
            return seriesNames;
        }
        return null;
    }
    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "acme tv" becomes
     * "Acme tv". Empty input returns "", and null input throws.
     */
    public static String capitalize(String str) {
        if (str.length() == 0) return "";

        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }
    public static long getServerTimeMillis() {
        // The stored offset is read as a whole number of hours with a leading sign.
        String offsetRaw = AppSettings.getInstance().getPreferences().getTimeZoneOffset();

        // offset is given in hours as "+N" or "-N"
        int offsetInMillis = 0;
        if (!offsetRaw.equals("0")) {
            // For example, "+3" parses "3" and adds 3 × 3,600,000 = 10,800,000 ms, and "-5"
            // subtracts 18,000,000 ms. A value with no sign leaves the offset at 0, and a value
            // with text after the sign that is not a number throws NumberFormatException.
            if (offsetRaw.contains("+")) {
                int offset = Integer.parseInt(offsetRaw.substring(1));
                offsetInMillis = offset * 60 * 60 * 1000;
            } else if (offsetRaw.contains("-")) {
                int offset = Integer.parseInt(offsetRaw.substring(1));
                offsetInMillis = offset * 60 * 60 * 1000 * -1;
            }
        }
        return System.currentTimeMillis() + offsetInMillis;
    }
    /**
     * Follows the device's 12/24-hour setting, so the same time prints as "07:05 PM" or "19:05".
     * Locale.US keeps the AM/PM text in English. A new formatter is returned on each call.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        String pattern = "hh:mm aa";
        boolean is24Format = DateFormat.is24HourFormat(context);
        if (is24Format) {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.US);
    }
    /**
     * Maps a sign-in error code to a user-facing sentence. Both token errors share one message,
     * and any unlisted code gives the generic message. A null code throws because switch on a
     * String dereferences it.
     */
    public static String getFirebaseErrorMessage(String code) {
        String message;
        switch (code) {
            case "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL": {
                message = "An account already exists with the same email address but different sign-in credentials.";
                break;
            }
            case "ERROR_INVALID_CUSTOM_TOKEN": {
                message = "The custom token format is incorrect. Please check the documentation.";
                break;
            }
            case "ERROR_CUSTOM_TOKEN_MISMATCH": {
                message = "The custom token corresponds to a different audience.";
                break;
            }
            case "ERROR_INVALID_CREDENTIAL": {
                message = "The supplied auth credential is malformed or has expired.";
                break;
            }
            case "ERROR_INVALID_EMAIL": {
                message = "The email address is not in the proper format.";
                break;
            }
            case "ERROR_WRONG_PASSWORD": {
                message = "You have entered the wrong password. Please use the correct password.";
                break;
            }
            case "ERROR_USER_MISMATCH": {
                message = "The supplied credentials do not correspond to the previously signed in user.";
                break;
            }
            case "ERROR_REQUIRES_RECENT_LOGIN": {
                message = "This operation is sensitive and requires recent authentication. Log in again before retrying this request.";
                break;
            }
            case "ERROR_USER_NOT_FOUND": {
                message = "Email address doesn't exist. Please Sign up first.";
                break;
            }
            case "ERROR_USER_DISABLED": {
                message = "The user account has been disabled by an administrator.";
                break;
            }
            case "ERROR_USER_TOKEN_EXPIRED":
            case "ERROR_INVALID_USER_TOKEN": {
                message = "The user's credential is no longer valid. The user must sign in again.";
                break;
            }
            case "ERROR_OPERATION_NOT_ALLOWED": {
                message = "This operation is not allowed. You must enable this service in the console.";
                break;
            }
            case "ERROR_WEAK_PASSWORD": {
                message = "The given password is too weak. Use at least six characters.";
                break;
            }
            case "ERROR_EMAIL_ALREADY_IN_USE": {
                message = "The email address is already exist. Please Sign in if you have already registered using it.";
                break;
            }
            case "ERROR_CREDENTIAL_ALREADY_IN_USE": {
                message = "This credential is already associated with a different user account.";
                break;
            }
            default: {
                message = "Unexpected Error Occurred";
            }
        }
        return message;
    }
    /**
     * Returns the entry at index, Base64-decoded as UTF-8. There are 19 entries, so valid indexes
     * are 0 to 18, and any other index throws ArrayIndexOutOfBoundsException.
     */
    public static String getFieldKey(int index) {
        String[] keys = new String[]{"c3RhdHVz", "cmVjb3Jkcw==", "cG9ydGFsX29uZQ==", "cG9ydGFsX3R3bw==",
                "cG9ydGFsX3RocmVl", "dmVyc2lvbl9jb2Rl", "dXBkYXRlX2xpbms=", "dXBkYXRlX21lc3NhZ2U=",
                "Zm9yY2VfdXBkYXRl", "c2hvd19jb250YWN0X2luZm8=", "cnVuX3N0YXR1cw==", "c3RhdHVzX21lc3NhZ2U=",
                "ZGV2ZWxvcGVyX2luZm8=", "cGFja2FnZQ==", "c2VydmljZXM=", "cG9ydGFs", "", "",
                "bXVsdGlzY3JlZW4="};

        return new String(Base64.decode(keys[index], Base64.DEFAULT), StandardCharsets.UTF_8);
    }
    /**
     * One formatter is shared by all callers. parseDateToMillis sets its time zone on every call,
     * so the zone it holds is whichever one was set last.
     */
    public static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);

    /**
     * Parses a string in the "yyyyMMddHHmmss Z" layout to epoch millis, using a zone named
     * "Etc/GMT" followed by the stored offset, such as "Etc/GMT+3". Returns -1 for null input or
     * when parsing throws; the error is only printed.
     */
    public static long parseDateToMillis(String date) {
        String offsetRaw = AppSettings.getInstance().getPreferences().getTimeZoneOffset();
        String timeZoneOffset;
        if(offsetRaw.equals("0")) {
            timeZoneOffset = "Etc/GMT+0";
        } else {
            timeZoneOffset = StringHelper.concat("Etc/GMT", offsetRaw);
        }

        long timestamp = -1L;
        try {
            if (date != null) {
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneOffset);
                timestampFormat.setTimeZone(timeZone);

                Date parseDate = timestampFormat.parse(date);
                timestamp = parseDate.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static boolean isTelevision(Context context) {
        // Only the type bits of uiMode are compared, so night-mode bits do not affect the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
    /**
     * setPackage limits the view intent to the given app package. If that app is not installed or
     * cannot open the URL, startActivity throws, and a long toast is shown instead.
     */
    public static void openInExternalPlayer(Context context, String media, String url) {
        Intent exIntent = new Intent(Intent.ACTION_VIEW);
        exIntent.setPackage(media);
        exIntent.setDataAndType(Uri.parse(url), "video/*");
        exIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(exIntent);
        } catch (Exception e) {
            StringHelper.showToast(context, R.string.err_msg_media_not_found,
                    context, Toast.LENGTH_LONG);
        }
    }

    /**
     *  Restarts the app by scheduling the launch activity and exiting the process.
     * */
    public static void restartApp(Context context) {
        // The clear-task and new-task flags make the splash screen start a fresh task instead of
        // returning to the old activity stack.
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent mPendingIntent = PendingIntent.getActivity(AppSettings.getInstance().getBaseContext(), 0,
                mStartActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) AppSettings.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm is held by the system, so the splash launch still fires about 10 ms later
        // after System.exit ends this process. FLAG_ONE_SHOT lets the pending intent be used once
        // only.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
        ((Activity) context).finish();
        System.exit(2);
    }
    /**
     * The event details are collected into a map and sent, and then the app restarts.
     */
    public static void reportCrash(Context context, Exception e, String name, String detail) {
        HashMap<String, String> events = new HashMap<>();
        events.put("At", name);
        events.put("Method", detail);
        // A null cause is concatenated as "null!", so the value is never null.
        events.put("Cause", e.getCause() + "!");
        events.put("LocalizedMessage", e.getLocalizedMessage());
        // The event must be sent before restartApp, because restartApp exits the process and
        // nothing after it runs.
        sendEvent(context, "Crash", events);
        restartApp(context);
    }
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
