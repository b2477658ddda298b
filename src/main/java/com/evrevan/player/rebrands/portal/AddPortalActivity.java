package com.evrevan.player.rebrands.portal;

import app.event.BaseActivity;
import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.StringHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AddPortalActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.et_connection_name)
    public EditText et_connection_name;
    @BindView(R.id.et_epg_url)
    public EditText et_epg_url;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.linear_epg_mode)
    public LinearLayout linear_epg_mode;
    @BindView(R.id.linear_epg_offset)
    public LinearLayout linear_epg_offset;
    @BindView(R.id.linear_group_numbering)
    public LinearLayout linear_group_numbering;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.text_connect)
    public TextView text_connect;
    @BindView(R.id.tv_epg_mode)
    public TextView tv_epg_mode;
    @BindView(R.id.tv_epg_offset)
    public TextView tv_epg_offset;
    @BindView(R.id.tv_group_numbering)
    public TextView tv_group_numbering;
    public static final int DEFAULT_FLAG = 0;
    public Context context;
    /**
     * The fields from connectionName through epgUrl are written by onClick on the main thread just
     * before PortalSaveTask starts, and are read only by that task's doInBackground.
     */
    public String connectionName;
    @BindView(R.id.et_portal_url)
    public EditText et_portal_url;
    public String portalUrl;
    @BindView(R.id.et_vod_url)
    public EditText et_vod_url;
    public String epgMode;
    public String epgOffset;
    public String groupNumbering;
    public String vodUrl;
    public String epgUrl;

    /**
     * A non-static inner class, so it reads the enclosing activity's fields and views directly; it
     * must be started only after onClick has filled those fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class PortalSaveTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hiding the connect button while the progress bar shows keeps a second tap from
            // starting another insert of the same connection.
            AddPortalActivity.this.text_connect.setVisibility(View.GONE);
            AddPortalActivity.this.progressBar.setVisibility(View.VISIBLE);
            AddPortalActivity.this.progressBar.requestFocus();
        }

        @Override
        public Void doInBackground(Void... params) {
            PortalInfo portalInfo = new PortalInfo();
            portalInfo.connectionName = connectionName;
            portalInfo.domainUrl = portalUrl;
            portalInfo.epgUrl = epgUrl;
            portalInfo.vodUrl = vodUrl;
            // Every record saved here gets the fixed type "playlist" and starts logged out,
            // whatever the form holds.
            portalInfo.type = "playlist";
            portalInfo.epgMode = epgMode;
            portalInfo.epgOffset = epgOffset;
            portalInfo.groupChannelNumbering = groupNumbering;
            portalInfo.loggedIn = false;
            // Runs off the main thread because it is a database write; each run inserts a new row,
            // so saving the same form twice gives two entries.
            AppDatabase.getInstance(context).database.getPortalInfoDao().insert(portalInfo);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the insert. Finishing here means Back from the list
            // does not return to the filled-in form.
            AddPortalActivity.this.startActivity(new Intent(context, PortalListActivity.class));
            AddPortalActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_back) {
            boolean isValid;
            if (id == R.id.text_connect) {
                // Checks run in order and stop at the first empty field, so only one error is
                // shown at a time: with both fields empty, only the connection name is marked.
                if (StringHelper.textLength(this.et_connection_name) <= 0) {
                    this.et_connection_name.setError(this.context.getString(R.string.enter_connection_name));
                    isValid = false;
                } else if (StringHelper.textLength(this.et_portal_url) <= 0) {
                    this.et_portal_url.setError(this.context.getString(R.string.enter_portal_url));
                    isValid = false;
                } else {
                    isValid = true;
                }
                if (isValid) {
                    String portalUrlString = this.et_portal_url.getText().toString();
                    if (portalUrlString.contains("http://")
                            || portalUrlString.contains("https://")) {
                        this.portalUrl = portalUrlString;
                    } else {
                        this.portalUrl = StringHelper.concat("http://", portalUrlString);
                    }
                    String epgUrlString = this.et_epg_url.getText().toString();
                    if (epgUrlString.length() <= 0
                            || epgUrlString.contains("http://")
                            || epgUrlString.contains("https://")) {
                        this.epgUrl = epgUrlString;
                    } else {
                        this.epgUrl = StringHelper.concat("http://", epgUrlString);
                    }
                    String vodUrlString = this.et_vod_url.getText().toString();
                    if (vodUrlString.length() <= 0
                            || vodUrlString.contains("http://")
                            || vodUrlString.contains("https://")) {
                        this.vodUrl = vodUrlString;
                    } else {
                        this.vodUrl = StringHelper.concat("http://", vodUrlString);
                    }
                    this.connectionName = this.et_connection_name.getText().toString();
                    // The option values are taken from the text the option rows currently display,
                    // so what is stored is that displayed text.
                    this.epgMode = this.tv_epg_mode.getText().toString();
                    this.epgOffset = this.tv_epg_offset.getText().toString();
                    this.groupNumbering = this.tv_group_numbering.getText().toString();
                    // All fields are assigned before execute, so the background insert sees a
                    // complete set of values.
                    PortalSaveTask task = new PortalSaveTask();
                    task.execute();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_portal);
        // Set before any click can arrive, because onClick and the task use it for strings, the
        // database and the Intent.
        this.context = this;
        ButterKnife.bind(this);
        this.text_connect.setOnClickListener(this);
        this.linear_epg_mode.setOnClickListener(this);
        this.linear_epg_offset.setOnClickListener(this);
        this.linear_group_numbering.setOnClickListener(this);
        this.iv_back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving anything and without opening the portal list.
        finish();
    }

}
