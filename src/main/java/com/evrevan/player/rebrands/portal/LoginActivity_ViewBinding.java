package com.evrevan.player.rebrands.portal;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

/**
 * Binds the login screen's views onto the public fields of a LoginActivity, looking each one up by
 * resource id in the given root view.
 */
public class LoginActivity_ViewBinding implements Unbinder
{
    /**
     * Every lookup is required, so the layout must contain all these ids with views of the listed
     * classes; the quoted field name is what a failed lookup reports.
     */
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        target.iv_back = Utils.findRequiredViewAsType(source, 2131427874, "field 'iv_back'", ImageView.class);
        target.et_connection_name = Utils.findRequiredViewAsType(source, 2131427669, "field 'et_connection_name'", EditText.class);
        target.et_portal_url = Utils.findRequiredViewAsType(source, 2131427675, "field 'et_portal_url'", EditText.class);
        target.ll_portal_url = Utils.findRequiredViewAsType(source, 2131428041, "field 'll_portal_url'", LinearLayout.class);
        target.ll_portal_nickname = Utils.findRequiredViewAsType(source, 2131428040, "field 'll_portal_nickname'", LinearLayout.class);
        target.login_checkbox = Utils.findRequiredViewAsType(source, 2131428049, "field 'login_checkbox'", CheckBox.class);
        target.linear_username = Utils.findRequiredViewAsType(source, 2131427948, "field 'linear_username'", LinearLayout.class);
        target.et_username = Utils.findRequiredViewAsType(source, 2131427679, "field 'et_username'", EditText.class);
        target.linear_password = Utils.findRequiredViewAsType(source, 2131427941, "field 'linear_password'", LinearLayout.class);
        target.et_password = Utils.findRequiredViewAsType(source, 2131427673, "field 'et_password'", EditText.class);
        target.tv_username = Utils.findRequiredViewAsType(source, 2131428552, "field 'tv_username'", TextView.class);
        target.linear_epg_mode = Utils.findRequiredViewAsType(source, 2131427935, "field 'linear_epg_mode'", LinearLayout.class);
        target.tv_epg_mode = Utils.findRequiredViewAsType(source, 2131428541, "field 'tv_epg_mode'", TextView.class);
        target.linear_epg_offset = Utils.findRequiredViewAsType(source, 2131427936, "field 'linear_epg_offset'", LinearLayout.class);
        target.tv_epg_offset = Utils.findRequiredViewAsType(source, 2131428542, "field 'tv_epg_offset'", TextView.class);
        target.linear_group_numbering = Utils.findRequiredViewAsType(source, 2131427938, "field 'linear_group_numbering'", LinearLayout.class);
        target.tv_group_numbering = Utils.findRequiredViewAsType(source, 2131428545, "field 'tv_group_numbering'", TextView.class);
        target.text_connect = Utils.findRequiredViewAsType(source, 2131428428, "field 'text_connect'", TextView.class);
        target.text_show_active_code_login_view = Utils.findRequiredViewAsType(source, 2131428484, "field 'text_show_active_code_login_view'", TextView.class);
        target.text_show_username_password_ui = Utils.findRequiredViewAsType(source, 2131428487, "field 'text_show_username_password_ui'", TextView.class);
        target.text_clear_data = Utils.findRequiredViewAsType(source, 2131428427, "field 'text_clear_data'", TextView.class);
        target.text_exit_app = Utils.findRequiredViewAsType(source, 2131428448, "field 'text_exit_app'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131428205, "field 'progressBar'", ProgressBar.class);
        target.text_version_name = Utils.findRequiredViewAsType(source, 2131428495, "field 'text_version_name'", TextView.class);
        // Despite the text_ prefix this field is bound as a LinearLayout, so the layout view with
        // this id must be one.
        target.text_version_code_back = Utils.findRequiredViewAsType(source, 2131428494, "field 'text_version_code_back'", LinearLayout.class);
        target.tv_disclaimer = Utils.findRequiredViewAsType(source, 2131428540, "field 'tv_disclaimer'", TextView.class);
    }

    /**
     * Nothing is released here: the target keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
