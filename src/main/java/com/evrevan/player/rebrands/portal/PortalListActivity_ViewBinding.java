/*
 * Connects the views of the portal list screen to the fields of a PortalListActivity by looking
 * each one up by id in the given root view.
 */
package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrevan.player.rebrands.R;

public class PortalListActivity_ViewBinding implements Unbinder {
  public PortalListActivity_ViewBinding(PortalListActivity target, View source) {
    target.ip_text = Utils.findRequiredViewAsType(source, R.id.ip_text, "field 'ip_text'", TextView.class);
    // The result is not stored, but the lookup still throws if the layout lacks mac_text, so the
    // layout must contain it.
    TextView view = Utils.findRequiredViewAsType(source, R.id.mac_text, "field 'mac_text'", TextView.class);
    target.recycler_connections = Utils.findRequiredViewAsType(source, R.id.recycler_connections, "field 'recycler_connections'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Does nothing, so the bound fields keep their view references.
   */
  @Override
  public void unbind() {
  }
}
