package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

/**
 * Binds the add-portal form's views onto the public fields of an AddPortalActivity by resource id.
 */
public class AddPortalActivity_ViewBinding implements Unbinder
{
    /**
     * Each id must be present in the layout with a view of the listed class; the quoted name is
     * used when a lookup fails.
     */
    public AddPortalActivity_ViewBinding(AddPortalActivity target, View source) {
        target.iv_back = Utils.findRequiredViewAsType(source, 2131427874, "field 'iv_back'", ImageView.class);
        target.et_connection_name = Utils.findRequiredViewAsType(source, 2131427669, "field 'et_connection_name'", EditText.class);
        target.et_portal_url = Utils.findRequiredViewAsType(source, 2131427675, "field 'et_portal_url'", EditText.class);
        target.et_epg_url = Utils.findRequiredViewAsType(source, 2131427671, "field 'et_epg_url'", EditText.class);
        target.et_vod_url = Utils.findRequiredViewAsType(source, 2131427680, "field 'et_vod_url'", EditText.class);
        target.linear_epg_mode = Utils.findRequiredViewAsType(source, 2131427935, "field 'linear_epg_mode'", LinearLayout.class);
        target.tv_epg_mode = Utils.findRequiredViewAsType(source, 2131428541, "field 'tv_epg_mode'", TextView.class);
        target.linear_epg_offset = Utils.findRequiredViewAsType(source, 2131427936, "field 'linear_epg_offset'", LinearLayout.class);
        target.tv_epg_offset = Utils.findRequiredViewAsType(source, 2131428542, "field 'tv_epg_offset'", TextView.class);
        target.linear_group_numbering = Utils.findRequiredViewAsType(source, 2131427938, "field 'linear_group_numbering'", LinearLayout.class);
        target.tv_group_numbering = Utils.findRequiredViewAsType(source, 2131428545, "field 'tv_group_numbering'", TextView.class);
        target.text_connect = Utils.findRequiredViewAsType(source, 2131428428, "field 'text_connect'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131428205, "field 'progressBar'", ProgressBar.class);
    }

    /**
     * Nothing is released; the target keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
