/*
 * Runs the live TV screen. onCreate picks one player view from the ExoPlayer setting and starts
 * GroupsLoadTask, whose result (the groups, the cached channels and the last watched channel) lets
 * it attach PlayerOverlayFragment. The overlay calls back into playChannel, showPage and
 * showChannelOptions. playChannel builds the stream address, hands it to whichever player is in
 * use, and updates the selection, the history and the last-watched record. Pages are drawn into
 * pageContainer as views or as a fragment, and currentPage records which one is open, so back
 * presses and keys go first to the page, then to the overlay, then to the activity. onDestroy
 * cancels the load and releases the player.
 */
package com.evrevan.player.rebrands.portal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.commonClasses.ExoPlayerActivity;
import com.evrevan.player.rebrands.epg_views.EPGView;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;
import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.VLCPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.event.AppDatabase;
import app.event.BaseActivity;
import app.event.BuildFlavor;
import app.event.CatchupFragment;
import app.event.Channel;
import app.event.ChannelCache;
import app.event.ChannelEpg;
import app.event.ChannelListAdapter;
import app.event.EpgProgramme;
import app.event.ConfirmCallback;
import app.event.ConfirmDialogHelper;
import app.event.FavouriteTask;
import app.event.GridFragment;
import app.event.PermissionRequester;
import app.event.PlayerOverlayFragment;
import app.event.PortalInfo;
import core.ChannelRow;
import core.EpgChannel;
import core.EpgProgram;

/**
 * The full-screen live player. It loads the portal's groups and channels, plays the selected
 * channel in the VLC or the Exo view (setting "use ExoPlayer"), hosts the live overlay
 * (PlayerOverlayFragment) and shows the pages the overlay asks for: 2 the channel list, 3 the
 * guide, 4 the history, 5 search, 6 the main menu, 7 the exit question.
 */
public class LivePlayerActivity extends BaseActivity {

    /**
     * currentPage value when no page is shown.
     */
    public static final int PAGE_NONE = 0;

    public PortalInfo portalInfo;
    /**
     * The channel playing now; channel lists and the guide use it to mark and preselect its row.
     */
    public ChannelEpg selectedChannel;
    /**
     * The last watched channel of the last group, read by GroupsLoadTask; it stays null when none
     * is stored.
     */
    public ChannelEpg savedChannel;
    /**
     * The categoryName of the selected group, since groups are identified by name.
     */
    public String selectedGroupId;
    /**
     * One Channel per group, the first channel seen with that category name, used as that group's
     * row.
     */
    public List<Channel> groupList;
    public boolean useExoPlayer;
    /**
     * Only one of the two player views is set, chosen in onCreate; the other stays null.
     */
    public ExoPlayerActivity exoPlayer;
    public VLCPlayerActivity vlcPlayer;
    public PlayerOverlayFragment overlay;
    public FrameLayout pageContainer;
    public int currentPage = PAGE_NONE;
    public Fragment pageFragment;
    /** Channels played in this session, the latest first (page 4). */
    public final ArrayList<ChannelEpg> history = new ArrayList<>();
    /**
     * The address last handed to the player.
     */
    public String playingUrl;
    public GroupsLoadTask groupLoadTask;
    /** Set while a locked channel whose PIN was just entered is played. */
    public boolean unlocking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        pageContainer = findViewById(R.id.page_container);
        // Read once, so the choice of player holds for the whole life of this activity.
        useExoPlayer = AppSettings.getInstance().getPreferences().isExoPlayerEnabled();
        if (useExoPlayer) {
            exoPlayer = findViewById(R.id.exoPlayer);
            exoPlayer.initPlayer();
            // Live mode hides the Exo controller, so the activity and the overlay take the keys.
            exoPlayer.setLiveContent(true);
            exoPlayer.setVisibility(View.VISIBLE);
        } else {
            vlcPlayer = findViewById(R.id.vlcPlayer);
            // A VLC-only setting.
            vlcPlayer.setShowBufferingText(AppSettings.getInstance().getPreferences().isBufferingTextShown());
            vlcPlayer.initPlayer();
            vlcPlayer.setLiveContent(true);
            vlcPlayer.setVisibility(View.VISIBLE);
        }
        // Without a portal nothing loads and no overlay is ever attached.
        if (portalInfo != null) {
            groupLoadTask = new GroupsLoadTask();
            groupLoadTask.execute();
        }
    }

    /**
     * Reads the portal's channels by group into ChannelCache and the group rows, picks the last
     * watched group and channel (else the first group), then shows the overlay, which starts the
     * first channel.
     */
    @SuppressLint("StaticFieldLeak")
    public class GroupsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase db = AppDatabase.getInstance(LivePlayerActivity.this);
            // Fills the shared cache that showGuidePage prefers over the database.
            ChannelCache.channelsByCategory = CommonMethods.groupChannelsByCategory(LivePlayerActivity.this, portalInfo);
            // One row per group, in the channels' category order.
            groupList = new ArrayList<>();
            // Example: channels in the categories News, News, Sport, News give two rows, for the
            // first News channel and the first Sport channel; channels with no category name are
            // skipped.
            List<Channel> channels = db.getChannels(portalInfo.uid, true);
            for (int i = 0; channels != null && i < channels.size(); i++) {
                String group = channels.get(i).categoryName;
                if (group != null && (groupList.isEmpty() || !containsGroup(group))) {
                    groupList.add(channels.get(i));
                }
            }
            // A stored last group that still has a stored channel restores the previous selection.
            // With no stored channel the first group is selected, and with no groups
            // selectedGroupId stays null.
            String lastGroup = db.getLastGroup(portalInfo.uid);
            if (lastGroup != null) {
                savedChannel = db.getLastChannel(portalInfo.uid, lastGroup);
            }
            if (savedChannel != null) {
                selectedGroupId = lastGroup;
            } else if (groupList != null && groupList.size() > 0) {
                selectedGroupId = groupList.get(0).categoryName;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The activity may have closed while the database was read; no overlay is attached to
            // a closing or destroyed activity.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            overlay = new PlayerOverlayFragment();
            Bundle args = new Bundle();
            args.putParcelable("portalInfoModel", portalInfo);
            args.putString("param2", "");
            overlay.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.overlay_container, overlay, "overlay").commit();
        }
    }

    /**
     * A linear search by exact category name; groupList must already be set.
     */
    public boolean containsGroup(String group) {
        for (Channel row : groupList) {
            if (group.equals(row.categoryName)) {
                return true;
            }
        }
        return false;
    }

    /** Plays a channel of a group and remembers it as the selected and last watched channel. */
    public void playChannel(ChannelEpg channelEpg, String groupId) {
        // Nothing happens for a missing channel.
        if (channelEpg == null || channelEpg.channel == null) {
            return;
        }
        // A locked channel plays only after the parental PIN, as in the multi-screen.
        if (channelEpg.channel.locked && !unlocking) {
            // The callback plays the same channel again with unlocking set, so the nested call
            // passes the lock check. The flag is reset right afterwards, so every later locked
            // channel asks again.
            ConfirmDialogHelper.showPasswordDialog(this, (dialog, password) -> {
                unlocking = true;
                playChannel(channelEpg, groupId);
                unlocking = false;
            });
            return;
        }
        selectedChannel = channelEpg;
        // A null group keeps the current one.
        if (groupId != null) {
            selectedGroupId = groupId;
        }
        // Drops any earlier entry with the same stream id and direct source, then puts this
        // channel at the head, so the history has no duplicates and shows the newest first.
        history.removeIf(played -> Objects.equals(played.channel.streamId, channelEpg.channel.streamId)
                && Objects.equals(played.channel.directSource, channelEpg.channel.directSource));
        history.add(0, channelEpg);
        // A playlist (M3U) channel has no stream id: it carries its own address.
        playingUrl = channelEpg.channel.streamId == null ? channelEpg.channel.directSource
                : CommonMethods.buildStreamUrl(portalInfo, "live", channelEpg.channel.streamId, AppSettings.getInstance().getPreferences().getStreamFormat());
        // With no address the players are left untouched, while the selection and history set
        // above remain.
        if (playingUrl == null) {
            return;
        }
        if (useExoPlayer) {
            // Live playback starts at 0 percent; with live content set, the Exo view arms no seek
            // anyway.
            exoPlayer.setSource(Uri.parse(playingUrl), 0d);
            exoPlayer.getMediaNameTextView().setText(channelEpg.channel.name);
        } else {
            // VLC gets an empty header map.
            vlcPlayer.setSource(Uri.parse(playingUrl), new HashMap<String, String>(), 0d);
            vlcPlayer.getMediaNameTextView().setText(channelEpg.channel.name);
        }
        // Saved on every play, including playlist channels whose stream id is null.
        AppDatabase.getInstance(this).saveLastChannel(channelEpg.channel.streamId, channelEpg.channel.name);
    }

    /** Position of the selected group in groupList, -1 when it is not there. */
    public int indexOfSelectedGroup() {
        // Returns -1 before the groups have loaded or when no group is selected.
        if (groupList == null || selectedGroupId == null) {
            return -1;
        }
        for (int i = 0; i < groupList.size(); i++) {
            if (selectedGroupId.equals(groupList.get(i).categoryName)) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the selected channel in a list, by stream id; -1 when it is not there. */
    public int indexOfSelectedChannel(List<ChannelEpg> channels) {
        // Matches by stream id only, so a playlist channel without one is never found.
        if (channels == null || selectedChannel == null || selectedChannel.channel == null) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            String streamId = channels.get(i).channel.streamId;
            if (streamId != null && streamId.equals(selectedChannel.channel.streamId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A long press on a channel row: record it (it is played first, as recording takes the
     * playing channel), add or remove it as a favourite.
     */
    public void showChannelOptions(View anchor, Channel channel, int position, ChannelListAdapter adapter) {
        // Ignores presses made before the overlay exists or with a position outside the adapter's
        // list.
        if (overlay == null || adapter == null || position < 0 || position >= adapter.channels.size()) {
            return;
        }
        // The ChannelEpg comes from the adapter's list at that position, while the passed Channel
        // supplies the title and the favourite state.
        final ChannelEpg channelEpg = adapter.channels.get(position);
        String[] options = {getString(R.string.record), getString(R.string.favorites)};
        new AlertDialog.Builder(this)
                .setTitle(channel.name)
                .setItems(options, (dialog, which) -> {
                    // Record plays the channel first when it is not the one already playing, then
                    // hands the overlay to a new shared PermissionRequester.
                    if (which == 0) {
                        if (selectedChannel == null || !channel.streamId.equals(selectedChannel.channel.streamId)) {
                            playChannel(channelEpg, selectedGroupId);
                            overlay.showProgramInfo(channelEpg);
                        }
                        PermissionRequester.instance = new PermissionRequester(this);
                        PermissionRequester.instance.request(overlay);
                    } else {
                        // Adds or removes the favourite according to the row's current favourite
                        // flag.
                        new FavouriteTask(overlay, channel.favourite ? "remove" : "add", channel).execute();
                    }
                })
                .show();
    }

    /** Shows one of the overlay's pages; page 5 is the search screen, page 7 the exit question. */
    public void showPage(int page) {
        // Any open page is closed first, so only one page shows at a time; a page number outside 2
        // to 7 just closes the current page.
        closePage();
        switch (page) {
            case 2:
                // Page 2 lists the overlay's current channel list; with no overlay or no adapter
                // nothing opens.
                showChannelPage(overlay != null && overlay.channelAdapter != null ? overlay.channelAdapter.channels : null, page);
                break;
            case 3:
                showGuidePage();
                break;
            case 4:
                showChannelPage(history, page);
                break;
            case 5:
                // Search is a separate activity, so currentPage stays PAGE_NONE.
                Intent intent = new Intent(this, SearchAllActivity.class);
                intent.putExtra("portalInfoModel", portalInfo);
                startActivity(intent);
                break;
            case 6:
                // The P2P flavor gets the grid menu and the others the catch-up menu, both as a
                // fragment that closePage removes.
                pageFragment = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavor)
                        ? GridFragment.newInstance(portalInfo, false)
                        : CatchupFragment.newInstance(portalInfo, false);
                pageContainer.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.page_container, pageFragment, "page").commit();
                currentPage = page;
                break;
            case 7:
                // The exit question is a dialog, not a page; confirming finishes the activity,
                // which then releases the player in onDestroy.
                ConfirmDialogHelper.showConfirmDialog(this, getString(R.string.confirm_exit_player), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                break;
        }
    }

    /** Pages 2 and 4: a channel list; a click plays the channel and closes the page. */
    public void showChannelPage(final List<ChannelEpg> channels, int page) {
        if (channels == null) {
            return;
        }
        LiveVerticalGridView list = new LiveVerticalGridView(this);
        list.setNumColumns(1);
        // The adapter receives the selected channel so it can mark that row.
        list.setAdapter(new ChannelListAdapter(this, channels, selectedChannel, true, new ChannelListAdapter.ChannelClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
                ChannelEpg channelEpg = channels.get(position);
                closePage();
                // History rows may come from any group, so they switch to their own group, while
                // page 2 rows stay in the selected one.
                playChannel(channelEpg, page == 4 ? channelEpg.channel.categoryName : selectedGroupId);
                if (overlay != null) {
                    overlay.showProgramInfo(channelEpg);
                }
            }
        }));
        // Preselects the playing channel when it is in the list.
        int selected = indexOfSelectedChannel(channels);
        if (selected != -1) {
            list.setSelectedPosition(selected);
        }
        pageContainer.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pageContainer.setVisibility(View.VISIBLE);
        list.requestFocus();
        currentPage = page;
    }

    /** Page 3: the programme guide of the selected group; clicking a programme plays its channel. */
    public void showGuidePage() {
        // The selected group's channels, from the cache when it is filled, else from the database.
        final List<ChannelEpg> channels = selectedGroupId == null ? null : ChannelCache.channelsByCategory.isEmpty()
                ? AppDatabase.getInstance(this).getChannelsWithEpg(portalInfo.uid, selectedGroupId) : CommonMethods.getChannelsByCategory(selectedGroupId);
        // No overlay, no selected group or no channel list means no guide is shown.
        if (overlay == null || channels == null) {
            return;
        }
        // Converts each channel and its programmes into a guide row. Row i stays channel i, which
        // onProgramClicked relies on to map a position back to a channel.
        List<ChannelRow> rows = new ArrayList<>();
        for (ChannelEpg channelEpg : channels) {
            List<EpgProgram> programs = new ArrayList<>();
            for (EpgProgramme programme : channelEpg.programmes) {
                programs.add(new EpgProgram(programme.uid, programme.title, programme.description, programme.start, programme.end));
            }
            ChannelRow row = new ChannelRow(new EpgChannel(channelEpg.channel.streamId, channelEpg.channel.name), programs);
            rows.add(row);
        }
        // The playing channel's row is selected only when that channel belongs to this group.
        int current = indexOfSelectedChannel(channels);
        // Inflated against pageContainer for its layout parameters, then added by hand.
        EPGView guide = (EPGView) getLayoutInflater().inflate(R.layout.page_guide, pageContainer, false);
        pageContainer.addView(guide);
        pageContainer.setVisibility(View.VISIBLE);
        guide.setProgramsAndSelect(rows, current == -1 ? null : rows.get(current));
        guide.setOnActionListener(new EPGView.EpgActionListener() {
            @Override
            public void onProgramSelected(int position, EpgProgram program) {
            }

            @Override
            public void onProgramFocused(int position, EpgProgram program) {
            }

            @Override
            public void onProgramClicked(int position, EpgProgram program) {
                // The position is checked against the channel list before anything is played.
                if (position >= 0 && position < channels.size()) {
                    closePage();
                    playChannel(channels.get(position), selectedGroupId);
                    overlay.showProgramInfo(channels.get(position));
                }
            }
        });
        guide.requestFocus();
        currentPage = 3;
    }

    /**
     * Removes a menu fragment and every page view, then hides the container. It is harmless with
     * no page open, and showPage calls it on every use.
     */
    public void closePage() {
        if (pageFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(pageFragment).commit();
            pageFragment = null;
        }
        pageContainer.removeAllViews();
        pageContainer.setVisibility(View.GONE);
        currentPage = PAGE_NONE;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open page.
        if (currentPage != PAGE_NONE) {
            closePage();
            return;
        }
        if (overlay != null && overlay.getView() != null) {
            // One layer per press: an open panel closes first; with all closed handleBack asks to exit.
            if (overlay.hideAllPanels() || overlay.handleBack()) {
                return;
            }
        }
        // The activity handles back only when neither a page nor the overlay consumed it.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go to the overlay only when no page is open, so the lists and the
        // guide keep their own navigation.
        if (keyCode != KeyEvent.KEYCODE_BACK && currentPage == PAGE_NONE && overlay != null && overlay.getView() != null) {
            if (overlay.handleKey(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task stops its onPostExecute, so no overlay is attached after destroy.
        if (groupLoadTask != null) {
            groupLoadTask.cancel(true);
        }
        // Only the player view set up in onCreate is non-null, so only that player is released.
        if (vlcPlayer != null) {
            vlcPlayer.release();
        }
        if (exoPlayer != null) {
            exoPlayer.stopPlayback();
        }
        super.onDestroy();
    }
}
