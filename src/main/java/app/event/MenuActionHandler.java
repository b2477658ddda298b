package app.event;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;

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

/**
 * Turns a tapped menu title into navigation. Titles are matched by text against string resources
 * in this order, so the first branch whose text matches wins.
 */
public class MenuActionHandler implements MenuAdapter.OnActionListener {
    public final GridFragment host;

    public MenuActionHandler(GridFragment host) {
        this.host = host;
    }

    @Override
    public void onAction(RecyclerView.ViewHolder viewLifecycle, String title, int index) {
        AppDatabase db;
        long pid;
        GridFragment f = this.host;
        Intent intent;
        // On the P2P brand or edition this always opens a new live player and records whether it
        // was opened from one. Elsewhere, a tap inside the live player goes back instead of
        // stacking another.
        if (title.equals(f.context.getString(R.string.tv_guide))) {
            if ("NeutroP2PFlavor".equals(BuildFlavor.brand) || "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.edition)) {
                AppSettings.getInstance().getPreferences().setFromLivePlayer(f.context instanceof LivePlayerActivity);
                Intent i = new Intent(f.context, LivePlayerActivity.class);
                i.putExtra("portalInfoModel", f.portalInfoModel);
                intent = i;
            } else if (f.context instanceof LivePlayerActivity) {
                ((LivePlayerActivity) f.context).onBackPressed();
                return;
            } else {
                Intent i2 = new Intent(f.context, LivePlayerActivity.class);
                i2.putExtra("portalInfoModel", f.portalInfoModel);
                intent = i2;
            }
        } else if (title.equals(f.context.getString(R.string.title_movies))) {
            Intent i3 = new Intent(f.context, VodBrowserActivity.class);
            i3.putExtra("portalInfoModel", f.portalInfoModel);
            i3.putExtra("media_type", "movie");
            intent = i3;
        } else if (title.equals(f.context.getString(R.string.title_series))) {
            Intent i4 = new Intent(f.context, VodBrowserActivity.class);
            i4.putExtra("portalInfoModel", f.portalInfoModel);
            i4.putExtra("media_type", "series");
            intent = i4;
        } else if (title.equals(f.context.getString(R.string.title_account_info))) {
            Intent i5 = new Intent(f.context, ContentActivity.class);
            i5.putExtra("portalInfoModel", f.portalInfoModel);
            i5.putExtra("req_frag", 1);
            intent = i5;
        } else if (title.equals(f.context.getString(R.string.change_portal))) {
            db = AppDatabase.getInstance(f.context);
            pid = f.portalInfoModel.uid;
            db.setPortalActive(pid, false);
            new ClearPortalTask(AppDatabase.getInstance(f.context), f.portalInfoModel.uid).execute(new Void[0]);
            ChannelCache.channelsByCategory = new HashMap<>();
            EpgState.loaded = false;
            Intent i6 = new Intent(f.context, PlaylistLoadActivity.class);
            i6.putExtra("portalInfoModel", f.portalInfoModel);
            i6.putExtra("action", R.string.update_data_required);
            // The current activity is finished after the start, so Back does not return to the
            // stale screen.
            f.startActivity(i6);
            ((Activity) f.context).finish();
            return;
        } else if (title.equals(f.context.getString(R.string.update_all_data))) {
            // Only shows a message. No screen is opened.
            StringHelper.showToast(f.context, R.string.coming_soon, f.context, 1);
            return;
        } else if (title.equals(f.context.getString(R.string.add_new_portal))) {
            db = AppDatabase.getInstance(f.context);
            pid = f.portalInfoModel.uid;
            db.setPortalActive(pid, false);
            f.progressDialog = new ProgressDialog(f.context);
            f.progressDialog.setMessage("Loading...");
            f.progressDialog.setIndeterminate(true);
            f.progressDialog.show();
            Intent i7;
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)) {
                i7 = new Intent(f.context, PortalListActivity.class);
            } else if ("NeutroP2PFlavor".equals(BuildFlavor.variant)) {
                i7 = new Intent(f.context, PortalListActivity.class);
            } else {
                i7 = new Intent(f.context, LoginActivity.class);
                // With more than one portal in SplashActivity.portalUrls the list is shown. With one
                // or none, the login screen is shown.
                if (SplashActivity.portalUrls.size() > 1) {
                    i7 = new Intent(f.context, PortalListActivity.class);
                }
            }
            f.context.startActivity(i7);
            ProgressDialog pg = f.progressDialog;
            if (pg != null) {
                pg.dismiss();
            }
            ((Activity) f.context).finish();
            return;
        } else if (title.equals(f.context.getString(R.string.settings))) {
            // Which settings screen opens depends on the build flavor.
            Intent j = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor) ? new Intent(f.context, SettingsPlayerActivity.class) : new Intent(f.context, SettingsActivity.class);
            j.putExtra("portalInfoModel", f.portalInfoModel);
            intent = j;
        } else if (title.equals(f.context.getString(R.string.exit))) {
            // Outside the P2P variant this closes every activity in the task. In the P2P variant
            // it clears the app's user data instead, and any failure there is ignored.
            if (!"NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.variant)) {
                ((Activity) f.context).finishAffinity();
                return;
            } else {
                try {
                    ((ActivityManager) Objects.requireNonNull(f.context.getSystemService("activity"))).clearApplicationUserData();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            // A title that matches no entry does nothing.
            return;
        }
        // Only branches that set an intent fall through to this start. Every other branch has
        // already returned.
        f.startActivity(intent);
    }
}
