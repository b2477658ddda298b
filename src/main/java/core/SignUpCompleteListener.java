package core;

import android.view.View;

import com.evrevan.player.rebrands.portal.RegistrationActivity;

/** End of a sign-up: the portal list on success, else the error under the form. */
public class SignUpCompleteListener implements AuthCompleteListener {
    public final RegistrationActivity activity;

    public SignUpCompleteListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(AuthResult result) {
        activity.progressBar.setVisibility(View.GONE);
        if (result.isSuccessful()) {
            RegistrationActivity.openLoginScreen(activity);
        } else {
            activity.signInButton.setVisibility(View.VISIBLE);
            activity.registerButton.setVisibility(View.VISIBLE);
            activity.forgotButton.setVisibility(View.VISIBLE);
            RegistrationActivity.showAuthError(activity, result);
        }
    }
}
