/*
 * Shows or hides the login screen's username and password rows to follow the checkbox state, using
 * GONE so that hidden rows give up their layout space rather than leave a gap.
 */
package app.event;

import android.view.View;
import android.widget.CompoundButton;

import com.evrevan.player.rebrands.portal.LoginActivity;

/** The login checkbox: checked hides the username and password rows, unchecked shows them. */
public class LoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginActivity activity;

    public LoginCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int visibility = isChecked ? View.GONE : View.VISIBLE;
        activity.linear_username.setVisibility(visibility);
        activity.linear_password.setVisibility(visibility);
    }
}
