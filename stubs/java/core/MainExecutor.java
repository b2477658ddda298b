package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Firebase Authentication (Tasks' main-thread executor). */
public class MainExecutor {
    public static final Executor executor = command -> new Handler(Looper.getMainLooper()).post(command);
}
