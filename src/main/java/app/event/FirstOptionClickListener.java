package app.event;

import android.view.View;

import com.evrevan.player.rebrands.portal.LoginActivity;

/** "Cancel" of the login screen's domain choice: keep the server's own domain. */
public class FirstOptionClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public FirstOptionClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty field stands for the server's own domain, so a domain typed earlier is dropped.
        activity.et_portal_url.setText("");
        activity.ll_portal_url.setVisibility(View.GONE);
        activity.et_username.requestFocus();
    }
}
