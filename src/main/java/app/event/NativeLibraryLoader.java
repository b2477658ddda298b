package app.event;

import android.content.Context;

/** Loads a native library with System.loadLibrary. */
public class NativeLibraryLoader {

    /**
     * Loads lib{name}.so. On failure the listener (if any) is told, then a LibraryLoadException
     * is thrown for the caller's catch. version is not used.
     */
    public void load(Context context, String name, String version, LibraryLoadListener listener) {
        try {
            // name is given without the "lib" prefix and ".so" suffix; System.loadLibrary adds
            // them.
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            LibraryLoadException error = new LibraryLoadException("Could not load library " + name, e);
            if (listener != null) listener.failure(error);
            throw error;
        }
        // Reached only when loading succeeded.
        if (listener != null) listener.success();
    }
}
