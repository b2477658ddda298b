package app.event;

import android.text.TextUtils;
import android.view.View;

/**
 * Runs 3 s after the first digit of a channel number: hides the number pad and zaps to the
 * number typed so far.
 */
public class HideOverlayRunnable implements Runnable {

    public final PlayerOverlayFragment fragment;

    public HideOverlayRunnable(PlayerOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The digits are taken and cleared first, so a digit typed later starts a new number, even
        // when the pad is gone.
        String digits = fragment.typedDigits;
        fragment.typedDigits = "";
        if (fragment.numberPad == null) {
            return;
        }
        fragment.numberPad.setVisibility(View.GONE);
        fragment.controlsView.setVisibility(View.VISIBLE);
        fragment.numberHint.setVisibility(View.VISIBLE);
        fragment.digitsText.setText("");
        if (!TextUtils.isEmpty(digits)) {
            // typedDigits must hold only digits, at most 19 to fit a long. "007" loads number 7.
            PlayerOverlayFragment.loadProgramAt(fragment, Long.parseLong(digits));
        }
    }
}
