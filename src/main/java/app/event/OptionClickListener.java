/*
 * Sorts the fragment's series list in place for the chosen popup position, closes the popup if
 * asked to, then has the fragment show its content again.
 */
package app.event;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The P2P series grid's sort popup, in the rows of FilterListener: category order, name, recently
 * changed first.
 */
public class OptionClickListener implements OptionsAdapter.OnOptionSelected {
    public final VodDetailFragment fragment;
    public final ArrayList<String> options;
    public final boolean dismiss;

    public OptionClickListener(VodDetailFragment fragment, ArrayList<String> options, boolean dismiss) {
        this.fragment = fragment;
        this.options = options;
        this.dismiss = dismiss;
    }

    /**
     * A null list is left as it is. Position 1 sorts by name and 2 by recency; any other position,
     * 0 included, sorts by category order, then number, then name.
     */
    public static void sortSeries(List<SeriesItem> items, final int option) {
        if (items == null) return;
        Collections.sort(items, new Comparator<SeriesItem>() {
            @Override
            public int compare(SeriesItem a, SeriesItem b) {
                if (option == 1) return FilterListener.compareNames(a.name, b.name);
                if (option == 2) {
                    // New series come first. Among series with the same flag, the larger
                    // addedSeconds of lastModified comes first, so 300 sorts before 100.
                    if (a.isNew != b.isNew) return a.isNew ? -1 : 1;
                    return Long.compare(FilterListener.addedSeconds(b.lastModified),
                            FilterListener.addedSeconds(a.lastModified));
                }
                if (a.categoryOrder != b.categoryOrder) return Integer.compare(a.categoryOrder, b.categoryOrder);
                if (a.num != b.num) return Long.compare(a.num, b.num);
                return FilterListener.compareNames(a.name, b.name);
            }
        });
    }

    @Override
    public void onOptionSelected(View view, int position) {
        sortSeries(fragment.items, position);
        // The popup is dismissed only when dismiss is true and a popup exists; the content is
        // shown again in every case.
        if (dismiss && fragment.optionsPopup != null) fragment.optionsPopup.dismiss();
        fragment.showContent();
    }
}
