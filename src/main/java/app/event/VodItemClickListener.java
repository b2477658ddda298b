/*
 * Item listener for search results: selection does nothing, and a click either hands off to the
 * activity's onVodRestricted or opens PortalDetailActivity for the clicked movie.
 */
package app.event;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.PortalDetailActivity;
import com.evrevan.player.rebrands.portal.SearchAllActivity;

public class VodItemClickListener implements ItemAdapter.OnItemListener {
    public final SearchAllActivity activity;

    public VodItemClickListener(SearchAllActivity searchAllActivity) {
        this.activity = searchAllActivity;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, MovieItem movieItem, int position) {
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, MovieItem movieItem, int position, View view) {
        // When the search playback flavor constant equals the fixed flavor string exactly, the
        // method returns before any detail screen is started.
        if ("NeutroP2PFlavor".equals(BuildFlavor.searchPlaybackFlavor)) {
            this.activity.onVodRestricted();
            return;
        }
        Intent intent = new Intent(this.activity, PortalDetailActivity.class);
        // The clicked movie and the activity's portal are passed under these two extra keys.
        intent.putExtra("vod_model", movieItem);
        intent.putExtra("portalInfoModel", this.activity.portalInfo);
        this.activity.startActivity(intent);
    }
}
