package app.event;

/** A native library could not be loaded. */
public class LibraryLoadException extends RuntimeException {
    /**
     * Unchecked, so NativeLibraryLoader.load can throw it without a throws clause.
     */
    public LibraryLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
