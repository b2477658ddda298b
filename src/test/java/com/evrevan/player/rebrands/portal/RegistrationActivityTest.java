/*
 * Drives RegistrationActivity's sign-up, sign-in, sign-out and password reset through its fields
 * and buttons, running the main looper after each click so replies from the sign-in stub are
 * handled before anything is read. submit returns the error label's text, so an empty string means
 * the action succeeded. Each test makes a new address from System.nanoTime, so accounts made by
 * other tests or earlier runs do not collide. A second activity is built after sign-up to show
 * that a fresh screen signs the same account in.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.jaldevan.android.vlcplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Sign up and sign in through the sign-in stub: error texts, and the portal list on success. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    private RegistrationActivity activity;
    private String email;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // A unique address per test; a repeated one would hit an existing account on sign-up.
        email = "user" + System.nanoTime() + "@example.com";
    }

    private String submit(boolean signUp, String address, String password) {
        activity.emailField.setText(address);
        activity.passwordField.setText(password);
        (signUp ? activity.registerButton : activity.signInButton).performClick();
        // Runs whatever the click queued on the main thread so the label holds the outcome when it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.errorLabel.getText().toString();
    }

    @Test
    public void signUpThenSignInOpenThePortalList() {
        // An empty label means sign-up raised no error.
        assertEquals("", submit(true, email, "secret1"));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalListActivity.class.getName(), list.getComponent().getClassName());
        // The default given is true, so this passes only if the intent carries fromMain set to
        // false.
        assertFalse(list.getBooleanExtra("fromMain", true));

        // A new activity instance for the sign-in half, as after restarting the app.
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals("", submit(false, email, "secret1"));
        assertEquals(PortalListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorsShowTheirTexts() {
        // The exact text expected for a three-character password at sign-up.
        assertEquals("The given password is too weak. Use at least six characters.", submit(true, email, "123"));
    }

    @Test
    public void resetPasswordAndSignOut() {
        // Signs up so an account exists and the screen is signed in; the next line consumes the
        // started intent so the later null check sees only what sign-out starts.
        submit(true, email, "secret1");
        shadowOf(activity).getNextStartedActivity(); // the portal list the sign-up opened
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ArrayList<View> signOut = new ArrayList<>();
        // The Sign Out control is found by its text, as the test has no field that points to it.
        activity.getWindow().getDecorView().findViewsWithText(signOut, "Sign Out", View.FIND_VIEWS_WITH_TEXT);
        signOut.get(0).performClick();
        // signed out, the screen stays on its sign-in form
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.signInButton.getVisibility());

        // The reset is first asked for an address with no account.
        activity.emailField.setText("nobody@example.com");
        activity.forgotButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog.findViewById(R.id.dialog_error);
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text comes from the same CommonMethods mapping, keyed by
        // ERROR_USER_NOT_FOUND.
        assertEquals(CommonMethods.getFirebaseErrorMessage("ERROR_USER_NOT_FOUND"), error.getText().toString());
        // The failure is drawn in ARGB 0xFFE74C3C.
        assertEquals(0xFFE74C3C, error.getCurrentTextColor());
        ((EditText) dialog.findViewById(R.id.book_alert_edit)).setText(email);
        // The second attempt uses the registered address, typed into the dialog's own field.
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A password reset link has been sent to " + email, error.getText().toString());
        assertEquals(0xFF66BB6A, error.getCurrentTextColor()); // success in its own colour, not the error red
    }
}
