/*
 * Routes a tap on a GridFragment menu to the matching screen by comparing the item's title with
 * localized string resources in a fixed order. Branches that only need to open a screen build an
 * Intent carrying the host's portalInfoModel and fall through to one shared startActivity at the
 * end. Branches that change state, finish the activity or exit return early instead. Several
 * targets depend on BuildFlavor fields compared with one flavor name, using exact or
 * case-insensitive matches depending on the field. A title that matches no resource does nothing.
 */
package app.event;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.ContentActivity;
import com.evrevan.player.rebrands.portal.LivePlayerActivity;
import com.evrevan.player.rebrands.portal.LoginActivity;
import com.evrevan.player.rebrands.portal.PlaylistLoadActivity;
import com.evrevan.player.rebrands.portal.PortalListActivity;
import com.evrevan.player.rebrands.portal.SettingsActivity;
import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;
import com.evrevan.player.rebrands.portal.SplashActivity;
import com.evrevan.player.rebrands.portal.VodBrowserActivity;
import com.jaldevan.android.vlcplayer.R;

import app.MenuAdapter;

import java.util.HashMap;
import java.util.Objects;

public class MenuActionHandler implements MenuAdapter.OnActionListener {
    /**
     * The fragment whose context, portalInfoModel and progressDialog the branches read and write;
     * its context is also cast to Activity when a branch finishes it.
     */
    public final GridFragment host;

    public MenuActionHandler(GridFragment host) {
        this.host = host;
    }

    @Override
    public void onAction(RecyclerView.ViewHolder holder, String title, int index) {
        Intent intent;
        // Titles are checked with equals against getString, so the first resource whose text
        // matches decides the branch.
        if (title.equals(host.context.getString(R.string.tv_guide))) {
            // For this build the guide always opens a new LivePlayerActivity; brand must match
            // exactly while edition matches ignoring case, and the preferences record whether the
            // tap came from inside LivePlayerActivity.
            if ("NeutroP2PFlavor".equals(BuildFlavor.brand) || "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.edition)) {
                AppSettings.getInstance().getPreferences().setFromLivePlayer(host.context instanceof LivePlayerActivity);
                intent = new Intent(host.context, LivePlayerActivity.class);
                intent.putExtra("portalInfoModel", host.portalInfoModel);
            } else if (host.context instanceof LivePlayerActivity) {
                ((LivePlayerActivity) host.context).onBackPressed();
                return;
            } else {
                intent = new Intent(host.context, LivePlayerActivity.class);
                intent.putExtra("portalInfoModel", host.portalInfoModel);
            }
        } else if (title.equals(host.context.getString(R.string.title_movies))) {
            // Movies and series share VodBrowserActivity and differ only in the media_type extra.
            intent = new Intent(host.context, VodBrowserActivity.class);
            intent.putExtra("portalInfoModel", host.portalInfoModel);
            intent.putExtra("media_type", "movie");
        } else if (title.equals(host.context.getString(R.string.title_series))) {
            intent = new Intent(host.context, VodBrowserActivity.class);
            intent.putExtra("portalInfoModel", host.portalInfoModel);
            intent.putExtra("media_type", "series");
        } else if (title.equals(host.context.getString(R.string.title_account_info))) {
            // ContentActivity receives the portal plus req_frag set to 1.
            intent = new Intent(host.context, ContentActivity.class);
            intent.putExtra("portalInfoModel", host.portalInfoModel);
            intent.putExtra("req_frag", 1);
        } else if (title.equals(host.context.getString(R.string.change_portal))) {
            // Marks the current portal inactive and runs ClearPortalTask for its uid, then resets
            // the in-memory channel map and the EPG loaded flag so the reload starts empty.
            AppDatabase.getInstance(host.context).setPortalActive(host.portalInfoModel.uid, false);
            new ClearPortalTask(AppDatabase.getInstance(host.context), host.portalInfoModel.uid).execute();
            ChannelCache.channelsByCategory = new HashMap<>();
            EpgState.loaded = false;
            intent = new Intent(host.context, PlaylistLoadActivity.class);
            intent.putExtra("portalInfoModel", host.portalInfoModel);
            intent.putExtra("action", R.string.update_data_required);
            // The loader starts through the host, and the current activity is finished so back
            // does not return to the old portal.
            host.startActivity(intent);
            ((Activity) host.context).finish();
            return;
        } else if (title.equals(host.context.getString(R.string.update_all_data))) {
            // This item only shows a long "coming soon" toast and opens nothing.
            StringHelper.showToast(host.context, R.string.coming_soon, host.context, Toast.LENGTH_LONG);
            return;
        } else if (title.equals(host.context.getString(R.string.add_new_portal))) {
            // Deactivates the current portal and shows an indeterminate progress dialog while the
            // next screen is chosen.
            AppDatabase.getInstance(host.context).setPortalActive(host.portalInfoModel.uid, false);
            host.progressDialog = new ProgressDialog(host.context);
            host.progressDialog.setMessage("Loading...");
            host.progressDialog.setIndeterminate(true);
            host.progressDialog.show();
            // Either flavor check, flavor ignoring case or variant matching exactly, goes straight
            // to the portal list; other builds choose by the number of portal URLs.
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)) {
                intent = new Intent(host.context, PortalListActivity.class);
            } else if ("NeutroP2PFlavor".equals(BuildFlavor.variant)) {
                intent = new Intent(host.context, PortalListActivity.class);
            } else {
                intent = new Intent(host.context, LoginActivity.class);
                // With more than one portal in SplashActivity.portalUrls the list is shown. With one
                // or none, the login screen is shown.
                if (SplashActivity.portalUrls.size() > 1) {
                    intent = new Intent(host.context, PortalListActivity.class);
                }
            }
            // Starts through the context rather than the host, then dismisses the dialog and
            // finishes the current activity before returning.
            host.context.startActivity(intent);
            if (host.progressDialog != null) {
                host.progressDialog.dismiss();
            }
            ((Activity) host.context).finish();
            return;
        } else if (title.equals(host.context.getString(R.string.settings))) {
            // Only the matching flavor, compared ignoring case, uses SettingsPlayerActivity; every
            // other build gets SettingsActivity, both receiving the portal.
            intent = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor) ? new Intent(host.context, SettingsPlayerActivity.class) : new Intent(host.context, SettingsActivity.class);
            intent.putExtra("portalInfoModel", host.portalInfoModel);
        } else if (title.equals(host.context.getString(R.string.exit))) {
            // Builds other than this variant close every activity in the task's affinity; the
            // variant instead clears the app's user data through ActivityManager.
            if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.variant)) {
                ((Activity) host.context).finishAffinity();
                return;
            } else {
                try {
                    ((ActivityManager) Objects.requireNonNull(host.context.getSystemService(Context.ACTIVITY_SERVICE))).clearApplicationUserData();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            // An unmatched title leaves without starting anything.
            return;
        }
        // Shared exit for the branches that only built an intent, started through the host.
        host.startActivity(intent);
    }
}
