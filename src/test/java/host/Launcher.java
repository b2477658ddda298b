/*
 * Runs the app under Robolectric as one test that walks from the launcher activity through at most
 * MAX_SCREENS screens. Each screen is built from the intent that started it. The main looper is
 * then idled in rounds until the app starts another activity, with a screenshot taken in the first
 * round and of any dialog that is showing. An alert dialog's positive button is tapped to move on;
 * any other dialog ends the wait for that screen. New toasts are printed each round, and the walk
 * stops when a screen starts nothing within its rounds.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.ConfigServer;

/**
 * Starts the app as a device would (README: the start command): the config stub server,
 * a signing certificate, the manifest's launcher activity; then it idles the main looper, follows
 * each activity the app starts, taps the positive button of a dialog the way a user would, and
 * writes a screenshot of each screen to target/screens/, printing each screen's class and toasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Number of screens to follow, read from the launcher.screens system property, with 6 as the
     * default.
     */
    private static final int MAX_SCREENS = Integer.getInteger("launcher.screens", 6);
    /**
     * Running count used as the screenshot file prefix, so the files sort in visit order.
     */
    private int shot;
    /**
     * Toasts already printed, so each round prints only the new ones.
     */
    private int toastsSeen;

    @Test
    public void launch() throws Exception {
        // The config stub, the signing certificate and the screenshot folder are set up before the
        // first screen is built.
        ConfigServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        Host.installSignature(app);
        new File("target/screens").mkdirs();

        // The launcher activity is resolved from the MAIN/LAUNCHER intent filter, and the first
        // match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The same intent object is aimed at that class and becomes the first screen's intent.
        Intent next = main.setClassName(app, launchers.get(0).activityInfo.name);
        for (int screen = 0; next != null && screen < MAX_SCREENS; screen++) {
            // Each started intent's component class is loaded and built as an activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[launcher] screen: " + type.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            // Cleared so the rounds below stop only when the app starts a new activity.
            next = null;
            // Up to 40 rounds of at least 250 ms each, so a screen that starts nothing is watched
            // for roughly 10 s.
            for (int round = 0; round < 40 && next == null; round++) {
                Host.idle(250);
                printToasts();
                // Only the first round is captured, after one idle, so the screen has had time to
                // draw.
                if (round == 0) {
                    snap(type.getSimpleName(), activity.getWindow().getDecorView());
                }
                next = shadowOf(app).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A dialog is handled only when no activity start is pending.
                if (next == null && dialog != null && dialog.isShowing()) {
                    snap(type.getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                    if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                        System.out.println("[launcher] tapping the dialog's positive button");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    } else {
                        // A dialog with no positive button cannot be passed, so next stays null
                        // and the walk ends.
                        break;
                    }
                }
            }
        }
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Resumes from the last printed index and reads each toast's text from its shadow field by
        // reflection.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("[launcher] toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    private void snap(String name, View view) throws Exception {
        // A fixed 1280x720 measure and layout gives every screenshot the same size, whatever the
        // window's own layout.
        int width = 1280;
        int height = 720;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Areas the view leaves undrawn show as black instead of transparent.
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        // Names look like 01-Name.png; the counter is raised first, so numbering starts at 1.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot: " + file.getPath());
    }
}
