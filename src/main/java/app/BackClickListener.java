package app;

import android.view.View;

import com.evrevan.player.rebrands.portal.PortalCategoryActivity;

/** The category screen's back icon: same as back. */
public class BackClickListener implements View.OnClickListener {
    public final PortalCategoryActivity activity;

    public BackClickListener(PortalCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
