package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** What a device gives the app and tests need: a signing certificate and a running main looper. */
public final class Host {
    private Host() {
    }

    /** Gives the app the debug certificate that build-tools/keys.sh made with keytool. */
    public static void installSignature(Context context) throws IOException {
        byte[] certificate = Files.readAllBytes(Paths.get("target/debug.crt"));
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
    }

    /** Runs the main looper for {@code millis} of clock time while background threads work. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
