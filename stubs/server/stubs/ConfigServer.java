package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Firestore REST document reads the app makes: an HTTPS server on 127.0.0.1:443
 * that answers
 * GET /v1/projects/{p}/databases/(default)/documents/{collection}/{doc} with stubs/firestore/{collection}/{doc}.json,
 * or with a document put by {@link #put} (kept in target/config-overlay), and with a Firestore-style {"error":{...}} and 404 for a
 * document it lacks. It also stands in for YouTube's watch page: GET /watch?v={id} is
 * stubs/youtube/{id}.html. Its certificate is target/stub-server.jks (build-tools/keys.sh); the host
 * names firestore.googleapis.com and www.youtube.com are pointed at this machine by
 * -Djdk.net.hosts.file=stubs/hosts.
 */
public class ConfigServer {
    private static final Pattern DOCUMENT = Pattern.compile("^/v1/projects/[^/]+/databases/\\(default\\)/documents/([^/]+)/([^/]+)$");
    private static final Pattern WATCH = Pattern.compile("^v=([\\w-]+)$");

    private final HttpsServer server;
    private static final File ROOT = new File(System.getProperty("stubs.dir", "stubs"), "firestore");
    /** Documents put by tests; a folder, so that every class loader's server and test share them. */
    private static final File OVERLAY = new File("target/config-overlay");

    /** Starts the server, or leaves the one already listening on the port (another class loader's). */
    public static void ensureRunning() throws IOException, GeneralSecurityException {
        try {
            new ConfigServer(443);
        } catch (BindException alreadyRunning) {
            // one server per port serves every caller: documents come from files
        }
    }

    public ConfigServer(int port) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/stub-server.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves {@code json} for collection/doc instead of the stubs/ file, until {@link #clear}. */
    public static void put(String collection, String doc, String json) throws IOException {
        File file = new File(new File(OVERLAY, collection), doc + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void clear() {
        File[] collections = OVERLAY.listFiles();
        for (File collection : collections == null ? new File[0] : collections) {
            File[] docs = collection.listFiles();
            for (File doc : docs == null ? new File[0] : docs) {
                doc.delete();
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Matcher watch = WATCH.matcher(String.valueOf(uri.getQuery()));
        File page = new File(new File(ROOT.getParentFile(), "youtube"), (watch.matches() ? watch.group(1) : "") + ".html");
        if (uri.getPath().equals("/watch") && page.isFile()) {
            PanelServer.send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
            return;
        }
        Matcher matcher = DOCUMENT.matcher(uri.getPath());
        String body = null;
        if (matcher.matches()) {
            for (File dir : new File[]{OVERLAY, ROOT}) {
                File file = new File(new File(dir, matcher.group(1)), matcher.group(2) + ".json");
                if (body == null && file.isFile()) {
                    body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        if (body == null) {
            String error = "{\"error\":{\"code\":404,\"message\":\"No document to get.\",\"status\":\"NOT_FOUND\"}}";
            PanelServer.send(exchange, 404, "application/json", error.getBytes(StandardCharsets.UTF_8));
        } else {
            PanelServer.send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
