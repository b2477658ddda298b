/*
 * Runs JsonFetchTask against a real HTTP server bound to a free loopback port. The server's /echo
 * context replies with the request method, a space and the request body. Each test builds a
 * Recorder callback and starts the task. It then waits for the task's result on the test thread
 * and idles the Robolectric main looper, so callbacks posted there run before the assertions. A
 * fresh server is created before each test and stopped after it.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

/** JsonFetchTask against a small local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class JsonFetchTaskTest {
    private HttpServer server;
    private String base;

    /** Records what the task calls. */
    static class Recorder implements JsonFetchTask.Callback {
        /**
         * These may be written on the task's worker thread, as the first test shows for
         * onResponse, while the test thread reads them.
         */
        volatile String parsed;
        volatile Thread parseThread;
        volatile String error;
        int done;
        RequestBody body;

        @Override
        public RequestBody getRequestBody() {
            return body;
        }

        @Override
        public void onResponse(String response) {
            parsed = response;
            parseThread = Thread.currentThread();
        }

        @Override
        public void onComplete() {
            done++;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default, so tests never
        // depend on a fixed port being free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "<method> <body>"
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the request body until read reports end of stream with -1. A GET with no body
            // leaves received empty, so the reply is "GET ".
            for (int n; (n = in.read(buffer)) > 0; ) received.write(buffer, 0, n);
            String answer = exchange.getRequestMethod() + " " + received.toString("UTF-8");
            send(exchange, 200, answer);
        });
        server.start();
        // The URL uses the port actually bound, which is read back after the server starts.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length passed is the UTF-8 byte count rather than the character count, so
        // Content-Length matches what is written. Closing the stream in the try block ends the
        // exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * get waits at most ten seconds for the background work and throws on timeout. The looper idle
     * that follows runs the main-thread callbacks whose results the assertions read.
     */
    private static void run(JsonFetchTask task) throws Exception {
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void get_parsesOffTheUiThread_thenCompletes_andHidesProgress() throws Exception {
        Recorder callback = new Recorder();
        callback.body = RequestBody.create(null, new byte[0]); // ignored by a GET
        ProgressBar progress = new ProgressBar(RuntimeEnvironment.getApplication());
        progress.setVisibility(View.GONE);
        JsonFetchTask task = new JsonFetchTask(RuntimeEnvironment.getApplication(), 11011, base + "/echo", progress, callback);

        task.execute();
        // This is checked right after execute and before waiting, so the bar must be shown
        // synchronously when the task starts.
        assertEquals(View.VISIBLE, progress.getVisibility());
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GET ", callback.parsed);
        // The parse callback must have run on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), callback.parseThread);
        assertEquals(1, callback.done);
        assertNull(callback.error);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void failureInTheParseStep_isReportedAsError() throws Exception {
        // onResult is made to throw. The test expects the exception's message to arrive through
        // onError and onComplete never to be called.
        Recorder callback = new Recorder() {
            @Override
            public void onResult(String response) {
                throw new IllegalStateException("bad data");
            }
        };

        // A null progress bar is passed, so the task must run without one.
        run(new JsonFetchTask(RuntimeEnvironment.getApplication(), 11011, base + "/echo", null, callback));

        assertEquals("bad data", callback.error);
        assertFalse(callback.done > 0);
    }
}
