/*
 * Home-menu fragment: newInstance packs a PortalInfo and a flag into the arguments, onCreate reads
 * the PortalInfo back, and onCreateView inflates the layout, toggles header views by build flavor
 * constants, then builds an ordered label-to-icon menu for the vertical grid. The menu, adapter
 * and selection listener are set only when a PortalInfo arrived. Clicks go to a PortalMenuListener
 * and selections to a MenuSelectionListener, each given this fragment. onCreate must run before
 * onCreateView, since the view code reads context and portalInfo.
 */
package app.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.special_views.InfoLayout;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import app.MenuAdapter;
import app.MenuSelectionListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CatchupFragment extends BaseFragment {
    public static final int INITIAL_POSITION = 0;
    private static final String ARG_PARAM1 = "portalInfoModel";
    private static final String ARG_PARAM2 = "param2";
    public Context context;
    public PortalInfo portalInfo;
    public LiveVerticalGridView gridView;
    /**
     * Menu label to drawable resource id, filled as a LinkedHashMap so the grid shows entries in
     * insertion order.
     */
    public HashMap<String, Integer> menuItems;
    public ProgressDialog progressDialog;
    public TextView statusText, welcomeText;
    public ImageView logoImage;
    public InfoLayout infoLayout;

    public CatchupFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments Bundle so they survive fragment re-creation; onCreate
     * reads them back under the same keys.
     */
    public static CatchupFragment newInstance(PortalInfo param1, boolean param2) {
        CatchupFragment fragment = new CatchupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for onCreateView, which reads strings and resources through it.
        context = getContext();

        if (getArguments() != null) {
            portalInfo = getArguments().getParcelable(ARG_PARAM1);
            getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dvr, container, false);
        logoImage = view.findViewById(R.id.logo_image);

        gridView = view.findViewById(R.id.vertical_grid_view);

        welcomeText = view.findViewById(R.id.welcome_text);
        statusText = view.findViewById(R.id.status_text);
        infoLayout = view.findViewById(R.id.title_layout);

        // The welcome text is hidden when any of the three flavor constants checked next equals
        // the fixed flavor string, ignoring case.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.compactHomeFlavor)) {
            welcomeText.setVisibility(View.GONE);
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.hiddenExpiryFlavor)) {
            welcomeText.setVisibility(View.GONE);
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.hiddenWelcomeFlavor)) {
            welcomeText.setVisibility(View.GONE);
        }

        // On a match the status line shows EpgState.statusLabel and is made visible.
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.onDemandFlavor)) {
            statusText.setText(EpgState.statusLabel);
            statusText.setVisibility(View.VISIBLE);
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.noLogoFlavor)) {
            logoImage.setVisibility(View.GONE);
        }

        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.infoLayoutFlavor)) {
            infoLayout.setVisibility(View.VISIBLE);
        }

        if (portalInfo != null) {

            String expirationDate;

            // A null or "N/A" timestamp, in any case, shows the unknown string; any other value
            // must parse as a long count of seconds, or Long.parseLong throws
            // NumberFormatException.
            if (AppFlags.expirationTimestamp == null || AppFlags.expirationTimestamp.equalsIgnoreCase("N/A")){
                expirationDate = context.getString(R.string.unknown);
            } else {
                // Seconds are scaled to milliseconds before formatting: "90" becomes 90000 ms.
                expirationDate = DateUtil.formatMillis(Long.parseLong(AppFlags.expirationTimestamp) * 1000, "dd MMM yyyy");
            }

            Log.d("LoggedIn Model", portalInfo.toString());
            // expirationDate is the only format argument; the portal name is not part of the format.
            welcomeText.setText(portalInfo.connectionName + " | " + String.format(context.getString(R.string.live_exp_msg), expirationDate));

            // A label that repeats keeps its first position but takes the later icon, since put on
            // a LinkedHashMap does not reorder an existing key.
            menuItems = new LinkedHashMap<>();
            // Entries depend on substring matches in the data_access string resource: a value of
            // "live,vod" adds only the live and movies items.
            String dataAccess = context.getResources().getString(R.string.data_access);
            if (dataAccess.contains("live"))
                menuItems.put(context.getString(R.string.live), R.drawable.ic_live_tv);
            if (dataAccess.contains("vod"))
                menuItems.put(context.getString(R.string.movies), R.drawable.ic_multimedia);
            if (dataAccess.contains("series"))
                menuItems.put(context.getString(R.string.series), R.drawable.ic_recorded_tv);

            // Unlike the header checks above, this comparison is case-sensitive.
            if ("NeutroP2PFlavor".equals(BuildFlavor.onDemandFlavor))
                menuItems.put(getString(R.string.tvOnDemand), R.drawable.ic_tv_on_demand);

            if (dataAccess.contains("catchups") || dataAccess.contains("catchup"))
                menuItems.put(context.getString(R.string.catchup), R.drawable.ic_burger);

            // Record, reminder and settings are added whenever a PortalInfo is present.
            menuItems.put(context.getString(R.string.record), R.drawable.ic_folder_fill);
            menuItems.put(context.getString(R.string.reminder), R.drawable.ic_edit_delete_files);

            // Favorites is skipped when any of these four flavor constants equals the flavor
            // string exactly.
            if (!Arrays.asList(BuildFlavor.noFavoritesFlavor, BuildFlavor.compactHomeFlavor, BuildFlavor.noFavoritesAltFlavor, BuildFlavor.noFavoritesExtraFlavor).
                    contains("NeutroP2PFlavor"))
                menuItems.put(context.getString(R.string.favorites), R.drawable.ic_set_up);

            menuItems.put(context.getString(R.string.settings), R.drawable.ic_traffic);
            MenuAdapter adapter = new MenuAdapter(context, menuItems, new PortalMenuListener(this));

            gridView.setOnChildViewHolderSelectedListener(new MenuSelectionListener(this));
            gridView.setAdapter(adapter);
        }

        // Runs even without a PortalInfo, so the grid takes focus whether or not it has an
        // adapter.
        gridView.requestFocus();
        return view;
    }
}
