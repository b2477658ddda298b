/*
 * Connects LoginActivity's view fields to views in its inflated layout. The fields cover the
 * connection name and portal URL, a login checkbox, username and password inputs, EPG and
 * group-numbering option rows, action buttons, the progress bar, version labels and a disclaimer.
 * Construction must happen against the activity's content view before any of those fields is read.
 */
package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;

import butterknife.Unbinder;

public class LoginActivity_ViewBinding implements Unbinder
{
    /**
     * Each lookup throws if its id is missing from source or has a different view class. This
     * binding therefore only works with a layout that holds every id below with that class.
     */
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_connection_name = Utils.findRequiredViewAsType(source, R.id.et_connection_name, "field 'et_connection_name'", EditText.class);
        target.et_portal_url = Utils.findRequiredViewAsType(source, R.id.et_portal_url, "field 'et_portal_url'", EditText.class);
        target.ll_portal_url = Utils.findRequiredViewAsType(source, R.id.ll_portal_url, "field 'll_portal_url'", LinearLayout.class);
        target.ll_portal_nickname = Utils.findRequiredViewAsType(source, R.id.ll_portal_nickname, "field 'll_portal_nickname'", LinearLayout.class);
        // The checkbox and the username and password rows are bound together with the portal URL
        // and nickname rows, so a layout without any of them fails here even when that part is
        // hidden.
        target.login_checkbox = Utils.findRequiredViewAsType(source, R.id.login_checkbox, "field 'login_checkbox'", CheckBox.class);
        target.linear_username = Utils.findRequiredViewAsType(source, R.id.linear_username, "field 'linear_username'", LinearLayout.class);
        target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
        target.linear_password = Utils.findRequiredViewAsType(source, R.id.linear_password, "field 'linear_password'", LinearLayout.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.linear_epg_mode = Utils.findRequiredViewAsType(source, R.id.linear_epg_mode, "field 'linear_epg_mode'", LinearLayout.class);
        target.tv_epg_mode = Utils.findRequiredViewAsType(source, R.id.tv_epg_mode, "field 'tv_epg_mode'", TextView.class);
        target.linear_epg_offset = Utils.findRequiredViewAsType(source, R.id.linear_epg_offset, "field 'linear_epg_offset'", LinearLayout.class);
        target.tv_epg_offset = Utils.findRequiredViewAsType(source, R.id.tv_epg_offset, "field 'tv_epg_offset'", TextView.class);
        target.linear_group_numbering = Utils.findRequiredViewAsType(source, R.id.linear_group_numbering, "field 'linear_group_numbering'", LinearLayout.class);
        target.tv_group_numbering = Utils.findRequiredViewAsType(source, R.id.tv_group_numbering, "field 'tv_group_numbering'", TextView.class);
        target.text_connect = Utils.findRequiredViewAsType(source, R.id.text_connect, "field 'text_connect'", TextView.class);
        // The four text_ buttons after text_connect are bound as plain TextViews; the class that
        // receives the clicks is not part of this binding.
        target.text_show_active_code_login_view = Utils.findRequiredViewAsType(source, R.id.text_show_active_code_login_view, "field 'text_show_active_code_login_view'", TextView.class);
        target.text_show_username_password_ui = Utils.findRequiredViewAsType(source, R.id.text_show_username_password_ui, "field 'text_show_username_password_ui'", TextView.class);
        target.text_clear_data = Utils.findRequiredViewAsType(source, R.id.text_clear_data, "field 'text_clear_data'", TextView.class);
        target.text_exit_app = Utils.findRequiredViewAsType(source, R.id.text_exit_app, "field 'text_exit_app'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.text_version_name = Utils.findRequiredViewAsType(source, R.id.text_version_name, "field 'text_version_name'", TextView.class);
        // This id is bound as a LinearLayout, so the layout must declare text_version_code_back as
        // that class, or the lookup throws.
        target.text_version_code_back = Utils.findRequiredViewAsType(source, R.id.text_version_code_back, "field 'text_version_code_back'", LinearLayout.class);
        target.tv_disclaimer = Utils.findRequiredViewAsType(source, R.id.tv_disclaimer, "field 'tv_disclaimer'", TextView.class);
    }

    /**
     * Clears nothing, so the login fields keep their view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
