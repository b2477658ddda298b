package app.event;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.portal.PortalPlayer;

/**
 * Overlay that only knows its host when that host is a PortalPlayer.
 */
public class PlayerOverlayFragment extends BaseFragment {

  public Activity hostActivity;
  /**
   * Moves focus from the action menu to the player's menu grid. It throws if the host was not a
   * PortalPlayer, since hostActivity is then null.
   */
  public boolean requestPlayerFocus() {
    if (hostActivity.getCurrentFocus() != null &&
            hostActivity.getCurrentFocus().getId() == R.id.action_menu) {
      ((PortalPlayer) hostActivity).menuGrid.requestFocus();
      return true;
    }
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mMainView = inflater.inflate(R.layout.fragment_player_overlay, container, false);

    // Looked up but not yet filled in.
    TextView channelTitle = mMainView.findViewById(R.id.txt_category_title);

    return mMainView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivity() instanceof PortalPlayer) hostActivity = (PortalPlayer) getActivity();
  }
}
