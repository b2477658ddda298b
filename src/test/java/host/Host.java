package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.event.AppDatabase;

/** What a device gives the app and tests need: a signing certificate and a running main looper. */
public final class Host {
    private Host() {
    }

    /** Gives the app the debug certificate that build-tools/keys.sh made with keytool. */
    public static void installSignature(Context context) throws IOException {
        // The path is relative to the working directory; if the file is absent this throws
        // IOException.
        byte[] certificate = Files.readAllBytes(Paths.get("target/debug.crt"));
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Replaces any existing signatures with this single certificate.
        info.signatures = new Signature[]{new Signature(certificate)};
    }

    /** Closes the app's database and forgets it, as a new process would (Robolectric keeps statics between tests). */
    public static void closeDatabase() {
        try {
            // The singleton lives in a private static field, so it is reached through reflection.
            Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            AppDatabase db = (AppDatabase) instance.get(null);
            if (db != null) {
                // The helper is closed before the field is cleared, so the open connection is not
                // left behind.
                db.database.openHelper.close();
            }
            instance.set(null, null);
            // The second database class keeps its own singleton, which is cleared as well.
            com.evrevan.player.rebrands.neutro_databases.AppDatabase.instance = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for {@code millis} of clock time while background threads work. */
    public static void idle(long millis) {
        // Uses wall-clock time, not Robolectric's clock; the loop runs at least once even when
        // millis is 0.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the looper clock 50 ms and then sleeps 20 ms of real time for
            // background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops idling early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
