/*
 * Turns a tapped menu label into navigation. onAction compares the label with localized string
 * resources and, for the first match, builds an Intent for the target screen, usually with the
 * fragment's portal info as portalInfoModel. The CatchupFragment supplies the Context, the portal
 * info and the progress dialog slot, and most screens are launched through it. Some branches also
 * change shared state before leaving, such as marking the current portal inactive or resetting
 * cached channels and the EPG flag. A label that matches no resource does nothing.
 */
package app.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.R;
import com.evrevan.player.rebrands.portal.ContentActivity;
import com.evrevan.player.rebrands.portal.LivePlayerActivity;
import com.evrevan.player.rebrands.portal.LoginActivity;
import com.evrevan.player.rebrands.portal.PlaylistLoadActivity;
import com.evrevan.player.rebrands.portal.PortalListActivity;
import com.evrevan.player.rebrands.portal.SearchAllActivity;
import com.evrevan.player.rebrands.portal.SettingsActivity;
import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;
import com.evrevan.player.rebrands.portal.SplashActivity;
import com.evrevan.player.rebrands.portal.VodBrowserActivity;

import app.MenuAdapter;

import java.util.HashMap;

public class PortalMenuListener implements MenuAdapter.OnActionListener {

    /**
     * Supplies context, portalInfo and progressDialog to every branch. Branches that cast the
     * context to Activity need it to be an Activity, or the cast throws.
     */
    public final CatchupFragment fragment;

    public PortalMenuListener(CatchupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(RecyclerView.ViewHolder holder, String item, int position) {

        // Each branch assigns it before use; it stays null only in branches that never start an
        // activity.
        Intent intent = null;
        // This label is resolved through the fragment's own getString, and every other label
        // through its Context.
        if (item.equals(fragment.getString(R.string.search_all))) {
            intent = new Intent(fragment.context, SearchAllActivity.class);
            intent.putExtra("portalInfoModel", fragment.portalInfo);
            fragment.startActivity(intent);

        } else if (item.equals(fragment.context.getString(R.string.tv_guide))) {

            // guideFlavor is compared case-sensitively and guideFallbackFlavor ignoring case. The
            // live-player shortcut applies only when neither one names the P2P flavor.
            if (!"NeutroP2PFlavor".equals(BuildFlavor.guideFlavor)
                    && !"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.guideFallbackFlavor)) {
                // Already on the guide screen: just go back to it
                if (fragment.context instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) fragment.context).onBackPressed();
                    // The return is required: intent is still null here, and falling through would
                    // dereference it at putExtra.
                    return;
                }
                intent = new Intent(fragment.context, LivePlayerActivity.class);
            } else {
                // On the P2P flavor, the preferences record whether the guide is opened from inside the
                // live player before the activity is relaunched.
                AppSettings.getInstance().getPreferences().setFromLivePlayer(fragment.context instanceof LivePlayerActivity);
                intent = new Intent(fragment.context, LivePlayerActivity.class);
            }

            intent.putExtra("portalInfoModel", fragment.portalInfo);
            fragment.startActivity(intent);

        } else if (item.equals(fragment.context.getString(R.string.title_movies))) {
            intent = new Intent(fragment.context, VodBrowserActivity.class);
            intent.putExtra("portalInfoModel", fragment.portalInfo);
            intent.putExtra("media_type", "movie");
            fragment.startActivity(intent);

        } else if (item.equals(fragment.context.getString(R.string.title_series))) {
            intent = new Intent(fragment.context, VodBrowserActivity.class);
            intent.putExtra("portalInfoModel", fragment.portalInfo);
            intent.putExtra("media_type", "series");
            fragment.startActivity(intent);

        } else if (item.equals(fragment.context.getString(R.string.title_account_info))) {
            intent = new Intent(fragment.context, ContentActivity.class);
            intent.putExtra("portalInfoModel", fragment.portalInfo);
            intent.putExtra("req_frag", 1);
            fragment.startActivity(intent);

        }  else if (item.equals(fragment.context.getString(R.string.change_portal))) {

            // The portal is marked inactive and its stored data is cleared in the background. The
            // channel map and the EPG loaded flag are reset before the loader starts, so it begins
            // without the previous portal's data.
            AppDatabase.getInstance(fragment.context).setPortalActive(fragment.portalInfo.uid, false);
            new ClearPortalTask(AppDatabase.getInstance(fragment.context), fragment.portalInfo.uid).execute();
            ChannelCache.channelsByCategory = new HashMap<>();
            EpgState.loaded = false;
            intent = new Intent(fragment.context, PlaylistLoadActivity.class);
            intent.putExtra("portalInfoModel", fragment.portalInfo);
            fragment.startActivity(intent);
            ((Activity) fragment.context).finish();

        } else if (item.equals(fragment.context.getString(R.string.update_all_data))) {
            // No navigation happens here; the item only shows a long toast.
            StringHelper.showToast(fragment.context, R.string.coming_soon, fragment.context, Toast.LENGTH_LONG);

        } else if (item.equals(fragment.context.getString(R.string.add_new_portal))) {
            // Marks the current portal inactive before choosing between the portal list and the
            // login screen.
            AppDatabase.getInstance(fragment.context).setPortalActive(fragment.portalInfo.uid, false);
            fragment.progressDialog = new ProgressDialog(fragment.context);
            fragment.progressDialog.setMessage("Loading...");
            fragment.progressDialog.setIndeterminate(true);
            fragment.progressDialog.show();
            // The portal list is chosen when flavor matches the P2P name ignoring case, or when
            // fallbackFlavor matches it exactly. Otherwise login is used, unless SplashActivity
            // holds more than one portal URL. Example: two URLs with a non-P2P flavor give
            // PortalListActivity.
            if("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)){
                intent=new Intent(fragment.context, PortalListActivity.class);
            }else{
                if("NeutroP2PFlavor".equals(BuildFlavor.fallbackFlavor))
                    intent=new Intent(fragment.context, PortalListActivity.class);
                else {
                    intent = new Intent(fragment.context, LoginActivity.class);
                    if(SplashActivity.portalUrls.size()>1){
                        intent=new Intent(fragment.context, PortalListActivity.class);
                    }
                }
            }
            // Starts the activity directly, bypassing fragment.startActivity, and then finishes the
            // current activity.
            fragment.context.startActivity(intent);
            // The dialog is dismissed right after startActivity returns, before the current
            // activity is finished.
            if (fragment.progressDialog != null) fragment.progressDialog.dismiss();
            ((Activity) fragment.context).finish();

        } else if (item.equals(fragment.context.getString(R.string.settings))) {

            // The flavor match ignores case, as in the add-portal branch.
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)) {

                intent = new Intent(fragment.context, SettingsPlayerActivity.class);

            } else {

                intent = new Intent(fragment.context, SettingsActivity.class);
            }
            // Both settings screens receive the same portal info extra.
            intent.putExtra("portalInfoModel", fragment.portalInfo);
            fragment.startActivity(intent);

        } else if (item.equals(fragment.context.getString(R.string.exit))) {
            ((Activity) fragment.context).finishAffinity();
        }
    }
}
