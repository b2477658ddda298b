/*
 * On each focus change, gets the input method service from the search view's context and shows or
 * hides the soft keyboard for the field whose focus changed.
 */
package app.event;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrevan.player.rebrands.special_views.SearchEditTextView;

/** Opens the keyboard when a search field gains focus and closes it when the field loses it. */
public class SearchFocusChangeListener implements View.OnFocusChangeListener {
    public final SearchEditTextView view;

    public SearchFocusChangeListener(SearchEditTextView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) view.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service the focus change is ignored.
        if (imm == null) {
            return;
        }
        if (hasFocus) {
            // SHOW_IMPLICIT is a request the system may decline, unlike a forced show.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
