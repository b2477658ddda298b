/*
 * Connects AddPortalActivity's view fields to views in its inflated layout, one lookup per field.
 * The constructor must run against the activity's content view before any of those fields is used.
 * After that, onCreate and onClick can read the fields without further lookups.
 */
package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;

import butterknife.Unbinder;

public class AddPortalActivity_ViewBinding implements Unbinder
{
    /**
     * Each lookup is required and typed: Butterknife's findRequiredViewAsType throws if the id is
     * missing from source or the view is not of the given class. The quoted field name appears in
     * that error message.
     */
    public AddPortalActivity_ViewBinding(AddPortalActivity target, View source) {
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_connection_name = Utils.findRequiredViewAsType(source, R.id.et_connection_name, "field 'et_connection_name'", EditText.class);
        target.et_portal_url = Utils.findRequiredViewAsType(source, R.id.et_portal_url, "field 'et_portal_url'", EditText.class);
        target.et_epg_url = Utils.findRequiredViewAsType(source, R.id.et_epg_url, "field 'et_epg_url'", EditText.class);
        target.et_vod_url = Utils.findRequiredViewAsType(source, R.id.et_vod_url, "field 'et_vod_url'", EditText.class);
        target.linear_epg_mode = Utils.findRequiredViewAsType(source, R.id.linear_epg_mode, "field 'linear_epg_mode'", LinearLayout.class);
        target.tv_epg_mode = Utils.findRequiredViewAsType(source, R.id.tv_epg_mode, "field 'tv_epg_mode'", TextView.class);
        target.linear_epg_offset = Utils.findRequiredViewAsType(source, R.id.linear_epg_offset, "field 'linear_epg_offset'", LinearLayout.class);
        target.tv_epg_offset = Utils.findRequiredViewAsType(source, R.id.tv_epg_offset, "field 'tv_epg_offset'", TextView.class);
        target.linear_group_numbering = Utils.findRequiredViewAsType(source, R.id.linear_group_numbering, "field 'linear_group_numbering'", LinearLayout.class);
        target.tv_group_numbering = Utils.findRequiredViewAsType(source, R.id.tv_group_numbering, "field 'tv_group_numbering'", TextView.class);
        target.text_connect = Utils.findRequiredViewAsType(source, R.id.text_connect, "field 'text_connect'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    /**
     * Nothing is cleared, so every bound field keeps its view reference after unbind is called.
     */
    @Override
    public void unbind() {
    }
}
