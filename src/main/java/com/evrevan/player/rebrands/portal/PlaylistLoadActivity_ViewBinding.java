/*
 * Connects the views of the playlist loading screen to the fields of a PlaylistLoadActivity by
 * looking each one up by id in the given root view.
 */
package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrevan.player.rebrands.R;

public class PlaylistLoadActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing or the view has another type; the quoted field name
   * appears in that error.
   */
  public PlaylistLoadActivity_ViewBinding(PlaylistLoadActivity target, View source) {
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.text_connecting_to = Utils.findRequiredViewAsType(source, R.id.text_connecting_to, "field 'text_connecting_to'", TextView.class);
    target.text_action_type = Utils.findRequiredViewAsType(source, R.id.text_action_type, "field 'text_action_type'", TextView.class);
    target.text_epg_processing = Utils.findRequiredViewAsType(source, R.id.text_epg_processing, "field 'text_epg_processing'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Does nothing, so the bound fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
