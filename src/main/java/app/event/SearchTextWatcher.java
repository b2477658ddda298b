package app.event;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrevan.player.rebrands.special_views.SearchEditTextView;

/** Passes each change of a search field's text to its SearchListener, if one is set. */
public class SearchTextWatcher implements TextWatcher {
    public final SearchEditTextView view;

    public SearchTextWatcher(SearchEditTextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit with the field's whole current text. With no listener set, the edit
        // is ignored.
        if (view.searchListener != null) {
            view.searchListener.onSearchTextChanged(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
