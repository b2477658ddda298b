/*
 * Drives the overlay drawn over live playback. Remote keys and clicks move between the quick menu,
 * a channel side panel with an optional group grid, a number pad and a now/next info bar. Most
 * methods first test whether sidePanel and menuPanel are visible, so the order of show and hide
 * calls decides which layer the next key reaches. A group's channels come from ChannelCache when
 * it is filled, otherwise from a background task kept in loadTask. An 8-second timer closes panels
 * after the last input.
 */
package app.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.LivePlayerActivity;
import com.evrevan.player.rebrands.portal.LiveTvActivity;
import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;
import com.evrevan.player.rebrands.special_views.FuncIcon;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Two hosts, two overlays: in LivePlayerActivity the live overlay (quick menu, channel side panel,
 * zapping, number entry, now/next bar); in SettingsPlayerActivity the "Overlay" settings page,
 * which only knows its host when that host is a SettingsPlayerActivity.
 */
public class PlayerOverlayFragment extends BaseFragment implements View.OnClickListener {

    public static final int NO_ACTION = 0;

    public RelativeLayout quickMenu;
    public LinearLayout infoBar;
    public ImageView logoView;
    public LiveVerticalGridView channelGrid;
    public LiveVerticalGridView epgGrid;

    public ChannelListAdapter channelAdapter;

    public View backdrop;
    public FrameLayout sidePanel;
    public TextView noChannelsText, numberHint, titleText, digitsText;
    public View controlsView;
    public FuncIcon channelsIcon, previewIcon, epgIcon, historyIcon, settingsIcon, searchIcon, lockIcon, subtitlesIcon, audioIcon, aspectIcon, favouriteIcon, recordIcon, multiScreenIcon, mainMenuIcon;
    public RelativeLayout menuPanel, numberPad;
    public LinearLayout bottomBar;
    public ImageView thumbnailView, backButton, closeButton;

    public TextView channelNumberText;
    public TextView channelNameText;
    public ProgressBar progressBar;
    public TextView nowTimeText;
    public TextView nowTitleText;
    public TextView nextTimeText;
    public TextView nextTitleText, noEpgText;
    public final Handler hideHandler = new Handler();
    /**
     * Runs from hideHandler once resetHideTimer's delay passes with no newer input. It closes one
     * layer through hideAllPanels, then lets hideProgramList close or refocus the program list.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAllPanels();
            hideProgramList();
        }
    };
    /**
     * Digits typed so far for direct channel entry. handleKey appends one character per digit key
     * and mirrors the string in digitsText.
     */
    public String typedDigits = "";

    public PortalInfo portalInfo;
    /**
     * Set only in onCreate and only for a LivePlayerActivity host. Every live-overlay method
     * dereferences it, so those methods must not run under any other host.
     */
    public LivePlayerActivity player;

    public Activity hostActivity;
    /**
     * Moves focus from the action menu to the player's menu grid. It throws if the host was not a
     * SettingsPlayerActivity, since hostActivity is then null.
     */
    public boolean requestPlayerFocus() {
      // Returns true only when focus sat on action_menu, so the caller can treat the key as
      // consumed.
      if (hostActivity.getCurrentFocus() != null &&
              hostActivity.getCurrentFocus().getId() == R.id.action_menu) {
        ((SettingsPlayerActivity) hostActivity).menuGrid.requestFocus();
        return true;
      }
      return false;
    }

    /**
     * Closes at most one layer per call and reports whether anything closed. The side panel or
     * group grid takes priority over the quick menu.
     */
    public boolean hideAllPanels() {
        // Cancels the pending auto-hide so it does not fire again right after this manual close.
        hideHandler.removeCallbacks(hideRunnable);
        if (channelGrid != null && (channelGrid.getVisibility() == View.VISIBLE || sidePanel.getVisibility() == View.VISIBLE)) {
            return handleBack();
        } else if (menuPanel.getVisibility() == View.VISIBLE || quickMenu.getVisibility() == View.VISIBLE) {
            return hideQuickMenu();
        }
        return false;
    }

    /**
     * Returns whether the key was consumed; false lets the host handle it. Every key first
     * restarts the 8-second hide timer, even one that is then ignored.
     */
    public boolean handleKey(int keyCode) {
        resetHideTimer();
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_C || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // With this flavor, the first call may open the side panel. The second call runs only
            // when focus exists, the program grid is visible and the group grid is hidden, and it
            // can then open the group grid. Its result becomes the return value, otherwise false.
            if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.channelGridFlavor)) {
                showChannelList();
                handled = (player.getCurrentFocus() != null && epgGrid.getVisibility() == View.VISIBLE && channelGrid.getVisibility() == View.GONE) ? showChannelList() : false;
            } else {
                return showQuickMenu();
            }
        } else if (keyCode == KeyEvent.KEYCODE_D) {
            // D and CHANNEL_DOWN both step to the previous channel, and U and CHANNEL_UP to the
            // next one. Each returns false while the side panel is open.
            return handled = playPreviousProgram();
        } else if (keyCode == KeyEvent.KEYCODE_U || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
            return handled = playNextProgram();
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            return handled = playPreviousProgram();
        } else if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 ||
                keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 ||
                keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 ||
                keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 ||
                keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9) {

            // First digit of a new number: show the number pad alone
            if (numberPad.getVisibility() == View.GONE || TextUtils.isEmpty(typedDigits)) {
                menuPanel.setVisibility(View.GONE);
                quickMenu.setVisibility(View.GONE);
                sidePanel.setVisibility(View.GONE);
                numberPad.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.GONE);
                numberHint.setVisibility(View.GONE);
                // This uses a new Handler rather than hideHandler, so neither resetHideTimer nor
                // onDestroyView removes this 3-second post.
                new Handler().postDelayed(new HideOverlayRunnable(this), 3000);
            }
            // Maps the key code to its digit. Pressing 1 then 2 leaves typedDigits as "12". The -1
            // check only matters if a non-digit code reaches this switch.
            int val = -1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                    val = 0;
                    break;
                case KeyEvent.KEYCODE_1:
                    val = 1;
                    break;
                case KeyEvent.KEYCODE_2:
                    val = 2;
                    break;
                case KeyEvent.KEYCODE_3:
                    val = 3;
                    break;
                case KeyEvent.KEYCODE_4:
                    val = 4;
                    break;
                case KeyEvent.KEYCODE_5:
                    val = 5;
                    break;
                case KeyEvent.KEYCODE_6:
                    val = 6;
                    break;
                case KeyEvent.KEYCODE_7:
                    val = 7;
                    break;
                case KeyEvent.KEYCODE_8:
                    val = 8;
                    break;
                case KeyEvent.KEYCODE_9:
                    val = 9;
                    break;
            }
            if (val != -1) {
                typedDigits += val;
                digitsText.setText(typedDigits);
            }
            // Digit keys are always consumed, whether or not the pad was just opened.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // When Channels has focus, left moves focus to the main menu icon before the
            // flavor-specific handling below.
            if (channelsIcon != null && channelsIcon.isFocused()) {
                mainMenuIcon.requestFocus();
            }
            if ("NeutroP2PFlavor".equals(BuildFlavor.dpadChannelFlavor)) {
                handled = handleDpadUp();
            } else if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.channelGridFlavor) && channelGrid.getVisibility() == View.GONE) {
                player.showPage(6);
            } else if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.dpadPagesFlavor)) {
                // Returns false, leaving the key unhandled, when either panel is missing or
                // showing. Only with both present and hidden does left open page 2.
                if ((sidePanel == null || sidePanel.getVisibility() != View.GONE) || (menuPanel == null || menuPanel.getVisibility() != View.GONE)) {
                    handled = false;
                } else {
                    player.showPage(2);
                }
            } else {
                handled = showChannelList();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if ("NeutroP2PFlavor".equals(BuildFlavor.dpadChannelFlavor)) {
                handled = handleDpadDown();
            } else if ("NeutroP2PFlavor".equals(BuildFlavor.dpadPagesFlavor)) {
                if (sidePanel.getVisibility() != View.GONE || menuPanel.getVisibility() != View.GONE) {
                    handled = false;
                } else {
                    player.showPage(3);
                }
            } else {
                // Without a matching flavor, right acts as back and closes the innermost open
                // layer.
                handled = handleBack();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            handled = handleDpadUp();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            handled = handleDpadDown();
        } else {
            // Any other key is reported as unhandled.
            handled = false;
        }
        return handled;
    }

    // Hides the overlay after 8 seconds without input
    public void resetHideTimer() {
        // Removing before posting keeps a single pending hide. Each call moves the deadline to 8
        // seconds after the latest input.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 8000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof SettingsPlayerActivity) hostActivity = getActivity();
        // Only the live player host gets the live overlay; any other host keeps player null.
        if (!(getActivity() instanceof LivePlayerActivity)) return;
        player = (LivePlayerActivity) getActivity();
        if (getArguments() != null) {
            // The portal model is later used for stream URLs, database lookups and the
            // multi-screen intent.
            portalInfo = getArguments().getParcelable("portalInfoModel");
            getArguments().getString("param2");
        }
    }

    /**
     * Name of the group last filled from the cache. loadChannel compares against it to skip
     * rebuilding the same list.
     */
    public String currentChannel = null;

    /**
     * With a null name, only the quick menu is closed. For a new group, the list is rebuilt from
     * ChannelCache, or handed to ChannelLoadTask when the cache is empty.
     */
    public final void loadChannel(String channelName) {
        hideQuickMenu();
        if (channelName != null) {
            titleText.setText(String.format(player.getString(R.string.quick_menu_channel), channelName));

            // Same group as the last cache load: the list and focus stay as they are.
            if (currentChannel != null && currentChannel.equals(channelName)) {
            } else {
                if (ChannelCache.channelsByCategory == null || ChannelCache.channelsByCategory.size() <= 0) {
                    Toast.makeText(player, "FROM DB", Toast.LENGTH_LONG).show();
                    // A still-running earlier load is cancelled so only the newest request fills
                    // the list.
                    if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadTask.cancel(true);
                    }
                    loadTask = new ChannelLoadTask(this, channelName).execute();
                } else {
                    List<ChannelEpg> channelEpgList = CommonMethods.getChannelsByCategory(channelName);
                    // Recorded before the emptiness check, so an empty group is also treated as
                    // already loaded.
                    currentChannel = channelName;
                    if (channelEpgList != null && channelEpgList.size() > 0) {
                        // With nothing chosen yet, the saved channel is preferred and the group's
                        // first channel is the fallback. Playback starts right away.
                        if (player.selectedChannel == null) {
                            player.selectedChannel = player.savedChannel == null ? channelEpgList.get(0) : player.savedChannel;
                            player.playChannel(player.selectedChannel, player.selectedGroupId);
                        }
                    }
                    // showProgramInfo returns early on null, so the bar is left unchanged if no
                    // channel was selected.
                    showProgramInfo(player.selectedChannel);
                    populateProgramList(channelEpgList, channelName);

                    // The program list takes focus only while the group grid is hidden. skipFocus
                    // suppresses that once and is then cleared.
                    if (channelGrid.getVisibility() == View.GONE) {
                        if (!AppFlags.skipFocus)
                            epgGrid.requestFocus();
                    }
                    if (AppFlags.skipFocus)
                        AppFlags.skipFocus = false;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For a non-live host, only the settings overlay layout is inflated. None of the live view
        // fields are assigned.
        if (player == null) {
            View mMainView = inflater.inflate(R.layout.fragment_player_overlay, container, false);

            TextView channelTitle = mMainView.findViewById(R.id.txt_category_title);

            return mMainView;
        }
        View view = inflater.inflate(R.layout.activity_player_new, container, false);
        RelativeLayout playerRoot = view.findViewById(R.id.player_overlay);
        backdrop = view.findViewById(R.id.backdrop);
        ProgressBar progressPortal = view.findViewById(R.id.progress_dash_portal);
        infoBar = view.findViewById(R.id.info_bar);
        logoView = view.findViewById(R.id.channel_logo);
        titleText = view.findViewById(R.id.title);
        channelGrid = view.findViewById(R.id.channel_grid);
        epgGrid = view.findViewById(R.id.epg_grid);
        sidePanel = view.findViewById(R.id.side_panel);
        noChannelsText = view.findViewById(R.id.no_channels_message);
        channelsIcon = view.findViewById(R.id.channels);
        previewIcon = view.findViewById(R.id.preview_icon);
        epgIcon = view.findViewById(R.id.epg);
        historyIcon = view.findViewById(R.id.history);
        settingsIcon = view.findViewById(R.id.settings);
        searchIcon = view.findViewById(R.id.search);
        lockIcon = view.findViewById(R.id.lock);
        subtitlesIcon = view.findViewById(R.id.subtitles);
        audioIcon = view.findViewById(R.id.audio);
        aspectIcon = view.findViewById(R.id.aspect);
        favouriteIcon = view.findViewById(R.id.favourite);
        recordIcon = view.findViewById(R.id.recording);
        mainMenuIcon = view.findViewById(R.id.main_menu_icon);
        multiScreenIcon = view.findViewById(R.id.multiscreen_icon);
        menuPanel = view.findViewById(R.id.menu_panel);
        quickMenu = view.findViewById(R.id.quick_menu);
        bottomBar = view.findViewById(R.id.bottom_bar);
        thumbnailView = view.findViewById(R.id.thumbnail);
        channelNumberText = view.findViewById(R.id.channel_number);
        channelNameText = view.findViewById(R.id.channel_name);
        progressBar = view.findViewById(R.id.progress_bar_channels);
        RelativeLayout nowLayout = view.findViewById(R.id.now_layout);
        backButton = view.findViewById(R.id.back_button);
        closeButton = view.findViewById(R.id.close_button);
        nowTimeText = view.findViewById(R.id.now_time_text);
        nowTitleText = view.findViewById(R.id.now_title_text);
        nextTimeText = view.findViewById(R.id.next_time_text);
        nextTitleText = view.findViewById(R.id.next_title_text);
        noEpgText = view.findViewById(R.id.no_epg_text);
        numberPad = view.findViewById(R.id.number_pad);
        digitsText = view.findViewById(R.id.typed_digits);
        controlsView = view.findViewById(R.id.controls);
        numberHint = view.findViewById(R.id.number_hint);

        // Each menu icon gets its drawable and label. The null third argument is passed unchanged
        // to FuncIcon.
        mainMenuIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_menu_24), "Main Menu", null);
        multiScreenIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_screen_share_24), "Multi Screen", null);
        channelsIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_video_library_24), "Channels", null);
        epgIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_grid_view_24), "EPG", null);
        historyIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_history_24), "History", null);
        settingsIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_settings_24), "Settings", null);
        searchIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_search_24), "Search", null);
        lockIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_lock_24), "Lock", null);
        audioIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_audiotrack_24), "Audio", null);
        aspectIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_aspect_ratio_24), "Aspect Ratio", null);
        previewIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_preview_24), "Preview", null);
        subtitlesIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_subtitles_24), "Subtitles", null);
        favouriteIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_favorite_24), "Favourite", null);
        recordIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_radio_button_checked_24), "Recording", null);

        // All icons, the title, the backdrop and the bottom bar route to onClick, which branches
        // on view id.
        channelsIcon.setOnClickListener(this);
        previewIcon.setOnClickListener(this);
        epgIcon.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        lockIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        aspectIcon.setOnClickListener(this);
        subtitlesIcon.setOnClickListener(this);
        favouriteIcon.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        mainMenuIcon.setOnClickListener(this);
        multiScreenIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);

        backdrop.setOnClickListener(this);
        bottomBar.setOnClickListener(this);

        // The overlay starts with the quick menu closed before the current group is loaded.
        hideQuickMenu();

        loadChannel(player.selectedGroupId);
        // One-shot preference: when set, page 2 opens in place of the overlay and the flag is
        // written back to false.
        if(AppSettings.getInstance().getPreferences().preferences.getBoolean("to_show_classic_fragment", false)){
            hideQuickMenu();
            player.showPage(2);
            AppSettings.getInstance().getPreferences().setShowClassicFragment(false);
        }

        // Settings and Recording stay hidden on every path through this method.
        settingsIcon.setVisibility(View.GONE);
        recordIcon.setVisibility(View.GONE);

        // Preview and EPG are made visible unless hidePreviewFlavor matches.
        if(!"NeutroP2PFlavor".equals(BuildFlavor.hidePreviewFlavor)){
            previewIcon.setVisibility(View.VISIBLE);
            epgIcon.setVisibility(View.VISIBLE);
        }

        if("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.hideMultiScreenFlavor)){
            multiScreenIcon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Shared by loadChannel and seekAdjacentProgram. Each cancels a running task here before
     * replacing it, and onDestroyView cancels the last one.
     */
    public AsyncTask<Void, Void, Void> loadTask;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending hide would run on the destroyed views.
        hideHandler.removeCallbacks(hideRunnable);
        // Only a task still RUNNING is cancelled; pending or finished ones are left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * Fills the info bar for one channel: number, name, favourite and lock icons, logo, and the
     * current and next programme. Does nothing when the channel or the live host is missing.
     */
    public final void showProgramInfo(ChannelEpg channelEpg) {
        if (channelEpg == null || player == null) {
            return;
        }
        Channel channel = channelEpg.channel;
        channelNumberText.setText(String.valueOf(channel.num));
        channelNameText.setText(channel.name);
        // The favourite and lock icons switch drawables by the channel's flags. Their labels stay
        // the same.
        if (channelEpg.channel.favourite) {
            favouriteIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_favorite_border_24), "Favourite", null);
        } else {
            favouriteIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_favorite_24), "Favourite", null);
        }
        if (channelEpg.channel.locked) {
            lockIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_lock_open_24), "Lock", null);
        } else {
            lockIcon.setIconAndName(player.getDrawable(R.drawable.ic_baseline_lock_outline_24), "Lock", null);
        }
        RequestOptions imageOptions = new RequestOptions();
        // The live-TV icon shows while the logo loads and also when it fails to load.
        imageOptions.placeholder(R.drawable.ic_baseline_live_tv_24);
        imageOptions.error(R.drawable.ic_baseline_live_tv_24);
        Glide.with(player).load(channel.streamIcon).apply(imageOptions).into(thumbnailView);
        List<EpgProgramme> epgProgrammes = channelEpg.programmes;
        if (epgProgrammes != null && epgProgrammes.size() > 0) {
            noEpgText.setVisibility(View.GONE);
            nextTitleText.setVisibility(View.VISIBLE);
            nextTimeText.setVisibility(View.VISIBLE);
            nowTimeText.setVisibility(View.VISIBLE);
            nowTitleText.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = CommonMethods.getTimeFormat(player);
            int pos = 0;
            // Walks programmes in list order and skips any whose end is not after server time. The
            // first remaining one fills "now"; the second fills "next" and ends the loop.
            for (int i = 0; i < channelEpg.programmes.size(); i++) {
                EpgProgramme programme = channelEpg.programmes.get(i);
                if (programme.end > CommonMethods.getServerTimeMillis()) {
                    if (pos == 0) {
                        nowTitleText.setText(programme.title);
                        nowTimeText.setText(String.format("%s - %s", simpleDateFormat.format(programme.start), simpleDateFormat.format(programme.end)));
                        // Bar max is the programme length and progress the elapsed part, both in
                        // milliseconds. For 10:00–11:00 viewed at 10:15, max is 3,600,000 and
                        // progress is 900,000, so the bar is a quarter full.
                        long totalPrgTime = programme.end - programme.start;
                        long spentTime = CommonMethods.getServerTimeMillis() - programme.start;
                        progressBar.setMax((int) totalPrgTime);
                        progressBar.setProgress((int) spentTime);
                        pos++;
                    } else if (pos == 1) {
                        nextTitleText.setText(programme.title);
                        nextTimeText.setText(String.format("%s - %s", simpleDateFormat.format(programme.start), simpleDateFormat.format(programme.end)));
                        break;
                    }
                }
            }
        } else {
            // With no programmes, the message depends on whether an EPG update is in progress, and
            // the now/next texts are hidden.
            if (!EpgState.updating) {
                noEpgText.setText(getString(R.string.no_epg_available));
            } else {
                noEpgText.setText(getString(R.string.updating_epg));
            }
            noEpgText.setVisibility(View.VISIBLE);
            nextTitleText.setVisibility(View.GONE);
            nextTimeText.setVisibility(View.GONE);
            nowTimeText.setVisibility(View.GONE);
            nowTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the channel list one step at a time and returns false when no step applies. If both
     * panels are closed, or focus is on now_layout with the side panel closed, it opens the side
     * panel. If the side panel is already open, it opens the group grid.
     */
    public final boolean showChannelList() {
        if (sidePanel.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            quickMenu.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
            loadChannel(player.selectedGroupId);
            logoView.setVisibility(View.VISIBLE);
            infoBar.setVisibility(View.VISIBLE);
            sidePanel.setVisibility(View.VISIBLE);
            epgGrid.requestFocus();
            return true;
        } else if (sidePanel.getVisibility() == View.GONE && player.getCurrentFocus() != null && player.getCurrentFocus().getId() == R.id.now_layout) {
            quickMenu.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
            loadChannel(player.selectedGroupId);
            logoView.setVisibility(View.VISIBLE);
            infoBar.setVisibility(View.VISIBLE);
            sidePanel.setVisibility(View.VISIBLE);
            epgGrid.requestFocus();
            return true;
        } else if (sidePanel.getVisibility() == View.VISIBLE && player.getCurrentFocus() != null && channelGrid.getVisibility() == View.GONE) {
            if (player.groupList != null) {
                // A fresh group adapter is built on each open. Selecting a group goes through
                // ChannelSelectCallback, and moving across groups through
                // ChannelGridSelectListener.
                ChannelGridAdapter gridAdapter = new ChannelGridAdapter(player, player.groupList, player.selectedGroupId, new ChannelSelectCallback(this, player.groupList));
                // TV devices keep the leanback single-column grid. Other devices swap in a plain
                // vertical LinearLayoutManager.
                if (CommonMethods.isTelevision(player)) {
                    channelGrid.setNumColumns(1);
                } else {
                    channelGrid.setLayoutManager(new LinearLayoutManager(player));
                }
                channelGrid.setLoop(false);
                channelGrid.setAdapter(gridAdapter);
                // -1 means the selected group is not in groupList, so the grid keeps its default
                // position.
                int selPossition = player.indexOfSelectedGroup();
                if (selPossition != -1) {
                    channelGrid.setSelectedPosition(selPossition);
                }
                channelGrid.setOnChildViewHolderSelectedListener(new ChannelGridSelectListener(this, player.groupList));
            }
            logoView.setVisibility(View.GONE);
            channelGrid.setVisibility(View.VISIBLE);
            channelGrid.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Back handling for the grid flavor. When the group grid holds focus, focus returns to the
     * program list and nothing closes. When the program list holds focus, both grids, the side
     * panel and the info bar close. Otherwise it returns false.
     */
    public final boolean hideProgramList() {
        if (channelGrid.getVisibility() == View.VISIBLE && channelGrid.getFocusedChild() != null) {
            epgGrid.requestFocus();
            return true;
        }
        if (epgGrid.getFocusedChild() != null) {
            channelGrid.setVisibility(View.GONE);
            sidePanel.setVisibility(View.GONE);
            infoBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A new requester is stored in the static field before use. On a grant, the record dialog
        // gets "<channel name>.mp4" and the live stream URL for the selected channel in the saved
        // stream format, so selectedChannel must be set.
        PermissionRequester instance = new PermissionRequester(player);
        PermissionRequester.instance = instance;
        instance.handleResult(requestCode, grantResults, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                String fileName = player.selectedChannel.channel.name + ".mp4";
                String url = CommonMethods.buildStreamUrl(portalInfo, "live", player.selectedChannel.channel.streamId, AppSettings.getInstance().getPreferences().getStreamFormat());
                ConfirmDialogHelper.showRecordDialog(player, fileName, url);
            }
        });
    }

    /**
     * Builds the program list for one group. When the group is empty, the no-channels message
     * shows in its place.
     */
    public final void populateProgramList(List<ChannelEpg> channelEpgList, final String groupName) {
        // A one-element array lets the selection listener below replace the view it remembers.
        final View[] focusedView = {null};
        if (channelEpgList != null && channelEpgList.size() > 0) {
            epgGrid.setVisibility(View.VISIBLE);
            noChannelsText.setVisibility(View.GONE);
            channelAdapter = new ChannelListAdapter(player, channelEpgList, player.selectedChannel, false, new ChannelListAdapter.ChannelClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
                    resetHideTimer();
                    // Clicking the channel already playing acts as back instead of restarting it.
                    if (player.selectedChannel != null && player.selectedChannel.channel.streamId.equals(channel.streamId)) {
                        handleBack();
                    } else {
                        // In the Favourites group, playback keeps "Favourites" as its group and
                        // turns favourites-only on. Any other group uses the channel's own
                        // category and turns it off.
                        String groupId = channel.categoryName;
                        if (groupName.equalsIgnoreCase("Favourites")) {
                            groupId = "Favourites";
                            AppSettings.getInstance().getPreferences().setFavouritesOnly(true);
                        } else {
                            AppSettings.getInstance().getPreferences().setFavouritesOnly(false);
                        }
                        // The adapter position indexes the same list the adapter was built from,
                        // so it picks the clicked channel.
                        player.playChannel(channelEpgList.get(position), groupId);
                        showProgramInfo(channelEpgList.get(position));
                    }
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
                    player.showChannelOptions(holder.itemView, channel, position, channelAdapter);
                }
            });
            epgGrid.setLoop(false);
            if (CommonMethods.isTelevision(player)) {
                epgGrid.setNumColumns(1);
            } else {
                epgGrid.setLayoutManager(new LinearLayoutManager(player));
            }
            epgGrid.setAdapter(channelAdapter);
            epgGrid.setOnChildSelectedListener(new OnChildSelectedListener() {
                @Override
                public void onChildSelected(ViewGroup parent, View view, int position, long id) {

                }
            });
            // Highlights the playing channel when it is in this group; -1 leaves the default
            // position.
            int selPossition = player.indexOfSelectedChannel(channelEpgList);
            if (selPossition != -1) {
                epgGrid.setSelectedPosition(selPossition);
            }

            if("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.channelGridFlavor)) {
                // With the grid flavor, the program list takes focus unless the group grid
                // currently holds it.
                if(!channelGrid.hasFocus()){
                    epgGrid.requestFocus();
                }
            }
            // Keeps only the currently selected row marked as selected
            epgGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    if (focusedView[0] != null) {
                        focusedView[0].setSelected(false);
                    }
                    // The cast expects every child holder from this adapter to be a
                    // ChannelViewHolder.
                    focusedView[0] = ((ChannelListAdapter.ChannelViewHolder) child).view;
                    focusedView[0].setSelected(true);
                }
            });
        } else {
            epgGrid.setVisibility(View.GONE);
            noChannelsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the quick menu only when neither panel is showing. Returns false otherwise, so it
     * never stacks on the side panel.
     */
    public final boolean showQuickMenu() {
        if (sidePanel.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            quickMenu.setVisibility(View.VISIBLE);
            menuPanel.setVisibility(View.VISIBLE);
            // Places focus on the main menu icon unless something in the menu already has it.
            focusMenu();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Any click counts as activity and restarts the hide timer.
        resetHideTimer();
        switch (view.getId()) {
            case R.id.backdrop:
                // A backdrop tap with the side panel open closes one layer instead of opening the
                // menu.
                if (sidePanel.getVisibility() == View.VISIBLE) {
                    handleBack();
                    break;
                }
                // falls through to show the quick menu
            case R.id.bottom_bar:
            case R.id.close_button:
                showQuickMenu();
                break;
            case R.id.title:
                // The title toggles: it closes one layer while the group grid is visible,
                // otherwise it steps the channel list open.
                if (channelGrid.getVisibility() == View.VISIBLE) {
                    handleBack();
                } else {
                    showChannelList();
                }
                break;
            case R.id.channels:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                // "Classic" in the key_list_type preference sends Channels to page 2. Any other
                // value, including the "Normal" default, opens the side list.
                String channelUI = AppSettings.getInstance().getPreferences().preferences.getString("key_list_type", "Normal");
                if (channelUI.equals("Classic")) {
                    player.showPage(2);
                } else {
                    showChannelList();
                }
                break;
            case R.id.preview_icon:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                player.showPage(2);
                break;

            case R.id.epg:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                player.showPage(3);
                break;
            case R.id.history:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                player.showPage(4);
                break;
            case R.id.lock:
                // The lock action is chosen from the channel's current flag and applied only after
                // PIN entry. This branch needs selectedChannel set.
                Channel channel = player.selectedChannel.channel;
                String action = channel.locked ? "remove_parental_control" : "add_parental_control";
                toggleParentalLock(action, channel);
                break;
            case R.id.subtitles:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                // Subtitle and audio track choices go to whichever engine useExoPlayer selects.
                // The aspect ratio button toggles likewise but leaves the menu open.
                if (player.useExoPlayer) {
                    player.exoPlayer.showTrackSelection("subtitle");
                } else {
                    player.vlcPlayer.getTrackInfo("subtitle");
                }

                break;
            case R.id.search:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                player.showPage(5);
                break;
            case R.id.audio:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                if (player.useExoPlayer) {
                    player.exoPlayer.showTrackSelection("audio");
                } else {
                    player.vlcPlayer.getTrackInfo("audio");
                }

                break;
            case R.id.aspect:
                if (player.useExoPlayer) {
                    player.exoPlayer.changeAspectRatio();
                } else {
                    player.vlcPlayer.setVLCPlayerAspectRatio();
                }
                break;
            case R.id.back_button:
                menuPanel.setVisibility(View.GONE);
                quickMenu.setVisibility(View.GONE);
                // Both menus are already closed here, so showChannelList takes its first step and
                // opens the side panel.
                showChannelList();
                break;

            case R.id.main_menu_icon:
                quickMenu.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                player.showPage(6);
                break;

            case R.id.multiscreen_icon:
                Intent intent = new Intent(player, LiveTvActivity.class);
                intent.putExtra("portalInfoModel", portalInfo);
                // The multi-screen screen gets the same portal model under the same extra key this
                // fragment was created with.
                startActivity(intent);
                break;
            case R.id.favourite:
                // Adds or removes the favourite depending on the current flag, through
                // FavouriteTask. Needs selectedChannel set.
                ChannelEpg channelEpg = player.selectedChannel;
                Channel chnl = channelEpg.channel;
                if (chnl.favourite) {
                    new FavouriteTask(this, "remove", chnl).execute();
                } else {
                    new FavouriteTask(this, "add", chnl).execute();
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void seekAdjacentProgram(String groupName, final String direction) {
        // Cancelling a running search means its onPostExecute never runs, so only the latest key
        // press switches channel.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, Void>() {
            // Filled in doInBackground and read only in onPostExecute, which AsyncTask runs after
            // it on the UI thread.
            private final ArrayList<Long> channelNumbers = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // With no portalInfo the list stays empty, so no channel is played.
                if (portalInfo != null) {
                    List<ChannelEpg> channelEpgList;
                    if (ChannelCache.channelsByCategory == null || ChannelCache.channelsByCategory.size() <= 0) {
                        channelEpgList = AppDatabase.getInstance(player).getChannelsByCategory(portalInfo.uid, groupName);
                    } else {
                        channelEpgList = CommonMethods.getChannelsByCategory(groupName);
                    }
                    if (channelEpgList != null) {
                        for (int i = 0; i < channelEpgList.size(); i++) {
                            channelNumbers.add(channelEpgList.get(i).channel.num);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This reads selectedChannel on the UI thread after the background work, so the
                // current number reflects any switch made while the list was being built.
                // An empty group has no neighbour to switch to.
                if (channelNumbers.isEmpty()) return;
                long currentNum = player.selectedChannel.channel.num;
                Collections.sort(channelNumbers);
                // Index of the current number, or -(index of the first larger number) - 1 when the
                // current number is not in the group.
                int currentPos = Collections.binarySearch(channelNumbers, currentNum);
                if (direction.equalsIgnoreCase(BuildFlavor.channelNext)) {
                    if (channelNumbers.contains(currentNum + 1)) {
                        loadProgramAt(PlayerOverlayFragment.this, currentNum + 1);
                    } else if ((currentNum + 1) >= channelNumbers.get(channelNumbers.size() - 1)) {
                        loadProgramAt(PlayerOverlayFragment.this, currentNum + 1);
                    } else {
                        // Otherwise the next higher entry in the sorted list is used. With [3, 4,
                        // 9] and current 4, or current 5 (not in the list), channel 9 is played.
                        loadProgramAt(PlayerOverlayFragment.this, channelNumbers.get(currentPos >= 0 ? currentPos + 1 : -currentPos - 1));
                    }
                } else if (direction.equals(BuildFlavor.channelPrevious)) {
                    if (channelNumbers.contains(currentNum - 1)) {
                        loadProgramAt(PlayerOverlayFragment.this, currentNum - 1);
                    } else if ((currentNum - 1) <= channelNumbers.get(0)) {
                        loadProgramAt(PlayerOverlayFragment.this, currentNum - 1);
                    } else {
                        // Takes the entry just below the current number or its insertion point.
                        // With [3, 4, 9], current 9 gives index 2 and plays 4. Current 7 returns
                        // -3, so the insertion point is 2 and 4 is played.
                        loadProgramAt(PlayerOverlayFragment.this, channelNumbers.get((currentPos >= 0 ? currentPos : -currentPos - 1) - 1));
                    }
                }
            }
        };
        loadTask.execute();
    }

    /**
     * The switch task is not stored in loadTask, so later searches do not cancel it.
     */
    public static void loadProgramAt(PlayerOverlayFragment fragment, long channelNo) {
        new ProgramSwitchTask(fragment, channelNo).execute();
    }

    /**
     * Steps only while the side panel is closed. Otherwise it returns false and the key is left
     * for list navigation.
     */
    public final boolean playPreviousProgram() {
        if (sidePanel.getVisibility() == View.GONE) {
            seekAdjacentProgram(player.selectedGroupId, BuildFlavor.channelPrevious);
            return true;
        }
        return false;
    }

    public final boolean playNextProgram() {
        if (sidePanel.getVisibility() == View.GONE) {
            seekAdjacentProgram(player.selectedGroupId, BuildFlavor.channelNext);
            return true;
        }
        return false;
    }

    /**
     * With both panels closed, the key is always consumed. If autoSwitch is on, preview mode steps
     * to the next channel and otherwise page 2 opens; if it is off, nothing else happens.
     */
    public final boolean handleDpadUp() {
        if (sidePanel != null && sidePanel.getVisibility() == View.GONE && menuPanel != null && menuPanel.getVisibility() == View.GONE) {
            if (EpgState.autoSwitch) {
                if (AppSettings.getInstance().getPreferences().isPreviewEnabled()) {
                    playNextProgram();
                } else {
                    player.showPage(2);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counterpart of handleDpadUp: preview mode steps to the previous channel, otherwise page 3
     * opens.
     */
    public final boolean handleDpadDown() {
        if (sidePanel.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            if (EpgState.autoSwitch) {
                if (AppSettings.getInstance().getPreferences().isPreviewEnabled()) {
                    playPreviousProgram();
                } else {
                    player.showPage(3);
                }
            }
            return true;
        }
        return false;
    }

    public final void focusMenu() {
        // Checking for an existing focused child keeps repeated calls from pulling focus back to
        // the first icon.
        if (menuPanel.getVisibility() == View.VISIBLE && menuPanel.getFocusedChild() == null) {
            mainMenuIcon.requestFocus();
        }
    }

    /**
     * Closes the innermost layer and reports whether it acted. In the grid flavor, only
     * hideProgramList decides. Otherwise the order is group grid, then side panel, then page 7
     * when both panels are closed.
     */
    public final boolean handleBack() {
        if ("NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.channelGridFlavor)) {
            return hideProgramList();
        } else if (channelGrid.getVisibility() == View.VISIBLE) {
            channelGrid.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
            epgGrid.requestFocus();
            return true;
        } else if (sidePanel.getVisibility() == View.VISIBLE) {
            sidePanel.setVisibility(View.GONE);
            infoBar.setVisibility(View.GONE);
            return true;
        } else if (sidePanel.getVisibility() == View.GONE && menuPanel.getVisibility() == View.GONE) {
            menuPanel.setVisibility(View.GONE);
            quickMenu.setVisibility(View.GONE);
            player.showPage(7);
            return true;
        } else if (sidePanel.getVisibility() == View.GONE && player.getCurrentFocus().getId() == R.id.now_layout) {
            menuPanel.setVisibility(View.GONE);
            quickMenu.setVisibility(View.GONE);
            player.showPage(7);
            return true;
        }
        return false;
    }

    public final boolean hideQuickMenu() {
        // Returns true only if a menu was showing, letting callers use it as a consumed-key
        // result.
        if (menuPanel.getVisibility() == View.VISIBLE || quickMenu.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
            quickMenu.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void toggleParentalLock(final String action, final Channel chnl) {
        // Without a stored PIN, the lock cannot be changed and a message is shown. With one, the
        // typed password must match exactly before ParentalLockTask runs with the chosen action.
        String parentalPin = AppSettings.getInstance().getPreferences().getParentalPassword();
        if (parentalPin != null) {
            hideQuickMenu();
            ConfirmDialogHelper.showPasswordDialog(player, new PasswordCallback() {
                @Override
                public void onPasswordConfirmed(Dialog dialog, String password) {
                    if (parentalPin.equals(password)) {
                        new ParentalLockTask(PlayerOverlayFragment.this, action, chnl).execute();
                    } else {
                        Toast.makeText(player, "Incorrect PIN", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(player, player.getString(R.string.parental_lock_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
