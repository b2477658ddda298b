package core;

import com.evrevan.player.rebrands.portal.RegistrationActivity;

/** End of a sign-up: as at the end of a sign-in, the portal list on success, else the error under the form. */
public class SignUpCompleteListener extends SignInCompleteListener {

    /**
     * Adds nothing, so a sign-up ends exactly as a sign-in does.
     */
    public SignUpCompleteListener(RegistrationActivity activity) {
        super(activity);
    }
}
