package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.player.rebrands.R;

/**
 * Binds the loading screen's views; every lookup is required, so a missing id or wrong type throws
 * while binding.
 */
public class PlaylistLoadActivity_ViewBinding implements Unbinder {
  private PlaylistLoadActivity target;

  public PlaylistLoadActivity_ViewBinding(PlaylistLoadActivity target, View source) {
    this.target = target;
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.text_connecting_to = Utils.findRequiredViewAsType(source, R.id.text_connecting_to, "field 'text_connecting_to'", TextView.class);
    target.text_action_type = Utils.findRequiredViewAsType(source, R.id.text_action_type, "field 'text_action_type'", TextView.class);
    target.text_epg_processing = Utils.findRequiredViewAsType(source, R.id.text_epg_processing, "field 'text_epg_processing'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PlaylistLoadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.iv_back = null;
    target.text_connecting_to = null;
    target.text_action_type = null;
    target.text_epg_processing = null;
    target.progressBar = null;
  }
}
