/*
 * Wraps Handler.createAsync to build a Handler on the given Looper whose messages are not held
 * back by synchronization barriers.
 */
package app.event;

import android.os.Handler;
import android.os.Looper;

public class HandlerFactory {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
