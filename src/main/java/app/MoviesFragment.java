/*
 * Lists the portal's movies for the category screen, one Row per movie holding only its name, in
 * the order the database returns them.
 */
package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.MovieItem;

import java.util.ArrayList;
import java.util.List;

/** The category screen's movies: the portal's movies by name. */
public class MoviesFragment extends ContentListFragment {

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        // A movie with a null name still gets a row.
        for (MovieItem movie : db.getMovies(portal.uid, true)) {
            list.add(new Row(movie.name));
        }
        return list;
    }
}
