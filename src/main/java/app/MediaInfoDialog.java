/*
 * A full-screen, untitled dialog that hosts a DetailFragment in a FrameLayout built in code. The
 * dialog's own arguments are copied and handed to that fragment, with the browser activity's
 * portal added under "portalInfoModel" when the dialog sits in a VodBrowserActivity.
 */
package app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrevan.player.rebrands.portal.VodBrowserActivity;

/**
 * The movie browser's details dialog: a DetailFragment for the "vodModel" or "seriesModel"
 * argument and the browser's portal.
 */
public class MediaInfoDialog extends BaseDialogFragment {
    public DetailFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The child transaction below needs a container id, so the frame is given a freshly
        // generated one.
        frame.setId(View.generateViewId());
        // Copying the arguments keeps the added portal entry out of the dialog's own bundle. Null
        // arguments become an empty bundle.
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        if (getActivity() instanceof VodBrowserActivity) {
            args.putParcelable("portalInfoModel", ((VodBrowserActivity) getActivity()).portalInfo);
        }
        detailFragment = new DetailFragment();
        detailFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(frame.getId(), detailFragment, DetailFragment.class.getName())
                .commit();
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The size is set in onStart because the dialog window exists by then, and
            // MATCH_PARENT in both directions fills the screen.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
