package app.event;

import android.app.Dialog;

/** ConfirmDialogHelper's PIN dialog: called with the entered PIN once it matches the stored one. */
public interface PasswordCallback {
    /**
     * PendingChannelSelect ignores both arguments and leaves the dialog as it is.
     */
    void onPasswordConfirmed(Dialog dialog, String password);
}
