/*
 * Downloads an XMLTV programme guide for the portal passed in the intent and stores it in the app
 * database. onHandleIntent picks the URL, either an xmltv.php address with encoded credentials or
 * the portal's own EPG URL, and calls downloadEpg, which runs a blocking OkHttp request and hands
 * the body reader to parseXmltv on HTTP 200. parseXmltv streams the XML into EpgProgramme objects,
 * adding placeholders for gaps, and passes the whole list to AppDatabase.insertEpg. The portalInfo
 * and authRetried fields carry state between these calls, and failures set the shared
 * EpgState.downloadFinished flag.
 */
package com.evrevan.player.rebrands.services;

import app.event.AppDatabase;
import app.event.BuildFlavor;
import app.event.EpgProgramme;
import app.event.EpgState;
import app.event.JsonFetchTask;
import app.event.PortalInfo;

import android.net.Uri;
import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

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

public class EpgDownloadService extends IntentService {
    public final EpgDownloadService serviceContext = this;

    public EpgDownloadService() {
        super("EpgDownloadService");
    }

    /**
     * Native method; the value it returns for BuildFlavor.typeKey is the portal type that gets the
     * xmltv.php URL form.
     */
    public native String q(String str);

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            // portalInfo is a field, so an intent without the extra sets it to null, while a null
            // intent keeps the portal from the previous intent.
            portalInfo = intent.getParcelableExtra("portalInfoModel");
        }
        String requestUrl = null;
        // Each download gets its own one POST retry after a 401.
        authRetried = false;
        if (portalInfo != null) {
            try {
                if (portalInfo.type.equals(q(BuildFlavor.typeKey))) {
                    // Username and password are URL-encoded into the query string, so the GET
                    // itself carries the credentials.
                    requestUrl = portalInfo.domainUrl + "/xmltv.php?username=" + Uri.encode(portalInfo.username) + "&password=" + Uri.encode(portalInfo.password);
                } else {
                    requestUrl = portalInfo.epgUrl;
                }
                downloadEpg(requestUrl, 11011);
            } catch (Exception e) {
                CommonMethods.reportCrash(serviceContext, e, "EPGDownloadService", "q");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reset per intent in onHandleIntent and set before the retry call, so at most one POST retry
     * follows a 401.
     */
    public boolean authRetried = false;
    /**
     * Filled from the intent; downloadEpg reads its credentials and the parser tags every
     * programme with its uid, so it must be set before either runs.
     */
    public PortalInfo portalInfo;

    // JsonFetchTask.POST posts the credentials as a multipart body; any other method sends a GET.
    public final void downloadEpg(String requestUrl, final int method) {
        if (requestUrl == null || !requestUrl.contains("http")) return;
        Request.Builder builder = new Request.Builder();
        String boundary = UUID.randomUUID().toString();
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
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder(boundaryBytes.utf8()).setType(formType);
        for (MultipartBody.Part part : parts) bodyBuilder.addPart(part);
        MultipartBody body = bodyBuilder.build();
        builder.url(requestUrl);
        if (method == JsonFetchTask.POST) {
            builder.method("POST", body);
        } else {
            builder.get();
        }
        Request request = builder.build();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Connecting, reading and writing may each take up to three minutes before the call fails
        // with an exception caught below.
        httpBuilder.connectTimeout(3, TimeUnit.MINUTES);
        httpBuilder.readTimeout(3, TimeUnit.MINUTES);
        httpBuilder.writeTimeout(3, TimeUnit.MINUTES);
        OkHttpClient httpClient = httpBuilder.build();
        try {
            // Cleared before each attempt, including the retry; in this class it is set back to
            // true only by the failure and out-of-memory paths.
            EpgState.downloadFinished = false;
            Call call = httpClient.newCall(request);
            Response response = call.execute();
            // OkHttp gives no network response when the answer came only from cache, and that case
            // returns without a status.
            if (response.networkResponse() == null || response.body() == null) {
                return;
            }
            int responseCode = response.networkResponse().code();
            if (responseCode == 200) {
                try (Reader reader = response.body().charStream()) {
                    if (!reader.toString().equalsIgnoreCase("")) {
                        parseXmltv(reader);
                    }
                } catch (OutOfMemoryError e) {
                    // An out-of-memory error while reading a large guide is caught so the service
                    // keeps running; only the flag records it.
                    EpgState.downloadFinished = true;
                }
            } else if (responseCode == 401) {
                // Retry once with the credentials sent in a POST body.
                if (authRetried) {
                    return;
                }
                authRetried = true;
                // Trace: GET returns 401, authRetried becomes true, this POST runs; a second 401
                // then returns at the check above.
                downloadEpg(requestUrl, JsonFetchTask.POST);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EpgState.downloadFinished = true;
        }
    }

    /**
     * Builds a filler entry covering startMillis to endMillis on one channel, tagged with the
     * current portal's uid so it is stored alongside that portal's real programmes.
     */
    public final EpgProgramme createPlaceholderProgramme(String channelId, long startMillis, long endMillis) {
        EpgProgramme placeholder = new EpgProgramme();
        placeholder.portalId = portalInfo.uid;
        placeholder.start = startMillis;
        placeholder.end = endMillis;
        placeholder.title = "No Programme Found.";
        placeholder.channelId = channelId;
        return placeholder;
    }

    /**
     * Pull-parses the stream in one pass and keeps every programme in memory until the single
     * insertEpg call at the end.
     */
    public final void parseXmltv(Reader reader) throws IOException {
        XmlPullParserFactory parserFactory;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            // Holds the text of the latest TEXT event; title and desc end tags copy it, so an
            // element with no text takes the text seen before it.
            String name = "";
            ArrayList<EpgProgramme> epgProgrammelist = new ArrayList<>();
            EpgProgramme epgProgramme = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase("programme")) {
                            epgProgramme = new EpgProgramme();
                            epgProgramme.portalId = portalInfo.uid;
                            epgProgramme.start = CommonMethods.parseDateToMillis(parser.getAttributeValue(null, "start"));
                            epgProgramme.end = CommonMethods.parseDateToMillis(parser.getAttributeValue(null, "stop"));
                            epgProgramme.channelId = parser.getAttributeValue(null, "channel");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        name = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equalsIgnoreCase("programme")) {
                            if (epgProgramme != null) {
                                if (epgProgrammelist.size() > 0) {
                                    // Fill a gap between consecutive programmes of the same channel;
                                    // overlapping ones leave no gap.
                                    EpgProgramme lastProgramme = epgProgrammelist.get(epgProgrammelist.size() - 1);
                                    // Only the last list entry is compared; for example a
                                    // programme ending at 10:00 followed on the same channel by
                                    // one starting at 10:30 adds a 10:00 to 10:30 placeholder
                                    // first, while a change of channel adds none.
                                    if (lastProgramme.channelId.equals(epgProgramme.channelId) && lastProgramme.end < epgProgramme.start) {
                                        epgProgrammelist.add(createPlaceholderProgramme(lastProgramme.channelId, lastProgramme.end, epgProgramme.start));
                                    }
                                }
                                epgProgrammelist.add(epgProgramme);
                            }
                        } else {
                            if (tagName.equalsIgnoreCase("title")) {
                                if (epgProgramme != null) {
                                    epgProgramme.title = name;
                                }
                            } else if (tagName.equalsIgnoreCase("desc")) {
                                if (epgProgramme != null) {
                                    epgProgramme.description = name;
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Reached only if parsing finishes without an exception, so a malformed document
            // stores nothing.
            AppDatabase.getInstance(serviceContext).insertEpg(serviceContext, epgProgrammelist, portalInfo);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            EpgState.downloadFinished = true;
        } catch (IOException e) {
            e.printStackTrace();
            EpgState.downloadFinished = true;
        } finally {
            reader.close();
        }
    }
}
