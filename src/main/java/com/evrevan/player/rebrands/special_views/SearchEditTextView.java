/*
 * An EditText subclass that, when built, attaches a focus-change listener and a text watcher, each
 * handed this view. It also holds a public SearchListener slot, whose one method takes the changed
 * text and which callers fill through setSearchListener.
 */
package com.evrevan.player.rebrands.special_views;

import app.event.SearchTextWatcher;
import app.event.SearchFocusChangeListener;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SearchEditTextView extends AppCompatEditText {

    /**
     * Stays null until setSearchListener is called, and nothing here calls it.
     */
    public SearchListener searchListener;
    public final Context context;

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnFocusChangeListener(new SearchFocusChangeListener(this));
        addTextChangedListener(new SearchTextWatcher(this));

    }


    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public interface SearchListener {
        void onSearchTextChanged(CharSequence text);
    }
    
}
