package lib;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread (RecordingService's toasts come from its worker thread). */
public final class MainThreadExecutor {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static void execute(Runnable runnable) {
        // Always queued, never run inline, even when the caller is already on the main thread.
        HANDLER.post(runnable);
    }
}
