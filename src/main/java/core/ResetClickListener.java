package core;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.jaldevan.android.vlcplayer.R;
import com.google.firebase.auth.FirebaseAuth;

/**
 * "OK" of the forgotten-password dialog: asks the sign-in service to send a reset mail to the
 * entered address and shows the outcome in the dialog's error line,
 * in the error colour or, when the mail is sent, in the success colour.
 */
public class ResetClickListener implements View.OnClickListener {
    public final TextView errorLabel;
    public final EditText emailField;
    public final ProgressBar progressBar;
    public final TextView okButton;
    public final TextView cancelButton;

    public ResetClickListener(TextView errorLabel, EditText emailField, ProgressBar progressBar,
                              TextView okButton, TextView cancelButton) {
        this.errorLabel = errorLabel;
        this.emailField = emailField;
        this.progressBar = progressBar;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View view) {
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            errorLabel.setText("Please enter email!");
            return;
        }
        errorLabel.setText("");
        errorLabel.setTextColor(errorLabel.getContext().getColor(R.color.start_error));
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ((PendingAuthTask) FirebaseAuth.getInstance().sendPasswordResetEmail(email))
                .addCompleteListener(MainExecutor.executor, result -> {
                    progressBar.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    if (result.isSuccessful()) {
                        errorLabel.setText("A password reset link has been sent to " + email);
                        errorLabel.setTextColor(errorLabel.getContext().getColor(R.color.start_success));
                    } else if (result.getException() instanceof AuthException) {
                        errorLabel.setText(CommonMethods.getFirebaseErrorMessage(((AuthException) result.getException()).errorCode));
                    } else {
                        errorLabel.setText("Unexpected Error Occurred!");
                    }
                });
    }
}
