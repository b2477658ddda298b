package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.SeriesItem;

import java.util.ArrayList;
import java.util.List;

/** The category screen's series: the portal's series by name. */
public class SeriesFragment extends ContentListFragment {

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        for (SeriesItem series : db.getItems(portal.uid, true)) {
            list.add(new Row(series.name));
        }
        return list;
    }
}
