/*
 * Sorts the movie fragment's list in place for the row chosen in a sort popup, then relabels the
 * sort button, optionally closes the popup and redraws the list. onOptionSelected passes the row
 * position straight to sortMovies, so the options list must hold its labels in the same row order.
 * Names compare case-insensitively with null treated as empty, and an unparseable added value
 * counts as zero.
 */
package app.event;

import android.view.View;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The movie list's sort popup: row 0 keeps the category order (categories in the panel's order,
 * "Uncategorised" last), row 1 sorts by name, row 2 puts recently added titles first.
 */
public class FilterListener implements OptionsAdapter.OnOptionSelected {
    public final MovieDetailFragment fragment;
    public final ArrayList<String> options;
    /**
     * When true, a choice also closes the fragment's popup window, if one is set.
     */
    public final boolean dismiss;

    public FilterListener(MovieDetailFragment fragment, ArrayList<String> options, boolean dismiss) {
        this.fragment = fragment;
        this.options = options;
        this.dismiss = dismiss;
    }

    /** Category order, then the panel's number, then the name. */
    public static final Comparator<MovieItem> BY_CATEGORY = new Comparator<MovieItem>() {
        @Override
        public int compare(MovieItem a, MovieItem b) {
            if (a.categoryOrder != b.categoryOrder) return Integer.compare(a.categoryOrder, b.categoryOrder);
            // Within one category the num value decides, and only titles equal in both fall
            // through to the name.
            if (a.num != b.num) return Long.compare(a.num, b.num);
            return compareNames(a.name, b.name);
        }
    };

    public static int compareNames(String a, String b) {
        // Null names compare as empty strings, so they come before any named title; case is
        // ignored, so "apple" sorts before "Banana", which plain compareTo would reverse.
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }

    public static long addedSeconds(String added) {
        try {
            // Surrounding spaces are trimmed, so " 1650 " gives 1650; null, blank or non-numeric
            // text gives 0 and so sorts after titles with a positive value in option 2.
            return added == null ? 0 : Long.parseLong(added.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sorts the movies in place by the option at this row. */
    public static void sortMovies(List<MovieItem> movies, int option) {
        if (movies == null) return;
        // Any row other than 1 and 2, including 0 and out-of-range values, falls to the category
        // order.
        if (option == 1) {
            Collections.sort(movies, new Comparator<MovieItem>() {
                @Override
                public int compare(MovieItem a, MovieItem b) {
                    return compareNames(a.name, b.name);
                }
            });
        } else if (option == 2) {
            Collections.sort(movies, new Comparator<MovieItem>() {
                @Override
                public int compare(MovieItem a, MovieItem b) {
                    // New titles come first; within each group the larger added value leads, e.g.
                    // 1700 before 1650.
                    if (a.isNew != b.isNew) return a.isNew ? -1 : 1;
                    return Long.compare(addedSeconds(b.added), addedSeconds(a.added));
                }
            });
        } else {
            Collections.sort(movies, BY_CATEGORY);
        }
    }

    @Override
    public void onOptionSelected(View view, int position) {
        // The sort runs before showList so the redraw sees the new order; Collections.sort is
        // stable, so equal items keep their previous relative order.
        sortMovies(fragment.movies, position);
        fragment.filterButton.setText(String.format(fragment.activity.getString(R.string.sort_format), options.get(position)));
        if (dismiss && fragment.popupWindow != null) fragment.popupWindow.dismiss();
        fragment.showList();
    }
}
