/*
 * Suppression hook that discards both throwables, so nothing is recorded.
 */
package app.event;

public final class SuppressedErrorHandler extends ThrowableSuppressor {
    @Override
    public final void onSuppressed(Throwable th, Throwable th2) {
    }
}
