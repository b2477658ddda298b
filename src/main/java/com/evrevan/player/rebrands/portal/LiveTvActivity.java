/*
 * Runs a live TV screen with a grid of four player tiles, a fullscreen view for one tile, a detail
 * panel showing the current and next programme, and side panels that list channel groups and their
 * channels. onCreate binds the views and starts a portal load or a playlist prompt, depending on
 * the portal type, and then always starts EpgLoadTask, which picks an initial group and channel
 * from the database. The static selectedContainerId names the tile that channel picks and
 * fullscreen act on. Back and D-pad left/right close panels one step at a time before leaving
 * fullscreen or the screen.
 */
package com.evrevan.player.rebrands.portal;

import app.event.BaseFragment;
import app.event.PlayerFragment;
import app.event.PlaylistPromptListener;
import app.event.GroupSelectListener;
import app.event.GroupLoadTask;
import app.event.ItemLongClickListener;
import app.event.ItemFocusListener;
import app.event.ConfirmDialogHelper;
import app.event.BuildFlavor;
import app.event.BaseActivity;
import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.PendingChannelSelect;
import app.event.TileClickListener;
import app.event.ChannelCache;
import app.event.ChannelEpg;
import app.event.EpgState;
import app.event.PortalLoadTask;
import app.event.EpgProgramme;
import app.event.ChannelGridAdapter;
import app.event.ChannelListAdapter;
import app.event.Channel;
import app.event.GroupClickListener;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrevan.player.rebrands.R;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.special_views.FlowLayout;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;
import com.evrevan.player.rebrands.special_views.WDate;
import com.evrevan.player.rebrands.special_views.WDigitalClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class LiveTvActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each unlocked channel pick in showChannels appends the selected tile id here, including -1
     * when no tile is selected.
     */
    public final ArrayList<Integer> history = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance of the activity. -1 means no tile is
     * selected. expandContainer and selectContainer set this together with lastContainerId.
     */
    public static int selectedContainerId = -1;
    public static int lastContainerId = -1;
    /**
     * This is the tile whose player view expandContainer moved into fullscreenContainer.
     * onBackPressed moves that view back into it.
     */
    public View expandedContainer;
    public boolean isExpanded;
    public FragmentManager fragmentProvider;
    public FlowLayout channelGrid;
    public FrameLayout playerContainer, fullscreenContainer, overlayContainer;
    /**
     * Running counter used as both the view id and the fragment container id of each tile. Because
     * addContainers increments it before use, the first call gives tiles 1 to 4, and a second call
     * would continue at 5.
     */
    public int containerCount = 0;
    public SimpleDateFormat timeFormat;
    public RelativeLayout detailPanel;
    public TextView channelName, channelNumber, programTimeText, currentTitle, nextTime, nextTitle, noProgramText, emptyListText, groupTitle, messageText;
    public LiveVerticalGridView channelList;
    public LiveVerticalGridView categoryList;
    public ProgressBar programProgress, loadingBar;
    public PortalInfo portalInfo;
    public List<Channel> channels;
    public FrameLayout categoryPanel;
    public LinearLayout sidePanel;
    public ImageView channelLogo, categoryIcon;
    /**
     * This is the group whose channels are shown in the list. toggleCategories defaults it to
     * "All", and EpgLoadTask fills it from the saved or default channel.
     */
    public String selectedGroup = null;
    /**
     * selectGroup returns early when asked for a group equal to this name.
     */
    public String lastGroupName;
    public ChannelEpg currentEpg = null;
    /**
     * Holds the latest GroupLoadTask started by selectGroup, so a running one can be cancelled
     * before a new one starts.
     */
    public AsyncTask<Void, Void, Void> loadTask;
    /**
     * This channel is highlighted in the channel list. showChannels finds its row by comparing
     * channel num.
     */
    public ChannelEpg selectedEpg = null;
    /**
     * Set to this in onCreate, and passed as the Context to adapters, dialogs, Glide and the
     * database.
     */
    public LiveTvActivity activityRef;
    public PopupWindow infoPopup;

    // Adds four focusable player tiles to the grid, each hosting its own player fragment.
    public static void addContainers(LiveTvActivity activity) {
        // Each pass creates one tile with id equal to the incremented counter and wires click,
        // long-click and focus listeners that carry that id. The tile then gets an empty
        // PlayerFragment, since null means no channel.
        for (int i = 0; i < 4; i++) {
            activity.containerCount++;
            FrameLayout child = new FrameLayout(activity);
            child.setBackgroundResource(R.drawable.focus);
            child.setFocusable(true);
            child.setFocusableInTouchMode(true);
            child.setId(activity.containerCount);
            final int id = activity.containerCount;
            child.setOnClickListener(new TileClickListener(activity, id));
            child.setOnLongClickListener(new ItemLongClickListener(activity, id));
            child.setOnFocusChangeListener(new ItemFocusListener(activity, id));
            // commit only schedules the transaction, so the tile added to the grid on the next
            // line is in place by the time the fragment manager looks up this container id.
            activity.startPlayerFragment(id, null);
            activity.channelGrid.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        activity.channelGrid.setCurrentLayoutType(2);
    }

    /**
     * Makes one tile fullscreen and fills the detail panel from that tile's fragment. Both
     * fragment lookups use selectedContainerId, which was just set to containerId. If no view has
     * that id, nothing is moved and isExpanded stays false, but the detail panel is still filled
     * and shown.
     */
    public final void expandContainer(int containerId) {
        selectedContainerId = containerId;
        lastContainerId = containerId;
        expandedContainer = findViewById(containerId);
        if (expandedContainer != null) {
            // Only the first child, the player view, is moved. It must be detached from the tile
            // before it is added to fullscreenContainer, because Android refuses to add a view
            // that still has a parent.
            View player = ((ViewGroup) this.expandedContainer).getChildAt(0);
            ((ViewGroup) this.expandedContainer).removeAllViews();
            overlayContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.addView(player);
            isExpanded = true;
            BaseFragment frag = (BaseFragment) fragmentProvider.findFragmentById(selectedContainerId);
            if (frag instanceof PlayerFragment) {
                if (((PlayerFragment) frag).player.isPlaying()) {
                    ((PlayerFragment) frag).player.setVolume(1f, 1f);
                }
            }
        }
        BaseFragment frag = (BaseFragment) fragmentProvider.findFragmentById(selectedContainerId);
        if (frag instanceof PlayerFragment) {
            ChannelEpg channelEpgModel = ((PlayerFragment) frag).epg;
            if (channelEpgModel != null) {
                Channel channel = channelEpgModel.channel;
                this.channelName.setText(channel.name);
                this.channelNumber.setText(String.valueOf((int) channel.num));
                RequestOptions imgOpt = new RequestOptions();
                imgOpt.placeholder(R.drawable.noimage);
                imgOpt.error(R.drawable.noimage);
                Glide.with(this.activityRef).load(channel.streamIcon).apply(imgOpt).into(this.channelLogo);
                List<EpgProgramme> programmes = channelEpgModel.programmes;
                if (programmes != null && programmes.size() > 0) {
                    this.noProgramText.setVisibility(View.GONE);
                    this.nextTitle.setVisibility(View.VISIBLE);
                    this.nextTime.setVisibility(View.VISIBLE);
                    this.programTimeText.setVisibility(View.VISIBLE);
                    this.currentTitle.setVisibility(View.VISIBLE);
                    // lastPush counts the programmes already shown among those that have not yet
                    // ended, in list order. The first one fills the current slot, the second fills
                    // the next slot, and any later ones are ignored. For example, with now at
                    // 10:30 and programmes ending at 10:00, 11:00 and 12:00, the 11:00 one becomes
                    // current and the 12:00 one becomes next.
                    int lastPush = 0;
                    for (int i = 0; i < channelEpgModel.programmes.size(); i++) {
                        EpgProgramme prog = channelEpgModel.programmes.get(i);
                        if (prog.end > System.currentTimeMillis()) {
                            if (lastPush == 0) {
                                lastPush++;
                                this.currentTitle.setText(prog.title);
                                this.programTimeText.setText(String.format("%s - %s", this.timeFormat.format(prog.start), this.timeFormat.format(prog.end)));
                                long current = System.currentTimeMillis();
                                // The progress bar measures elapsed time against the programme
                                // length in the units of start and end. Compared with
                                // currentTimeMillis these are milliseconds. For a programme
                                // running 10:00–11:00 viewed at 10:30, max is 3,600,000 and
                                // progress is 1,800,000, so the bar is half full.
                                long max = prog.end - prog.start;
                                long datapoint = current - prog.start;
                                this.programProgress.setVisibility(View.VISIBLE);
                                this.programProgress.setMax((int) max);
                                this.programProgress.setProgress((int) datapoint);
                            } else if (lastPush == 1) {
                                lastPush++;
                                this.nextTitle.setText(prog.title);
                                this.nextTime.setText(String.format("%s - %s", this.timeFormat.format(prog.start), this.timeFormat.format(prog.end)));
                            }
                        }
                    }
                } else {
                    this.programProgress.setVisibility(View.INVISIBLE);
                    this.nextTitle.setVisibility(View.GONE);
                    this.nextTime.setVisibility(View.GONE);
                    this.programTimeText.setVisibility(View.GONE);
                    this.currentTitle.setVisibility(View.GONE);
                    // Without programmes, the text shown depends on whether EpgState.enabled is
                    // set.
                    if (!EpgState.enabled)
                        this.noProgramText.setText(getString(R.string.info_msg_5));
                    else this.noProgramText.setText(getString(R.string.info_msg_1));
                    this.noProgramText.setVisibility(View.VISIBLE);
                }
            }
            // The panel is shown and focused whenever the fragment is a PlayerFragment, even when
            // it has no epg and the fields keep their earlier values.
            this.detailPanel.setVisibility(View.VISIBLE);
            this.detailPanel.requestFocus();
        }
    }

    /**
     * A null group does nothing. Otherwise the header is updated first, even if the group is
     * unchanged. The channels come from the cached map when it has any entries; otherwise a
     * background GroupLoadTask is started. A group missing from a non-empty cache passes null to
     * showChannels, which then shows the empty-list text.
     */
    public final void selectGroup(final String group) {
        if (group != null) {
            this.groupTitle.setText(String.format(this.activityRef.getString(R.string.group_label), group));
            if (this.lastGroupName != null && this.lastGroupName.equals(group)) {
                return;
            }
            if (ChannelCache.channelsByCategory != null && ChannelCache.channelsByCategory.size() > 0) {
                List<ChannelEpg> channelEpgList = ChannelCache.channelsByCategory.get(group);
                this.showChannels(channelEpgList);
            } else {
                // Only a task in RUNNING state is cancelled, with interruption, before the new
                // load is started and stored.
                if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING)
                    this.loadTask.cancel(true);
                this.loadTask = new GroupLoadTask(this, group).execute();
            }
        }
    }

    /**
     * Fills the channel list for one group, or shows the empty text for a null or empty list. A
     * click on a locked channel goes through the password dialog with a PendingChannelSelect. A
     * click on an unlocked channel closes one open panel level, records the selection, replaces
     * the selected tile's fragment and saves the channel as the last one watched.
     */
    public final void showChannels(final List<ChannelEpg> epgs) {
        // A one-element array lets the anonymous selection listener below replace the highlighted
        // view between callbacks, which a local variable captured by the inner class cannot do.
        final View[] selectedRef = {null};
        if (epgs != null && epgs.size() > 0) {
            this.channelList.setVisibility(View.VISIBLE);
            this.emptyListText.setVisibility(View.GONE);
            ChannelListAdapter adapter = new ChannelListAdapter(this.activityRef, epgs, this.activityRef.selectedEpg, false, new ChannelListAdapter.ChannelClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
                    ChannelEpg epg = epgs.get(position);
                    String group = channel.categoryName;
                    if (epg != null && group != null) {
                        if (epg.channel.locked) {
                            ConfirmDialogHelper.showPasswordDialog(activityRef, new PendingChannelSelect(LiveTvActivity.this, epg, group));
                        } else {
                            closeOpenPanel();
                            selectedEpg = epg;
                            selectedGroup = group;
                            playerContainer.setVisibility(View.GONE);
                            playerContainer.removeAllViews();
                            history.add(selectedContainerId);
                            // With no selected tile (-1), the selection is still recorded and
                            // saved, but no player fragment is started.
                            if (selectedContainerId != -1) {
                                startPlayerFragment(selectedContainerId, epg);
                            }
                            if (selectedEpg != null) {
                                Channel selected = selectedEpg.channel;
                                AppDatabase.getInstance(activityRef).saveLastChannel(selected.streamId, selected.name);
                            }
                        }
                    }
                }

                @Override
                public void onItemSelected(RecyclerView.ViewHolder holder, Channel item, int index) {
                }
            });

            // On a television device the list is a one-column grid. Elsewhere it uses a plain
            // LinearLayoutManager.
            if (CommonMethods.isTelevision(this.activityRef)) {
                this.channelList.setNumColumns(1);
            } else {
                channelList.setLayoutManager(new LinearLayoutManager(this.activityRef));
            }
            this.channelList.setLoop(false);
            this.channelList.setAdapter(adapter);
            this.channelList.setOnChildSelectedListener(new OnChildSelectedListener() {
                @Override
                public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                }
            });
            // Finds the first row whose channel num equals the selected channel's num. If none
            // matches, the list keeps its default position.
            int index = -1;
            if (this.activityRef.selectedEpg != null) {
                for (int i = 0; i < epgs.size(); i++) {
                    if (epgs.get(i).channel.num == this.activityRef.selectedEpg.channel.num) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                this.channelList.setSelectedPosition(index);
            }
            this.channelList.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Clears the highlight on the previously selected row before marking the new
                    // one, so at most one row set here stays selected. The cast expects every
                    // child to be a ChannelViewHolder.
                    if (selectedRef[0] != null)
                        selectedRef[0].setSelected(false);
                    selectedRef[0] = ((ChannelListAdapter.ChannelViewHolder) child).itemView;
                    selectedRef[0].setSelected(true);
                }
            });
        } else {
            this.channelList.setVisibility(View.GONE);
            this.emptyListText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces whatever fragment sits in the container with a new PlayerFragment. Its arguments
     * carry the container id and the channel, and the channel may be null, as addContainers
     * passes. The fragment is returned before the scheduled commit has run.
     */
    public final BaseFragment startPlayerFragment(int containerId, ChannelEpg liveChannelModel) {
        FragmentTransaction transaction = fragmentProvider.beginTransaction();
        BaseFragment frag = new PlayerFragment();
        Bundle args = new Bundle();
        args.putInt("container_id", containerId);
        args.putParcelable("liveChannelWithEpgModel", liveChannelModel);
        frag.setArguments(args);
        transaction.replace(containerId, frag, "");
        transaction.commit();
        return frag;
    }

    /**
     * Works in steps. If the panel is hidden, it loads the selected group (default "All"), shows
     * the panel and focuses the channel list. If the panel is visible, something has focus and the
     * category list is hidden, it builds the group rows and focuses that list. In any other state
     * it returns false, so the key handler falls through to its next branch.
     */
    public final boolean toggleCategories() {
        ViewGroup focus;
        if (this.categoryPanel.getVisibility() == View.GONE) {
            if (this.selectedGroup == null) {
                this.selectedGroup = "All";
            }
            this.selectGroup(this.selectedGroup);
            this.categoryIcon.setVisibility(View.VISIBLE);
            this.sidePanel.setVisibility(View.VISIBLE);
            this.categoryPanel.setVisibility(View.VISIBLE);
            focus = this.channelList;
        } else if (this.categoryPanel.getVisibility() == View.VISIBLE && this.activityRef.getCurrentFocus() != null && this.categoryList.getVisibility() == View.GONE) {
            int selected = -1;
            if (this.activityRef.channels != null) {
                // One row per group, its first channel, as in the live player's groupList.
                LinkedHashMap<String, Channel> firstOfGroup = new LinkedHashMap<>();
                for (Channel channel : this.activityRef.channels) {
                    // putIfAbsent keeps the first channel seen for each category, and
                    // LinkedHashMap keeps first-seen order. For example, channels A (News), B
                    // (Sport) and C (News) give the rows A and B.
                    firstOfGroup.putIfAbsent(channel.categoryName, channel);
                }
                final List<Channel> groups = new ArrayList<>(firstOfGroup.values());
                final ChannelGridAdapter adapter = new ChannelGridAdapter(this.activityRef, groups, this.activityRef.selectedGroup, new GroupClickListener(this, groups));
                this.categoryList.setLoop(false);
                this.categoryList.setAdapter(adapter);
                if (this.activityRef.channels != null && this.activityRef.selectedGroup != null) {
                    for (int i = 0; i < groups.size(); i++) {
                        // Selects the position of the row whose group matches; positions here are
                        // indexes into the group rows.
                        if (groups.get(i).categoryName.equals(this.activityRef.selectedGroup)) {
                            selected = i;
                            break;
                        }
                    }
                }
                if (selected != -1) {
                    this.categoryList.setSelectedPosition(selected);
                }
                // The listener gets the same groups list as the adapter, so a selected position
                // maps to the matching row.
                this.categoryList.setOnChildViewHolderSelectedListener(new GroupSelectListener(this, groups));
            }
            this.categoryIcon.setVisibility(View.GONE);
            this.categoryList.setVisibility(View.VISIBLE);
            focus = this.categoryList;
        } else {
            return false;
        }
        focus.requestFocus();
        return true;
    }

    /**
     * Unwinds the screen in order. A visible category panel is hidden together with the side
     * panel. Otherwise a visible detail panel is hidden and focus returns to the fullscreen view.
     * Otherwise an expanded tile is restored. Only then does the default back action run.
     */
    @Override
    public void onBackPressed() {
        View child;
        if (this.categoryPanel.getVisibility() != View.VISIBLE) {
            if (this.detailPanel.getVisibility() == View.VISIBLE) {
                this.detailPanel.setVisibility(View.GONE);
                this.fullscreenContainer.requestFocus();
                return;
            } else if (this.isExpanded) {
                if (expandedContainer != null) {
                    // Reverses expandContainer by moving the fullscreen player view back into its
                    // tile and hiding the overlay and detail panel. selectedContainerId keeps its
                    // value.
                    child = fullscreenContainer.getChildAt(0);
                    fullscreenContainer.removeAllViews();
                    ((ViewGroup) expandedContainer).addView(child);
                    overlayContainer.setVisibility(View.GONE);
                    isExpanded = false;
                    BaseFragment frag = (BaseFragment) fragmentProvider.findFragmentById(selectedContainerId);
                    detailPanel.setVisibility(View.GONE);
                    if (frag instanceof PlayerFragment) {
                        Objects.requireNonNull((PlayerFragment) frag);
                    }
                }
                return;
            } else {
                super.onBackPressed();
                return;
            }
        }
        this.categoryPanel.setVisibility(View.GONE);
        this.sidePanel.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.live);
        this.activityRef = this;
        channelGrid = this.findViewById(R.id.container_flow);
        playerContainer = this.findViewById(R.id.container_child);
        fullscreenContainer = this.findViewById(R.id.container_full);
        overlayContainer = this.findViewById(R.id.fullscreen_overlay_container);
        detailPanel = this.findViewById(R.id.detail_panel);
        WDate dateLayout = this.findViewById(R.id.main_date_wd_date);
        WDigitalClock clock = this.findViewById(R.id.main_time_wd_clock);
        channelName = this.findViewById(R.id.detail_channel_name);
        channelNumber = this.findViewById(R.id.detail_channel_number);
        channelLogo = this.findViewById(R.id.detail_logo);
        programTimeText = this.findViewById(R.id.detail_program_time);
        currentTitle = this.findViewById(R.id.detail_program_title);
        programProgress = this.findViewById(R.id.detail_program_progress);
        nextTime = this.findViewById(R.id.detail_next_program_time);
        nextTitle = this.findViewById(R.id.detail_next_program_title);
        noProgramText = this.findViewById(R.id.detail_no_program_info);
        channelList = this.findViewById(R.id.channel_list);
        categoryList = this.findViewById(R.id.category_list);
        ProgressBar mainLoading = this.findViewById(R.id.main_loading);
        fullscreenContainer.setOnClickListener(this);
        detailPanel.setOnClickListener(this);
        categoryPanel = this.findViewById(R.id.categoryPanel);
        loadingBar = this.findViewById(R.id.list_loading);
        sidePanel = this.findViewById(R.id.side_panel);
        categoryIcon = this.findViewById(R.id.category_icon);
        emptyListText = this.findViewById(R.id.empty_list_text);
        groupTitle = this.findViewById(R.id.main_group_title);
        messageText = this.findViewById(R.id.message_text);
        timeFormat = CommonMethods.getTimeFormat(this.activityRef);
        fragmentProvider = this.getSupportFragmentManager();
        // The portal description arrives as the parcelable extra "portalInfoModel". Without it,
        // neither load branch runs.
        portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        if (portalInfo != null) {
            // The portal type is compared, ignoring case, with the string that the native P
            // returns for BuildFlavor.portalTypeKey. A match starts PortalLoadTask. A type of
            // "playlist" instead asks for confirmation through PlaylistPromptListener.
            if (portalInfo.type.equalsIgnoreCase(this.P(BuildFlavor.portalTypeKey))) {
                new PortalLoadTask(this).execute();
            } else if (portalInfo.type.equalsIgnoreCase("playlist")) {
                ConfirmDialogHelper.showConfirmDialog(activityRef, getString(R.string.tips_msg_3), new PlaylistPromptListener(this));
            }
        }
        // The channel load runs in every case; without portal info it loads nothing.
        new EpgLoadTask().execute();
    }

    /**
     * Closes only the innermost open layer and reports whether it closed anything. An open
     * category list closes first, with focus back on the channel list. Only after that does the
     * whole category panel and side panel close.
     */
    public final boolean closeOpenPanel() {
        if (this.categoryList.getVisibility() == View.VISIBLE) {
            this.categoryList.setVisibility(View.GONE);
            this.categoryIcon.setVisibility(View.VISIBLE);
            this.channelList.requestFocus();
            return true;
        } else if (this.categoryPanel.getVisibility() == View.VISIBLE) {
            this.categoryPanel.setVisibility(View.GONE);
            this.sidePanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Makes the given tile the target for channel picks, then runs toggleCategories to open or
     * advance the side panels.
     */
    public void selectContainer(int id) {
        LiveTvActivity.selectedContainerId = id;
        LiveTvActivity.lastContainerId = id;
        toggleCategories();
    }

    /**
     * Implemented in native code. In this class it is only called with BuildFlavor.portalTypeKey,
     * and its result is compared with the portal type.
     */
    public native String P(String index);

    /**
     * Tapping the fullscreen view opens the detail panel, and tapping the panel closes it and
     * returns focus to the fullscreen view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.container_full) {
            this.detailPanel.setVisibility(View.VISIBLE);
            this.detailPanel.requestFocus();
        } else if (id == R.id.detail_panel) {
            this.detailPanel.setVisibility(View.GONE);
            this.fullscreenContainer.requestFocus();
        }
    }

    /**
     * With the category panel visible, D-pad left goes to toggleCategories, which opens the group
     * list or returns false, and D-pad right goes to closeOpenPanel. With the panel hidden, both
     * keys and every other key reach the default handling. For example, left with the panel hidden
     * skips the first check and then fails the check before super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                return super.onKeyDown(keyCode, event);
            }
        } else if (this.categoryPanel.getVisibility() == View.VISIBLE) {
            return toggleCategories();
        }
        if (this.categoryPanel.getVisibility() == View.VISIBLE) {
            return closeOpenPanel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the portal's channels and picks the starting group and channel on a background thread.
     * The loading bar is shown before the work starts and hidden after it ends, and the results
     * are left in activity fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class EpgLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread and writes activity fields read later on the main thread.
            // Without portal info there is nothing to load.
            if (portalInfo == null) {
                return null;
            }
            channels = AppDatabase.getInstance(activityRef).getChannels(portalInfo.uid, true);
            if (channels != null) {
                String lastGroup = AppDatabase.getInstance(activityRef).getLastGroup(portalInfo.uid);
                currentEpg = AppDatabase.getInstance(activityRef).getLastChannel(portalInfo.uid, lastGroup);
                // With a saved last channel the group and the selection come from it; without
                // one, the third channel's group is used when there are more than two channels.
                if (lastGroup != null && currentEpg != null) {
                    selectedGroup = currentEpg.channel.categoryName;
                    selectedEpg = currentEpg;
                } else {
                    // For example, with five channels and no saved channel, the group of
                    // channels[2] is used. The selected channel is then the third entry of that
                    // group's cached list if it has more than two entries, and otherwise its first
                    // entry.
                    if (channels.size() > 2) {
                        selectedGroup = channels.get(2).categoryName;
                    } else if (channels.size() > 0) {
                        selectedGroup = channels.get(0).categoryName;
                    }
                    // The starting channel can only be chosen if ChannelCache already holds a list
                    // for the chosen group. Otherwise selectedEpg keeps its earlier value.
                    if (selectedGroup != null && ChannelCache.channelsByCategory.get(selectedGroup) != null) {
                        if (ChannelCache.channelsByCategory.get(selectedGroup).size() > 2) {
                            selectedEpg = ChannelCache.channelsByCategory.get(selectedGroup).get(2);
                        } else selectedEpg = ChannelCache.channelsByCategory.get(selectedGroup).get(0);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the bar is visible
            // during the whole load.
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingBar.setVisibility(View.GONE);
            // The empty text is shown when the load produced no channels, including when there was
            // no portal info. The channel list itself is not filled here.
            emptyListText.setVisibility(channels != null && channels.size() > 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onCancelled(Void result) {
            super.onCancelled(result);
        }
    }
}
