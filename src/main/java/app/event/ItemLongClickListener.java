package app.event;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.portal.LiveTvActivity;

import java.util.ArrayList;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final int position;

    public ItemLongClickListener(LiveTvActivity liveTvActivity, int i) {
        this.owner = liveTvActivity;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        LiveTvActivity liveTvActivity = this.owner;
        int i = this.position;
        PopupWindow currentPopup = liveTvActivity.infoPopup;
        // An open popup is dismissed first, so at most one options popup is shown.
        if (currentPopup != null) {
            currentPopup.dismiss();
        }
        View inflate = ((LayoutInflater) liveTvActivity.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(liveTvActivity.activityRef));
        liveTvActivity.infoPopup = new PopupWindow(inflate, (int) liveTvActivity.activityRef.getResources().getDimension(R.dimen.popup_width), -2, true);
        ArrayList arrayList = new ArrayList();
        // Positions found in history get three extra options; other positions get a single one.
        // Both lists end with the same last entry, and PopupActionListener receives this list to
        // tell the choices apart.
        if (liveTvActivity.history.contains(i)) {
            arrayList.add(liveTvActivity.activityRef.getString(R.string.full_screen));
            arrayList.add(liveTvActivity.activityRef.getString(R.string.change_channel));
            arrayList.add(liveTvActivity.activityRef.getString(R.string.remove_channel));
        } else {
            arrayList.add(liveTvActivity.activityRef.getString(R.string.add_channel));
        }
        arrayList.add(liveTvActivity.activityRef.getString(R.string.popup_cancel));
        recyclerView.setAdapter(new OptionsAdapter(liveTvActivity.activityRef, arrayList, new PopupActionListener(liveTvActivity, arrayList, i)));
        if (!(liveTvActivity.infoPopup == null || view == null)) {
            // The popup appears 100 pixels to the right and is raised by half the view's height.
            // For a 60 pixel row that is a y offset of -30.
            liveTvActivity.infoPopup.showAsDropDown(view, 100, -(view.getHeight() / 2));
        }
        // Always consumes the long click, so no ordinary click follows.
        return true;
    }

    public final LiveTvActivity owner;
}
