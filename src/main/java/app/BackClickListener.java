/*
 * Routes a click on a screen's back icon to the held activity's onBackPressed, acting as the back
 * key.
 */
package app;

import android.app.Activity;
import android.view.View;

/** A screen's back icon: same as back. */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
