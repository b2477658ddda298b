package app.event;

import android.view.View;

import com.evrevan.player.rebrands.portal.LoginActivity;

/** "OK" of the login screen's domain choice: show the portal URL field to enter one. */
public class SecondOptionClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public SecondOptionClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The field is made visible first because a hidden or gone view cannot take focus.
        activity.ll_portal_url.setVisibility(View.VISIBLE);
        activity.et_portal_url.requestFocus();
    }
}
