package app.event;

import android.util.Log;

/** Told the outcome of a NativeLibraryLoader.load. */
public class LibraryLoadListener {
    public void success() {
        Log.d("LibraryLoad", "loaded");
    }

    /**
     * Only logs; NativeLibraryLoader.load still throws the error afterwards.
     */
    public void failure(Throwable error) {
        Log.w("LibraryLoad", "not loaded: " + error);
    }
}
