package lib;

import android.content.Context;
import android.widget.Toast;

/** One of RecordingService's messages, shown as a toast on the main thread. */
public class RecordingToastTask implements Runnable {

    public final Context context;
    public final String message;

    public RecordingToastTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // Must run on the main thread, so worker threads post it through MainThreadExecutor.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
