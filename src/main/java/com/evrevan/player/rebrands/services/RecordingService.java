/*
 * Records a network stream to storage for a set number of minutes. Each intent carries a URL, a
 * file name and a minute count. onHandleIntent runs on the IntentService worker thread, fetches
 * the URL with OkHttp, and copies the body into a file in the recording directory or into a
 * document under a picked tree URI. The Handler-driven timeoutChecker checks the target file every
 * second until the deadline passes. Both the copy and the checker stop when the static
 * recordingEnabled flag is cleared, and both read the stopTimeMillis and recordingFileName fields.
 */
package com.evrevan.player.rebrands.services;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import lib.MainThreadExecutor;
import lib.RecordingToastTask;
import androidx.documentfile.provider.DocumentFile;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class RecordingService extends IntentService {

    public String downloadUrl;
    public String pathSeparator = "/";
    public Context context;
    public int bytesRead;
    public File outputFile;
    public String fileName;
    public OutputStream outputStream;

    /**
     * Static and volatile so that a clear from any thread is seen by the copy loop and the
     * checker. onCreate sets it back to true for each new service instance.
     */
    public static volatile boolean recordingEnabled = true;
    public String recordingFileName;

    /**
     * Absolute wall-clock deadline in milliseconds, set for each intent.
     */
    public long stopTimeMillis;
    public Handler handler = new Handler();
    // Polls the recording file every second and stops once the recording time is over
    public Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            try {
                new MediaMetadataRetriever();
                String filePath = AppSettings.getInstance().getPreferences().getRecordingPath() + pathSeparator + recordingFileName;

                File outputFile = new File(filePath);
                if (recordingEnabled) {
                    // A missing or empty file means no data has arrived yet, so the checker keeps
                    // polling without looking at the deadline.
                    if (outputFile.exists() && outputFile.length() > 0) {
                        if (System.currentTimeMillis() < stopTimeMillis) {
                            handler.postDelayed(timeoutChecker, 1000);
                        } else {
                            Toast.makeText(context, getString(R.string.recording_stopped), Toast.LENGTH_LONG).show();

                            cancelTimeoutCheck();
                        }
                    } else {
                        handler.postDelayed(timeoutChecker, 1000);
                    }
                } else {
                    cancelTimeoutCheck();
                }
            } catch (Exception e) {
                cancelTimeoutCheck();
            }
        }
    };

    public RecordingService() {
        super("RecordingService");
    }

    public void cancelTimeoutCheck() {
        handler.removeCallbacks(timeoutChecker);
    }

    public void showToast(String message) {
        MainThreadExecutor.execute(new RecordingToastTask(this, message));
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // A cleared flag drops the intent and removes any pending check before any extras are
        // read.
        if (intent == null || !recordingEnabled) {
            cancelTimeoutCheck();
            return;
        }

        downloadUrl = intent.getStringExtra("downloadUrl");
        recordingFileName = intent.getStringExtra("recoding_file_name");
        int durationInMinutes = intent.getIntExtra("minute", -1);

        intent.getLongExtra("uid", -1L);
        // The minute extra defaults to -1, so an intent without it is ignored before the checker
        // is scheduled.
        if (downloadUrl == null || recordingFileName == null || durationInMinutes == -1)
            return;

        // The long multiplier keeps large durations from overflowing int; for example, 30 minutes
        // puts the deadline 1,800,000 ms from now.
        stopTimeMillis = System.currentTimeMillis() + durationInMinutes * 60000L;
        handler.postDelayed(timeoutChecker, 1000);

        try {
            InputStream inputStream;
            if (!downloadUrl.contains("http"))
                return;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(downloadUrl);
            requestBuilder.get();
            Request request = requestBuilder.build();

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // These three-minute timeouts also bound how long a stalled read can block the copy
            // loop below.
            clientBuilder.connectTimeout(3, TimeUnit.MINUTES);
            clientBuilder.readTimeout(3, TimeUnit.MINUTES);
            clientBuilder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient client = clientBuilder.build();

            Call call = client.newCall(request);
            Response response = call.execute();

            if (response.networkResponse() == null || response.body() == null)
                return;
            // Only status 200 or 302 goes on to record; any other status reports an invalid URL
            // and stops the checker.
            if (response.networkResponse().code() != 200 && response.networkResponse().code() != 302) {
                showToast(getString(R.string.invalid_recording_url));
                handler.removeCallbacks(timeoutChecker);
                return;
            } else {
                showToast(getString(R.string.recording_started));
            }

            inputStream = response.body().source().inputStream();
            File directory = new File(AppSettings.getInstance().getPreferences().getRecordingPath());
            directory.mkdirs();
            fileName = recordingFileName;

            // Paths under emulated storage are written directly, appending when the file already
            // exists. Other locations go through the Storage Access Framework tree URI saved in
            // preferences, which creates a new MPEG-TS document.
            if (directory.getAbsolutePath().contains("emulated")) {
                outputFile = new File(directory + pathSeparator + fileName);
                outputStream = new FileOutputStream(outputFile.getAbsolutePath(), outputFile.exists());

            } else {
                String path = AppSettings.getInstance().getPreferences().getRecordingTreeUri();
                DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(path));
                try {
                    DocumentFile file = pickedDir.createFile("video/MP2T", fileName);
                    if (file != null) {
                        outputStream = context.getContentResolver().openOutputStream(file.getUri());
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
            byte[] buffer = new byte[1024];
            // The loop ends at end of stream, at the deadline, or when recording is disabled. The
            // time and the flag are checked only after each read returns, so a blocked read delays
            // the stop.
            while ((bytesRead = inputStream.read(buffer)) != -1 && System.currentTimeMillis() <= stopTimeMillis && recordingEnabled) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
            cancelTimeoutCheck();
            showToast(getString(R.string.recording_stopped));

        } catch (Exception e) {
            showToast(getString(R.string.recording_failed));
            cancelTimeoutCheck();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        recordingEnabled = true;
    }
}
