/*
 * Shows a movie browsing screen for one portal, with a side list of movies that slides in, a
 * details area with metadata and a backdrop, and popups for sorting and for picking a player.
 * onCreate reads the portal from the arguments. onCreateView binds the views and, when a portal is
 * present, starts LoadItemsTask; its onPostExecute either selects the first movie and calls
 * showList or shows the empty text. showList and hideList switch between the list and the details
 * layout by sliding the side panel and shifting contentLayout by the panel's width. playMovie
 * builds a stream URL and hands it to the internal PlaybackActivity or to an external player, and
 * detailCallback turns a details JSON response into a MovieInfo that bindInfo writes into the
 * metadata views.
 */
package app.event;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.VodBrowserActivity;
import com.evrevan.player.rebrands.portal.PlaybackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    public LinearLayout metaLayout;
    public TextView ratingText;
    public TextView genreText;
    public TextView plotText;
    public TextView releaseDateText;
    public TextView castText;
    public TextView directorText;
    public TextView durationText;
    public LinearLayout sidePanel;
    public ImageView backButton;
    public BrowseFrameLayout browseFrame;
    public ImageView backdrop;
    public TextView titleText;
    public LinearLayout detailsLayout;
    public ImageView actionButton;
    public ImageView hideButton;
    public TextView listButton;
    public TextView filterButton;
    public VerticalGridView itemGrid;
    public VerticalGridView secondaryGrid;
    public ProgressBar progressBar;
    public TextView emptyText;
    public LinearLayout contentLayout;
    /**
     * Copied from BuildFlavor in onCreateView; hideList and showList use it for both the panel
     * animation and the content shift, so the two stay in step.
     */
    public int animationDuration;
    /**
     * Stream id of the selected movie; LoadItemsTask sets it to the first loaded movie, and
     * showList searches the list for it to restore the selection.
     */
    public String selectedId;
    /**
     * Read from the "portalInfoModel" argument; while it is null no movies load, and playMovie
     * depends on it for the stream URL and the source uid.
     */
    public PortalInfo portalInfo;
    public ItemAdapter itemAdapter;
    public VodBrowserActivity activity;
    /**
     * Written by LoadItemsTask.doInBackground off the main thread and read on the main thread from
     * onPostExecute onward; showList does nothing while it is null.
     */
    public List<MovieItem> movies;
    public List<MovieItem> filteredMovies;
    /**
     * Only one popup is kept at a time: both the filter popup and the options popup dismiss the
     * previous one before replacing this reference.
     */
    public PopupWindow popupWindow = null;
    public AsyncTask currentTask = null;
    public AsyncTask<Void, Void, Integer> resultTask = null;
    public int selectedPosition = -1;
    public int focusedPosition = -1;
    public View listUpTarget;
    public View gridUpTarget;

    /** Loads the portal's movies in the background and shows them in the side list. */
    @SuppressLint("StaticFieldLeak")
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        private LoadItemsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, so the spinner is up
            // while the database is queried.
            MovieDetailFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs on a worker thread and only assigns the field; all view work waits for
            // onPostExecute.
            MovieDetailFragment.this.movies = AppDatabase.getInstance(MovieDetailFragment.this.activity).getMovies(MovieDetailFragment.this.portalInfo.uid, true);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MovieDetailFragment.this.progressBar.setVisibility(View.GONE);
            // A null list and an empty list are treated alike: both skip showList and show the
            // empty text.
            if (MovieDetailFragment.this.movies != null && MovieDetailFragment.this.movies.size() > 0) {
                // The first movie becomes the selection, so showList's search finds it at position
                // 0 and selects that row.
                MovieDetailFragment.this.selectedId = MovieDetailFragment.this.movies.get(0).streamId;
                MovieDetailFragment.this.emptyText.setVisibility(View.GONE);
                MovieDetailFragment.this.showList();
                return;
            }
            // The panel is made visible without calling showList, so no adapter is attached to the
            // grid in the empty case.
            MovieDetailFragment.this.sidePanel.setVisibility(View.VISIBLE);
            MovieDetailFragment.this.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /** Plays the movie in the internal player, or in the given external player when one is named. */
    public static void playMovie(MovieDetailFragment movieDetailFragment, MovieItem movieItem, String player) {
        // A null movie does nothing at all: no toast and no playback.
        if (movieItem != null) {
            String streamUrlById = CommonMethods.buildStreamUrl(movieDetailFragment.portalInfo, "movie", movieItem.streamId, movieItem.containerExtension);
            // When no URL can be built for the movie, a long toast is shown and nothing is
            // launched.
            if (streamUrlById == null) {
                Toast.makeText(movieDetailFragment.activity, movieDetailFragment.activity.getString(R.string.no_stream_url), Toast.LENGTH_LONG).show();
            } else if (player == null) {
                PlayerModel playerModel = new PlayerModel();
                playerModel.name = movieItem.name;
                playerModel.url = streamUrlById;
                playerModel.movieId = movieItem.streamId;
                playerModel.sourceId = movieDetailFragment.portalInfo.uid;
                Intent intent = new Intent(movieDetailFragment.activity, PlaybackActivity.class);
                intent.putExtra("player_model", playerModel);
                movieDetailFragment.startActivity(intent);
            } else {
                // Any non-null player name is passed unchanged, with the URL, to the external
                // player helper.
                CommonMethods.openInExternalPlayer(movieDetailFragment.activity, player, streamUrlById);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back and hide ids are checked before the switch: back asks the activity to show
        // section 5, hide slides the list out, and every other id goes through the switch.
        int id = view.getId();
        if (id != R.id.btn_back) {
            if (id != R.id.btn_hide) {
                switch (id) {
                    case R.id.btn_action:
                        // Passes section 4 and "movie" to the activity and leaves the fragment's
                        // own views unchanged.
                        this.activity.showSection(4, "movie");
                        return;
                    case R.id.btn_filter:
                        // The earlier popup is dismissed before a new one is created, so repeated
                        // presses never stack popups.
                        if (this.popupWindow != null) {
                            this.popupWindow.dismiss();
                        }
                        View popupView = ((LayoutInflater) this.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_recycler, null);
                        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
                        ArrayList<String> options = new ArrayList<>();
                        options.add(this.activity.getString(R.string.sort_default));
                        options.add(this.activity.getString(R.string.sort_az));
                        options.add(this.activity.getString(R.string.sort_recent));
                        // A full-screen, focusable popup that lists the three sort choices;
                        // FilterListener receives the same option list it indexes into.
                        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        recyclerView.setAdapter(new OptionsAdapter(this.activity, options, new FilterListener(this, options, true)));
                        if (this.popupWindow != null) {
                            // Centred, with no offset.
                            this.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                        return;
                    case R.id.btn_list:
                        showList();
                        return;
                    default:
                        return;
                }
            }
            // The hide button hides itself after the list slides out; showList shows it again on
            // non-TV devices.
            hideList();
            this.hideButton.setVisibility(View.GONE);
            return;
        }
        this.activity.showSection(5, "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host must be a VodBrowserActivity, because the cast is unchecked and every later
        // call goes through this field.
        this.activity = (VodBrowserActivity) getActivity();
        Bundle arguments = getArguments();
        // Without arguments portalInfo stays null, and onCreateView then skips loading the movies.
        if (arguments != null) {
            this.portalInfo = arguments.getParcelable("portalInfoModel");
            arguments.getString("vod_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_movie_detail, viewGroup, false);
        this.sidePanel = view.findViewById(R.id.layout_side_panel);
        this.backButton = view.findViewById(R.id.btn_back);
        this.browseFrame = view.findViewById(R.id.movie_browse_frame);
        this.backdrop = view.findViewById(R.id.img_backdrop);
        view.findViewById(R.id.img_backdrop_scrim);
        LinearLayout headerLayout = view.findViewById(R.id.layout_header_bar);
        this.titleText = view.findViewById(R.id.txt_title);
        this.detailsLayout = view.findViewById(R.id.layout_details);
        this.actionButton = view.findViewById(R.id.btn_action);
        this.hideButton = view.findViewById(R.id.btn_hide);
        this.listButton = view.findViewById(R.id.btn_list);
        this.filterButton = view.findViewById(R.id.btn_filter);
        this.itemGrid = view.findViewById(R.id.grid_items);
        this.secondaryGrid = view.findViewById(R.id.grid_secondary);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.emptyText = view.findViewById(R.id.txt_no_items);
        RelativeLayout overlayLayout = view.findViewById(R.id.layout_overlay);
        this.contentLayout = view.findViewById(R.id.layout_slide_content);
        // The back button starts hidden, although its click is still routed to onClick.
        this.backButton.setVisibility(View.GONE);
        // All five buttons share onClick, which tells them apart by view id.
        this.backButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.hideButton.setOnClickListener(this);
        this.listButton.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        // Both up targets are set here once, after the buttons are bound.
        this.listUpTarget = this.filterButton;
        this.gridUpTarget = this.actionButton;
        this.metaLayout = view.findViewById(R.id.layout_meta);
        this.ratingText = this.metaLayout.findViewById(R.id.txt_rating);
        this.genreText = this.metaLayout.findViewById(R.id.txt_genre);
        this.plotText = this.metaLayout.findViewById(R.id.txt_plot);
        this.releaseDateText = this.metaLayout.findViewById(R.id.txt_release_date);
        this.castText = this.metaLayout.findViewById(R.id.txt_cast);
        this.directorText = this.metaLayout.findViewById(R.id.txt_director);
        this.durationText = this.metaLayout.findViewById(R.id.txt_duration);
        // Focus searches inside the browse frame go through FocusSearchListener, which receives
        // the whole fragment.
        this.browseFrame.setOnFocusSearchListener(new FocusSearchListener(this));
        // The metadata block is made visible only for that flavor; otherwise it keeps the
        // visibility set in the layout.
        if ("NeutroP2PFlavor".equals(BuildFlavor.flavor)) {
            this.metaLayout.setVisibility(View.VISIBLE);
        }
        this.animationDuration = BuildFlavor.animationDuration;
        if (this.portalInfo != null) {
            // The sort label starts on the default choice, formatted into the sort_format string.
            this.filterButton.setText(String.format(this.activity.getString(R.string.sort_format), this.activity.getString(R.string.sort_default)));
            // The task starts only when a portal is known, so with no portal the list and the
            // empty text both keep their layout state.
            new LoadItemsTask().execute();
        }
        // The hide button is shown only on non-TV devices.
        this.hideButton.setVisibility(!CommonMethods.isTelevision(this.activity) ? View.VISIBLE : View.GONE);
        // This hint toast appears each time the view is created, including when the fragment
        // returns from the back stack.
        Toast.makeText(this.activity, getString(R.string.movies_hint), Toast.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }

    /** Slides the side list out and shows the details layout once the animation ends. */
    public final void hideList() {
        this.sidePanel.getWidth();
        // The content slides back to offset 0 while the panel moves left by its full width over
        // the same duration.
        this.contentLayout.animate().translationX(0.0f).setDuration(this.animationDuration);
        // A TranslateAnimation only moves how the panel is drawn, so the real visibility change
        // waits for onAnimationEnd.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -this.sidePanel.getWidth(), 0.0f, 0.0f);
        translateAnimation.setDuration(this.animationDuration);
        this.sidePanel.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the slide the panel is removed from layout and the details take
                // its place, the reverse of showList.
                MovieDetailFragment.this.sidePanel.setVisibility(View.GONE);
                MovieDetailFragment.this.detailsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /** Fills the side list with the loaded movies and slides it in. */
    public final void showList() {
        // Before LoadItemsTask has assigned movies this method does nothing, so an early press of
        // the list button is ignored.
        if (this.movies != null) {
            // The width is read once and used as the content offset in both branches below.
            float width = this.sidePanel.getWidth();
            if (this.movies != null) {
                // A new adapter is built on each call and given the current selectedId, so the
                // highlight follows the last selection.
                ItemAdapter itemAdapter = new ItemAdapter(this.activity, this.movies, true, this.selectedId, new ItemClickListener(this));
                this.itemGrid.setAdapter(itemAdapter);
                // position of the currently selected movie, -1 if not in the list
                int position = -1;
                // Linear search by stream id; for example, if selectedId matches the third movie,
                // position becomes 2 and that row is selected. If there is no match, the grid
                // keeps its default selection.
                if (!(this.movies == null || this.selectedId == null)) {
                    int index = 0;
                    while (true) {
                        if (index >= this.movies.size()) {
                            break;
                        } else if (this.movies.get(index).streamId.equals(this.selectedId)) {
                            position = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                }
                if (position != -1) {
                    this.itemGrid.setSelectedPosition(position);
                }
                // Scrolling runs 50 ms later on this thread's looper, after the new adapter has
                // had a chance to lay out its rows.
                new Handler().postDelayed(new ScrollRunnable(this), 50L);
                // The selection listener gets the same list the adapter shows, so row positions
                // line up with list indexes.
                this.itemGrid.setOnChildViewHolderSelectedListener(new SelectionListener(this, this.movies));
            }
            TranslateAnimation translateAnimation = new TranslateAnimation(-this.sidePanel.getWidth(), 0.0f, 0.0f, 0.0f);
            translateAnimation.setDuration(this.animationDuration);
            // The slide-in plays only when the panel was hidden; if it was already visible, the
            // content jumps to the offset with no animation.
            if (this.sidePanel.getVisibility() == View.GONE) {
                this.sidePanel.startAnimation(translateAnimation);
                this.contentLayout.animate().translationX(width).setDuration(this.animationDuration);
            } else {
                this.contentLayout.setTranslationX(width);
            }
            // The panel is always visible and the details always hidden after this call, the
            // mirror of hideList's end state.
            this.sidePanel.setVisibility(View.VISIBLE);
            this.detailsLayout.setVisibility(View.GONE);
            if (!CommonMethods.isTelevision(this.activity)) {
                this.hideButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Shows the options popup for a movie, listing the given external players between the fixed entries. */
    public final void showOptionsPopup(View view, List<ExternalPlayer> players, MovieItem movieItem) {
        // Any open popup, the filter popup included, is closed first.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        View popupView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // The width comes from a dimension resource and the height is WRAP_CONTENT, so the
        // popup grows with the number of entries.
        this.popupWindow = new PopupWindow(popupView, (int) this.activity.getResources().getDimension(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> options = new ArrayList<>();
        // One fixed entry comes first and another last, with external player names in between.
        // With n players, the list has n + 2 rows.
        options.add(this.activity.getString(R.string.play_with_builtin));
        // A null player list still yields the two fixed entries.
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                options.add(players.get(i).name);
            }
        }
        options.add(this.activity.getString(R.string.popup_cancel));
        // PopupSelectionListener gets the same option list and the movie, so it can map a tapped
        // row back to built-in, a player name or cancel.
        recyclerView.setAdapter(new OptionsAdapter(this.activity, options, new PopupSelectionListener(this, options, movieItem)));
        if (this.popupWindow != null && view != null) {
            // Anchored below the view and shifted by half its size; for a 200 by 80 anchor that is
            // 100 px right and 40 px up.
            this.popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
        }
    }

    /** Parses the movie details response and fills the info panel. */
    public final JsonFetchTask.Callback detailCallback = new JsonFetchTask.Callback() {
        // Carries the parsed details from onSuccess to bindInfo; it is replaced only when a
        // response has an "info" object, so otherwise the earlier value stays.
        MovieInfo info = null;

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra request headers are sent for this fetch.
            return null;
        }

        @Override
        public okhttp3.RequestBody getTag() {
            return null;
        }

        @Override
        public void onCancel() {
            // A cancelled fetch clears the backdrop but leaves the metadata texts as they were.
            MovieDetailFragment.this.backdrop.setImageBitmap(null);
        }

        @Override
        public void onError(String message) {
            // Errors are handled like cancellation: the backdrop is cleared and the message is
            // dropped.
            MovieDetailFragment.this.backdrop.setImageBitmap(null);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String json) {
            try {
                JSONObject response = new JSONObject(json);
                // Each key is read only if present, so missing keys leave the matching MovieInfo
                // fields null and bindInfo skips them.
                if (response.has("info")) {
                    this.info = new MovieInfo();
                    JSONObject infoObject = response.getJSONObject("info");
                    if (infoObject.has("movie_image")) {
                        this.info.movieImage = infoObject.getString("movie_image");
                    }
                    // The backdrop is taken only when the value is an array, using its first
                    // element; an empty array leaves backdropPath null.
                    if (infoObject.has("backdrop_path") && (infoObject.get("backdrop_path") instanceof JSONArray)) {
                        JSONArray backdrops = infoObject.getJSONArray("backdrop_path");
                        if (backdrops.length() > 0) {
                            this.info.backdropPath = backdrops.get(0).toString();
                        }
                    }
                    if (infoObject.has("youtube_trailer")) {
                        this.info.trailer = infoObject.getString("youtube_trailer");
                    }
                    if (infoObject.has("genre")) {
                        this.info.genre = infoObject.getString("genre");
                    }
                    if (infoObject.has("plot")) {
                        this.info.plot = infoObject.getString("plot");
                    }
                    if (infoObject.has("cast")) {
                        this.info.cast = infoObject.getString("cast");
                    }
                    if (infoObject.has("rating")) {
                        this.info.rating = infoObject.getString("rating");
                    }
                    if (infoObject.has("director")) {
                        this.info.director = infoObject.getString("director");
                    }
                    if (infoObject.has("releasedate")) {
                        this.info.releaseDate = infoObject.getString("releasedate");
                    }
                    if (infoObject.has("tmdb_id")) {
                        this.info.tmdbId = infoObject.getString("tmdb_id");
                    }
                    // The same key is stored twice: as text, which bindInfo formats, and as a
                    // long. A non-numeric value makes getLong throw, which lands in the catch with
                    // the earlier fields already set.
                    if (infoObject.has("duration_secs")) {
                        this.info.durationText = infoObject.getString("duration_secs");
                    }
                    if (infoObject.has("duration_secs")) {
                        this.info.durationSeconds = infoObject.getLong("duration_secs");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MovieDetailFragment.this.activity.getString(R.string.unknown);
                // A malformed response clears the backdrop, but info may still hold fields parsed
                // before the failure.
                MovieDetailFragment.this.backdrop.setImageBitmap(null);
            }
        }

        @Override
        public void bindInfo() {
            // With nothing parsed the backdrop is cleared and the texts keep their earlier values.
            if (this.info == null) {
                MovieDetailFragment.this.backdrop.setImageBitmap(null);
                return;
            }
            RequestOptions imageOptions = new RequestOptions();
            // A transparent placeholder is shown while Glide loads, so no stale image flashes.
            imageOptions.placeholder(R.color.transparent);
            if (this.info.backdropPath != null) {
                RequestBuilder<Drawable> request = Glide.with(MovieDetailFragment.this.activity).load(this.info.backdropPath).apply(imageOptions);
                DrawableTransitionOptions fadeFactory = new DrawableTransitionOptions();
                // The new backdrop fades in over 300 ms.
                fadeFactory.crossFade(new DrawableCrossFadeFactory.Builder(300).build());
                request.transition(fadeFactory);
                request.into(MovieDetailFragment.this.backdrop);
            } else {
                MovieDetailFragment.this.backdrop.setImageBitmap(null);
            }
            if (this.info.durationText != null) {
                try {
                    // Seconds become an elapsed-time string; "5400" gives "1:30:00". A value that
                    // doesn't parse is skipped and the old text stays.
                    MovieDetailFragment.this.durationText.setText(DateUtils.formatElapsedTime(Long.parseLong(this.info.durationText)));
                } catch (Exception e) {
                }
            }
            // Each text is set only when its field is non-null, so a missing field leaves whatever
            // the view showed before.
            if (this.info.genre != null) {
                MovieDetailFragment.this.genreText.setText(this.info.genre);
            }
            if (this.info.releaseDate != null) {
                MovieDetailFragment.this.releaseDateText.setText(this.info.releaseDate);
            }
            if (this.info.director != null) {
                MovieDetailFragment.this.directorText.setText(this.info.director);
            }
            if (this.info.cast != null) {
                MovieDetailFragment.this.castText.setText(this.info.cast);
            }
            if (this.info.plot != null) {
                MovieDetailFragment.this.plotText.setText(this.info.plot);
            }
        }
    };
}
