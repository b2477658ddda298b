/*
 * Builds the main menu overlay from a PortalInfo passed as a fragment argument: onCreate reads it
 * back, and onCreateView shows the connection name with the account expiry and fills the grid with
 * menu entries. The entries go into a LinkedHashMap of label to icon and then into a MenuAdapter
 * whose clicks MenuActionHandler handles, so the map's insertion order is the order on screen.
 * Without a PortalInfo the grid gets no adapter and stays empty, though it still takes focus.
 */
package app.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;
import com.jaldevan.android.vlcplayer.R;

import java.util.LinkedHashMap;

import app.MenuAdapter;

/**
 * The P2P flavor's main menu overlay, CatchupFragment's twin: the portal's welcome line with the
 * account expiry and the menu whose clicks MenuActionHandler turns into screens.
 */
public class GridFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "portalInfoModel";
    private static final String ARG_PARAM2 = "param2";
    public Context context;
    public PortalInfo portalInfoModel;
    public ProgressDialog progressDialog;
    public LiveVerticalGridView gridView;
    public LinkedHashMap<String, Integer> menuItems;

    /**
     * The PortalInfo goes in as a parcelable argument so the fragment can be recreated from its
     * arguments; param2 is stored under its own key.
     */
    public static GridFragment newInstance(PortalInfo portalInfo, boolean param2) {
        GridFragment fragment = new GridFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, portalInfo);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        if (getArguments() != null) {
            portalInfoModel = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dvr, container, false);
        gridView = view.findViewById(R.id.vertical_grid_view);
        TextView welcomeText = view.findViewById(R.id.welcome_text);
        if (portalInfoModel != null) {
            // The stored expiry is in seconds: null or "N/A" in any case shows the unknown text,
            // and any other value must be numeric, e.g. "1700000000" becomes 1700000000000 ms
            // before formatting as day, short month and year.
            String expirationDate = AppFlags.expirationTimestamp == null || AppFlags.expirationTimestamp.equalsIgnoreCase("N/A")
                    ? getString(R.string.unknown)
                    : DateUtil.formatMillis(Long.parseLong(AppFlags.expirationTimestamp) * 1000, "dd MMM yyyy");
            welcomeText.setText(portalInfoModel.connectionName + " | " + getString(R.string.live_exp_msg, expirationDate));

            // The entries MenuActionHandler knows, in its order.
            menuItems = new LinkedHashMap<>();
            // A label used twice would keep its first position but take the later icon, since put
            // on an existing LinkedHashMap key does not reorder it.
            menuItems.put(getString(R.string.tv_guide), R.drawable.ic_live_tv);
            menuItems.put(getString(R.string.title_movies), R.drawable.ic_multimedia);
            menuItems.put(getString(R.string.title_series), R.drawable.ic_recorded_tv);
            menuItems.put(getString(R.string.title_account_info), R.drawable.ic_burger);
            menuItems.put(getString(R.string.change_portal), R.drawable.ic_edit_delete_files);
            menuItems.put(getString(R.string.update_all_data), R.drawable.ic_folder_fill);
            menuItems.put(getString(R.string.add_new_portal), R.drawable.ic_set_up);
            menuItems.put(getString(R.string.settings), R.drawable.ic_traffic);
            menuItems.put(getString(R.string.exit), R.drawable.ic_tv_on_demand);
            gridView.setAdapter(new MenuAdapter(context, menuItems, new MenuActionHandler(this)));
        }
        // Focus is requested even when the grid is empty, so D-pad input starts in the menu.
        gridView.requestFocus();
        return view;
    }
}
