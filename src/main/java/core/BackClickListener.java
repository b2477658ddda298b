package core;

import android.view.View;

import com.evrevan.player.rebrands.portal.RegistrationActivity;

/** The registration screen's close icon: same as back. */
public class BackClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;

    public BackClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
