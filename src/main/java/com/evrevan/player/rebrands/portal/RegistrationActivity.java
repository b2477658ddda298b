/*
 * Handles email sign-up, sign-in and password reset on one screen backed by FirebaseAuth. Sign-up
 * and sign-in follow the same steps: read both fields, reject empty ones, hide the three action
 * buttons behind a spinner, then build an email request with the auth instance's settings and
 * tenant id and submit it through its api. Each submission attaches a completion listener that
 * runs on the main executor and is handed this activity. openLoginScreen and showAuthError are
 * static helpers that act on a given activity: the first opens the portal list, the second fills
 * errorLabel from an auth result.
 */
package com.evrevan.player.rebrands.portal;

import core.ResetClickListener;
import core.AuthSettings;
import core.PendingAuthTask;
import core.EmailSignUpRequest;
import core.AuthRequest;
import core.EmailSignInRequest;
import core.AuthResult;
import app.event.BaseActivity;
import core.AuthException;
import app.event.ParcelUtil;
import app.BackClickListener;
import core.SignInCompleteListener;
import core.AuthTokenListener;
import app.event.DismissDialogListener;
import core.AuthApi;
import core.SignUpCompleteListener;
import core.MainExecutor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevan.android.vlcplayer.R;
import com.google.firebase.auth.FirebaseAuth;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;

import java.util.Objects;

public class RegistrationActivity extends BaseActivity {

    public Context appContext;
    public EditText emailField, passwordField;
    public TextView registerButton, signInButton, forgotButton, errorLabel, versionLabel;
    public ImageView backButton;
    public ProgressBar progressBar;
    public FirebaseAuth firebaseAuth;
    public String email, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_presenter);
        appContext = RegistrationActivity.this;
        // One FirebaseAuth instance serves every request built on this screen.
        firebaseAuth = FirebaseAuth.getInstance();
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.reg_password);
        registerButton = findViewById(R.id.signUp);
        signInButton = findViewById(R.id.signIn);
        forgotButton = findViewById(R.id.forgot);
        progressBar = findViewById(R.id.loading);
        LinearLayout buttonLayout = findViewById(R.id.result);
        backButton = findViewById(R.id.close);
        errorLabel = findViewById(R.id.errorLabel);
        versionLabel = findViewById(R.id.version_label);

        backButton.setOnClickListener(new BackClickListener(this));
        versionLabel.setText(String.format("V: %s", "6.0.856.21"));

        // isEmpty checks the untrimmed text, so an email or password of only spaces passes and is
        // submitted.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email = emailField.getText().toString();
                password = passwordField.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_email), Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_password), Toast.LENGTH_LONG).show();
                    return;
                }
                // create user
                signInButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                forgotButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // firebaseAuth must be non-null here, and both values are checked again even
                // though the checks above have already passed.
                Objects.requireNonNull(firebaseAuth);
                ParcelUtil.requireNotEmpty(email);
                ParcelUtil.requireNotEmpty(password);
                AuthApi api = firebaseAuth.api;
                AuthSettings settings = firebaseAuth.settings;
                String tenantId = firebaseAuth.tenantId;
                // The token listener is bound to this FirebaseAuth instance and attached to the
                // request before submission.
                AuthTokenListener tokenListener = new AuthTokenListener(firebaseAuth);
                AuthRequest request = new EmailSignUpRequest(email, password, tenantId);
                request.setSettings(settings);
                request.setListener(tokenListener);
                AuthResult result = api.submit(request);

                ((PendingAuthTask) result).addCompleteListener(MainExecutor.executor, new SignUpCompleteListener(RegistrationActivity.this));
            }
        });

        // Same flow as sign-up, except that empty fields are flagged on the inputs rather than
        // with toasts, and an EmailSignInRequest is sent.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailField.getText().toString();
                password = passwordField.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    emailField.setError("Please enter email!");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    passwordField.setError("Please enter password!");
                    return;
                }
                signInButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                forgotButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                Objects.requireNonNull(firebaseAuth);
                ParcelUtil.requireNotEmpty(email);
                ParcelUtil.requireNotEmpty(password);
                AuthApi api = firebaseAuth.api;
                AuthSettings settings = firebaseAuth.settings;
                String tenantId = firebaseAuth.tenantId;
                AuthTokenListener tokenListener = new AuthTokenListener(firebaseAuth);
                AuthRequest request = new EmailSignInRequest(email, password, tenantId);
                request.setSettings(settings);
                request.setListener(tokenListener);
                AuthResult authResult = api.submit(request);

                ((PendingAuthTask) authResult).addCompleteListener(MainExecutor.executor, new SignInCompleteListener(RegistrationActivity.this));
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whatever email is already typed is carried into the reset dialog, so the user
                // need not type it twice.
                String emailValue = emailField.getText().toString();

                final Dialog dialog = new Dialog(appContext, R.style.book_dialog);
                dialog.setContentView(R.layout.dialog_forgot);
                dialog.setCancelable(true);

                TextView submitButton = dialog.findViewById(R.id.ok);
                TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
                EditText confirmEmail = dialog.findViewById(R.id.book_alert_edit);
                // These locals shadow the activity's errorLabel and progressBar, so the reset flow
                // changes only the dialog's own views.
                TextView errorLabel = dialog.findViewById(R.id.dialog_error);
                ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                if (!emailValue.isEmpty())
                    confirmEmail.setText(emailValue);

                confirmEmail.requestFocus();
                errorLabel.setText("");
                progressBar.setVisibility(View.GONE);

                // The reset request and its feedback are handled by ResetClickListener, which is
                // given the dialog's views.
                submitButton.setOnClickListener(new ResetClickListener(errorLabel,
                        confirmEmail, progressBar, submitButton, cancelButton));

                cancelButton.setOnClickListener(new DismissDialogListener(dialog));
                Window window = dialog.getWindow();
                // The dialog is stretched to fill the whole window.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();
            }
        });
    }

    public void logout(View view) {
        // Signs out through the shared FirebaseAuth instance, not through the firebaseAuth field.
        FirebaseAuth.getInstance().signOut();
    }

    public void save(View view) {
        EditText nameField = findViewById(R.id.name);
        CheckBox checkBox = findViewById(R.id.checkBox);
    }

    public void fetch(View view) {
        EditText nameField = findViewById(R.id.name);
    }

    /**
     * Back always goes to the portal list with fromMain set to false, instead of returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(appContext, PortalListActivity.class);
        intent.putExtra("fromMain", false);
        startActivity(intent);
        finish();
    }

    /**
     * Does the same as Back: opens the portal list with fromMain false and finishes this activity.
     */
    public static void openLoginScreen(RegistrationActivity activity) {
        Intent loginIntent = new Intent(activity.appContext, PortalListActivity.class);
        loginIntent.putExtra("fromMain", false);
        activity.startActivity(loginIntent);
        activity.finish();
    }


    /**
     * An AuthException supplies an error code that CommonMethods turns into a message; any other
     * exception, including none, shows the generic text.
     */
    public static void showAuthError(RegistrationActivity activity, AuthResult authResult) {
        if (!(authResult.getException() instanceof AuthException)) {
            activity.errorLabel.setText("Unexpected Error Occurred!");
        } else {
            String errorCode = ((AuthException) authResult.getException()).errorCode;
            activity.errorLabel.setText(CommonMethods.getFirebaseErrorMessage(errorCode));
        }
    }
}
