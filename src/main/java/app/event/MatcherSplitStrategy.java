/*
 * Implements SplitStrategy by returning, on each split call, a new MatcherSplittingIterator over
 * the given splitter and text.
 */
package app.event;

import java.util.Iterator;

public final class MatcherSplitStrategy implements SplitStrategy {

    public MatcherSplitStrategy(SeparatorMatcher matcher) {
    }

    @Override
    public final Iterator split(TextSplitter splitter, CharSequence charSequence) {
        return new MatcherSplittingIterator(this, splitter, charSequence);
    }
}
