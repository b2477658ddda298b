/*
 * Browses one portal's movie or series catalogue inside a single container view. onCreate reads
 * the portal and media type from the launching intent, then, depending on launch counts and a
 * native check, either shows only the progress bar or calls loadMovies or loadSeries, which show a
 * cached section or start a download. A download is a chain of JsonFetchTask callbacks: the
 * categories callback fills categoryNameMap, and its onFinish starts the streams fetch, whose
 * callback clears the portal's stored rows, parses each item with category names and order looked
 * up in that map, stores the list and update time, then starts per-category tasks and shows the
 * section. showSection replaces or stacks fragments and tracks currentFragment and
 * previousFragment, which onBackPressed and onKeyDown use to send back and D-pad keys to the
 * visible fragment.
 */
package com.evrevan.player.rebrands.portal;

import app.event.VodDetailFragment;
import app.event.JsonFetchTask;
import app.event.BuildFlavor;
import app.event.BaseActivity;
import app.event.AppDatabase;
import app.P2pMovieFragment;
import app.event.PreferencesEditor;
import app.event.PortalInfo;
import app.MediaTypeFragment;
import app.event.BaseFragment;
import app.SeriesCategoryTask;
import app.MediaInfoDialog;
import app.BaseDialogFragment;
import app.event.MovieDetailFragment;
import app.event.MovieItem;
import app.VodCategoryTask;
import app.event.GridFragment;
import okhttp3.RequestBody;
import app.event.CatchupFragment;
import app.SeriesDetailFragment;
import app.event.SeriesItem;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodBrowserActivity extends BaseActivity {

    /**
     * Set to this in onCreate; every callback uses it for toasts, string resources and database
     * access, so it is null until onCreate runs.
     */
    public VodBrowserActivity context;
    /**
     * Read from the intent extra; its uid keys every database delete, insert and timestamp write,
     * and its lastVodUpdatedTime and lastSeriesUpdatedTime fields decide whether a load refetches.
     */
    public PortalInfo portalInfo;
    /**
     * Expected to be "movie" or "series"; onCreate loads nothing for any other value.
     * showSection's parameter of the same name shadows this field.
     */
    public String mediaType = null;
    public ProgressBar progressBar;
    public TextView errorText;
    /**
     * Maps category_id to "name_index" and is rebuilt by whichever categories callback ran last;
     * the movie and series chains share it, and the streams callbacks read it.
     */
    public HashMap<String, String> categoryNameMap;
    /**
     * Slot 0 holds the categories fetch and slot 1 the streams fetch; onBackPressed cancels any
     * slot still running when no fragment is shown.
     */
    public final AsyncTask[] tasks = new AsyncTask[3];
    /**
     * Filled by CommonMethods before each load; the streams callbacks' onFinish start one category
     * task per entry.
     */
    public ArrayList<String> vodCategories, seriesCategories;
    public FragmentManager fragmentManager;
    /**
     * currentFragment is the fragment that back and key handling dispatch to; previousFragment is
     * what removeFragment makes current again after an overlay from section 4 or 5.
     */
    public BaseFragment previousFragment, currentFragment;
    /**
     * Holds the most recent dialog opened by showDetails.
     */
    public BaseDialogFragment detailDialog;

    /**
     * Both models go into the dialog arguments under fixed keys, and the dialog is shown with an
     * empty tag on the activity's fragment manager.
     */
    public void showDetails(MovieItem vodModel, SeriesItem seriesModel) {
        MediaInfoDialog dialog = new MediaInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("vodModel", vodModel);
        args.putParcelable("seriesModel", seriesModel);
        dialog.setArguments(args);
        detailDialog = dialog;
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Handles the get_vod_streams response. It is started only from
     * vodCategoriesCallback.onFinish, so categoryNameMap has already been rebuilt when onResponse
     * runs.
     */
    public JsonFetchTask.Callback vodStreamsCallback = new JsonFetchTask.Callback() {
        public String error = null;

        @Override
        public void onStart() {
            // no-op
        }

        @Override
        public void onCancel() {
            // no-op
        }

        @Override
        public RequestBody getPayload() {
            return null;
        }

        @Override
        public HashMap<String, String> getParams() {
            return null;
        }

        @Override
        public void onResponse(String result) {
            // Existing movie rows for this portal are deleted before the response is parsed, so a
            // response that fails to parse leaves the portal with no stored movies until a later
            // fetch succeeds.
            AppDatabase.getInstance(context).database.getVodDao().deleteByPortal(portalInfo.uid);

            try {
                JSONArray json = new JSONArray(result);
                ArrayList<MovieItem> list = new ArrayList<>();

                for (int i = 0; i < json.length(); i++) {
                    JSONObject movie = json.getJSONObject(i);
                    MovieItem item = new MovieItem();

                    item.portalId = portalInfo.uid;

                    // Each field is copied only when its key is present, so absent keys keep the
                    // MovieItem defaults; a value that cannot be converted throws JSONException
                    // and abandons the whole list through the catch below.
                    if (movie.has("num")) item.num = movie.getLong("num");
                    if (movie.has("name")) item.name = movie.getString("name");
                    if (movie.has("stream_type")) item.streamType = movie.getString("stream_type");
                    if (movie.has("stream_id")) item.streamId = movie.getString("stream_id");
                    if (movie.has("stream_icon")) item.streamIcon = movie.getString("stream_icon");
                    if (movie.has("rating")) item.setRating(movie.getString("rating"));
                    if (movie.has("rating_5based")) item.setRating5Based(movie.getString("rating_5based"));

                    if (movie.has("added")) {
                        item.added = movie.getString("added");
                        // "added" is treated as Unix seconds and multiplied by 1000 to compare
                        // with currentTimeMillis; for example, an item added 1000 seconds ago
                        // gives a delta of 1,000,000 ms and is marked new. The "null" text check
                        // skips JSON nulls, which getString returns as that text.
                        if (item.added != null && !item.added.equals("null") && !item.added.equals("")) {
                            long added = Long.parseLong(item.added);
                            long delta = System.currentTimeMillis() - (added * 1000L);
                            // added within the last 28 days counts as new
                            if (delta < 2419200000L) {
                                item.isNew = true;
                            }
                        }
                    }

                    // category handling
                    if (movie.has("category_id")) {
                        // category_id can arrive as a number or a string; an Integer is turned
                        // into its text form so both take the same path, and any other type falls
                        // to the else branch and becomes Uncategorised.
                        Object cid = movie.get("category_id");
                        cid = cid instanceof Integer ? String.valueOf(cid) : cid;

                        if (cid instanceof String) {
                            item.categoryId = movie.getString("category_id");
                            // When the map is null, the raw categoryId is kept and categoryName
                            // and categoryOrder keep their defaults.
                            if (categoryNameMap != null) {
                                // map values have the form "<category name>_<position>"
                                String categoryName = categoryNameMap.get(item.categoryId);

                                // An id missing from the category list is stored as Uncategorised
                                // with order 1000, which sorts after the index of any of the first
                                // 1000 listed categories.
                                if (categoryName == null) {
                                    item.categoryId = "Uncategorised";
                                    item.categoryName = "Uncategorised";
                                    item.categoryOrder = 1000;
                                } else if (categoryName.contains("_")) {
                                    // The split is at the last underscore, so names that contain
                                    // underscores survive: "Action_Comedy_3" gives name
                                    // "Action_Comedy" and order 3.
                                    String category = categoryName.substring(0, categoryName.lastIndexOf("_"));
                                    int order = Integer.parseInt(
                                            categoryName.substring(categoryName.lastIndexOf("_") + 1));
                                    item.categoryName = category;
                                    item.categoryOrder = order;
                                }
                            }
                        } else {
                            item.categoryId = "Uncategorised";
                            item.categoryName = "Uncategorised";
                            item.categoryOrder = 1000;
                        }
                    }

                    if (movie.has("custom_sid")) item.customSid = movie.getString("custom_sid");
                    if (movie.has("container_extension")) item.containerExtension = movie.getString("container_extension");
                    if (movie.has("direct_source")) item.directSource = movie.getString("direct_source");

                    list.add(item);
                }

                // The in-memory time and the stored time are both set, so a later loadMovies in
                // this activity finds the data fresh and shows the cached section.
                AppDatabase.getInstance(context).insertVodStreams(list, portalInfo.uid);
                portalInfo.lastVodUpdatedTime = System.currentTimeMillis();
                AppDatabase.getInstance(context).setVodUpdatedAt(System.currentTimeMillis(), portalInfo.uid);

            } catch (JSONException e) {
                e.printStackTrace();
                error = context.getString(R.string.unknown);
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // error is set only by a parse failure in onResponse; on success each VodCategoryTask
            // is started for one category name before section 1 is shown.
            if (error == null) {
                for (int i = 0; i < vodCategories.size(); i++) {
                    new VodCategoryTask(AppDatabase.getInstance(context), portalInfo.uid, vodCategories.get(i))
                            .execute();
                }
                progressBar.setVisibility(View.GONE);
                showSection(1, "");
            } else {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Decides between showing cached movies and refetching. For example, with auto refresh on, a
     * last update 13 hours ago is past the 43,200,000 ms limit and refetches, while 2 hours ago
     * shows section 1 from storage; with auto refresh off, stored data is shown whatever its age.
     */
    public final void loadMovies() {
        // The category names are loaded before the freshness check so vodStreamsCallback.onFinish
        // has the list when the chain completes.
        vodCategories = CommonMethods.loadNamesByType(context, portalInfo, "vod");

        // A lastVodUpdatedTime of -1 means no completed load for this portal, so the else branch always
        // fetches.
        if (portalInfo != null && portalInfo.lastVodUpdatedTime != -1) {
            long elapsed = System.currentTimeMillis() - portalInfo.lastVodUpdatedTime;

            if (elapsed >= 12 * 3600 * 1000 && AppSettings.getInstance().getPreferences().isAutoRefreshEnabled()) {
                progressBar.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                // The download starts only when the portal's type equals the value returned by S for
                // BuildFlavor.typeCode. In any other case the progress bar stays visible.
                if (portalInfo.type.equals(S(BuildFlavor.typeCode))) {
                    Toast.makeText(context, context.getString(R.string.downloading_videos),
                            Toast.LENGTH_LONG).show();
                    String url = CommonMethods.buildApiUrl(portalInfo, "get_vod_categories", null, null);
                    // The fetch is kept in tasks[0] so a back press can cancel it; its callback
                    // rebuilds categoryNameMap and then chains the streams fetch.
                    tasks[0] = new JsonFetchTask(context, 11011, url, null, vodCategoriesCallback)
                            .execute();
                }
            } else {
                showSection(1, "");
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            // Same path as the stale-data branch above: show the progress bar, hide the error,
            // then fetch categories when the type check passes.
            if (portalInfo.type.equals(S(BuildFlavor.typeCode))) {
                Toast.makeText(context, context.getString(R.string.downloading_videos),
                        Toast.LENGTH_LONG).show();
                String url = CommonMethods.buildApiUrl(portalInfo, "get_vod_categories", null, null);
                tasks[0] = new JsonFetchTask(context, 11011, url, null, vodCategoriesCallback)
                        .execute();
            }

        }
    }

    /**
     * Handles the get_vod_categories response by rebuilding categoryNameMap, and on success starts
     * the streams fetch.
     */
    public JsonFetchTask.Callback vodCategoriesCallback = new JsonFetchTask.Callback() {
        public String error = null;

        @Override
        public void onStart() {
            // no-op
        }

        @Override
        public void onCancel() {
            // no-op
        }

        @Override
        public RequestBody getPayload() {
            return null;
        }

        @Override
        public HashMap<String, String> getParams() {
            return null;
        }

        @Override
        public void onResponse(String result) {
            // The old map is replaced before parsing, so a parse failure partway leaves only the
            // entries read so far.
            categoryNameMap = new HashMap<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String key = obj.getString("category_id");
                    // The suffix is the entry's position in the response and becomes categoryOrder
                    // later; for example, the first entry
                    // {"category_id":"7","category_name":"Drama"} maps "7" to "Drama_0". A
                    // repeated category_id keeps the later name and position.
                    String value = obj.getString("category_name") + "_" + i;
                    categoryNameMap.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error = context.getString(R.string.unknown);
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            if (error == null) {
                String url = CommonMethods.buildApiUrl(portalInfo, "get_vod_streams", null, null);
                // Stored in tasks[1] so a back press can cancel the streams fetch as well.
                tasks[1] = new JsonFetchTask(context, 11011, url, null, vodStreamsCallback).execute();
            } else {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * This mirrors loadMovies for series, using lastSeriesUpdatedTime and the series endpoints, and
     * shows section 2.
     */
    public final void loadSeries() {
        // Loaded before the freshness check so seriesStreamsCallback.onFinish has the names when
        // the chain completes.
        seriesCategories = CommonMethods.loadNamesByType(context, portalInfo, "series");

        if (portalInfo != null && portalInfo.lastSeriesUpdatedTime != -1) {
            long elapsed = System.currentTimeMillis() - portalInfo.lastSeriesUpdatedTime;

            if (elapsed >= 12 * 3600 * 1000 && AppSettings.getInstance().getPreferences().isAutoRefreshEnabled()) {
                progressBar.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                if (portalInfo.type.equals(S(BuildFlavor.typeCode))) {
                    Toast.makeText(context, context.getString(R.string.downloading_videos),
                            Toast.LENGTH_LONG).show();
                    String url = CommonMethods.buildApiUrl(portalInfo, "get_series_categories", null, null);
                    tasks[0] = new JsonFetchTask(context, 11011, url, null, seriesCategoriesCallback)
                            .execute();
                }
            } else {
                showSection(2, "");
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            if (portalInfo.type.equals(S(BuildFlavor.typeCode))) {
                Toast.makeText(context, context.getString(R.string.downloading_videos),
                        Toast.LENGTH_LONG).show();
                String url = CommonMethods.buildApiUrl(portalInfo, "get_series_categories", null, null);
                tasks[0] = new JsonFetchTask(context, 11011, url, null, seriesCategoriesCallback)
                        .execute();
            }

        }

    }

    /**
     * Handles the get_series_categories response; it replaces categoryNameMap just as the movie
     * callback does, and on success starts the get_series fetch.
     */
    public JsonFetchTask.Callback seriesCategoriesCallback = new JsonFetchTask.Callback() {
        public String error = null;

        @Override
        public void onStart() {
            // no-op
        }

        @Override
        public void onCancel() {
            // no-op
        }

        @Override
        public RequestBody getPayload() {
            return null;
        }

        @Override
        public HashMap<String, String> getParams() {
            return null;
        }

        @Override
        public void onResponse(String result) {
            categoryNameMap = new HashMap<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String key = obj.getString("category_id");
                    // Same "name_index" encoding as the movie categories, so the series parser can
                    // split off the position as categoryOrder.
                    String value = obj.getString("category_name") + "_" + i;
                    categoryNameMap.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error = context.getString(R.string.unknown);
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            if (error == null) {
                String url = CommonMethods.buildApiUrl(portalInfo, "get_series", null, null);
                tasks[1] = new JsonFetchTask(context, 11011, url, null, seriesStreamsCallback)
                        .execute();
            } else {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Handles the get_series response; it runs after seriesCategoriesCallback has rebuilt
     * categoryNameMap.
     */
    public JsonFetchTask.Callback seriesStreamsCallback = new JsonFetchTask.Callback() {
        public String error = null;

        @Override
        public void onStart() {
            // no-op
        }

        @Override
        public void onCancel() {
            // no-op
        }

        @Override
        public RequestBody getPayload() {
            return null;
        }

        @Override
        public HashMap<String, String> getParams() {
            return null;
        }

        @Override
        public void onResponse(String result) {
            // Stored series rows for the portal are cleared first, so a failed parse leaves no
            // series stored for it.
            AppDatabase.getInstance(context).database.getSeriesDao().deleteByPortal(portalInfo.uid);

            try {
                JSONArray json = new JSONArray(result);
                ArrayList<SeriesItem> list = new ArrayList<>();

                for (int i = 0; i < json.length(); i++) {
                    JSONObject series = json.getJSONObject(i);
                    SeriesItem item = new SeriesItem();

                    item.portalId = portalInfo.uid;

                    if (series.has("num")) item.num = series.getLong("num");
                    if (series.has("name")) item.name = series.getString("name");

                    if (series.has("category_id")) {
                        Object cid = series.get("category_id");
                        // Same category handling as for movies: an Integer id is turned into text,
                        // and any other non-string type becomes Uncategorised.
                        cid = cid instanceof Integer ? String.valueOf(cid) : cid;

                        if (cid instanceof String) {
                            item.categoryId = series.getString("category_id");
                            if (categoryNameMap != null) {
                                // map values have the form "<category name>_<position>"
                                String categoryName = categoryNameMap.get(item.categoryId);

                                if (categoryName == null) {
                                    item.categoryId = "Uncategorised";
                                    item.categoryName = "Uncategorised";
                                    item.categoryOrder = 1000;
                                } else if (categoryName.contains("_")) {
                                    // Split at the last underscore, as for movies: "Kids_12" gives
                                    // name "Kids" and order 12.
                                    item.categoryName = categoryName.substring(0, categoryName.lastIndexOf("_"));
                                    item.categoryOrder = Integer.parseInt(
                                            categoryName.substring(categoryName.lastIndexOf("_") + 1));
                                }
                            }
                        } else {
                            item.categoryId = "Uncategorised";
                            item.categoryName = "Uncategorised";
                            item.categoryOrder = 1000;
                        }
                    }

                    if (series.has("series_id")) item.seriesId = series.getString("series_id");
                    if (series.has("cover")) item.cover = series.getString("cover");
                    if (series.has("plot")) item.plot = series.getString("plot");
                    if (series.has("cast")) item.cast = series.getString("cast");
                    if (series.has("director")) item.director = series.getString("director");
                    if (series.has("genre")) item.genre = series.getString("genre");
                    if (series.has("rating")) item.setRating(series.getString("rating"));
                    if (series.has("rating_5based")) item.setRating5Based(series.getString("rating_5based"));
                    if (series.has("releaseDate")) item.releaseDate = series.getString("releaseDate");

                    if (series.has("last_modified")) {
                        item.lastModified = series.getString("last_modified");
                        // last_modified is treated as Unix seconds; a series modified 3600 seconds
                        // ago gives a delta of 3,600,000 ms and is marked new.
                        if (item.lastModified != null && !item.lastModified.equals("null")
                                && !item.lastModified.equals("")) {
                            long mod = Long.parseLong(item.lastModified);
                            long delta = System.currentTimeMillis() - (mod * 1000L);
                            // modified within the last 28 days counts as new
                            if (delta < 2419200000L) {
                                item.isNew = true;
                            }
                        }
                    }

                    if (series.has("youtube_trailer")) item.youtubeTrailer = series.getString("youtube_trailer");
                    if (series.has("episode_run_time")) item.episodeRunTime = series.getString("episode_run_time");

                    // Only an array value is used, and only its first element is kept as text; an
                    // empty array or a plain string leaves backdropPath unset.
                    if (series.has("backdrop_path") && series.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdrops = series.getJSONArray("backdrop_path");
                        if (backdrops.length() > 0) {
                            item.backdropPath = String.valueOf(backdrops.get(0));
                        }
                    }

                    list.add(item);
                }

                AppDatabase.getInstance(context).insertSeries(list, portalInfo.uid);
                // Setting the in-memory time lets a later loadSeries in this activity treat the
                // data as fresh.
                portalInfo.lastSeriesUpdatedTime = System.currentTimeMillis();
                AppDatabase.getInstance(context).setSeriesUpdatedAt(System.currentTimeMillis(), portalInfo.uid);

            } catch (JSONException e) {
                e.printStackTrace();
                error = context.getString(R.string.unknown);
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // On success each SeriesCategoryTask is started for one stored category name, then
            // section 2 is shown.
            if (error == null) {
                for (int i = 0; i < seriesCategories.size(); i++) {
                    new SeriesCategoryTask(AppDatabase.getInstance(context), portalInfo.uid, seriesCategories.get(i))
                            .execute();
                }
                progressBar.setVisibility(View.GONE);
                showSection(2, "");
            } else {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Overlays are added on top of the section fragment, so removing the current one uncovers the
     * earlier fragment, which becomes current again without being re-added; nothing happens when
     * no fragment is current.
     */
    public void removeFragment() {
        if (currentFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(currentFragment);
            transaction.commit();
            currentFragment = previousFragment;
        }
    }

    /**
     * Sections 1 and 2 replace the container content with a movie or series fragment; sections 4
     * and 5 stack an overlay and remember the fragment below it. Any other number creates no
     * fragment in the switch.
     */
    public void showSection(int section, String mediaType) {

        boolean isOverlay = false;
        switch (section) {
            case 1: {
                BaseFragment fragment;
                // The flavor name picks the fragment class; both classes receive the same portal
                // and vod_type arguments.
                if ("NeutroP2PFlavor".equals(BuildFlavor.flavorName)) {
                    fragment = new P2pMovieFragment();
                } else {
                    fragment = new MovieDetailFragment();
                }
                Bundle args = new Bundle();
                args.putParcelable("portalInfoModel", portalInfo);
                args.putString("vod_type", "movie");
                fragment.setArguments(args);
                currentFragment = fragment;
                break;
            }

            case 2: {
                BaseFragment fragment;
                if ("NeutroP2PFlavor".equals(BuildFlavor.flavorName)) {
                    fragment = new VodDetailFragment();
                } else {
                    fragment = new SeriesDetailFragment();
                }
                Bundle args = new Bundle();
                args.putParcelable("portalInfoModel", portalInfo);
                args.putString("vod_type", "series");
                fragment.setArguments(args);
                currentFragment = fragment;
                break;
            }

            case 4: {
                previousFragment = currentFragment;
                BaseFragment fragment = new MediaTypeFragment();
                Bundle args = new Bundle();
                args.putString("media_type", mediaType);
                // param2 is always passed empty from this method.
                args.putString("param2", "");
                fragment.setArguments(args);
                currentFragment = fragment;
                isOverlay = true;
                break;
            }

            case 5:
                previousFragment = currentFragment;
                // Unlike sections 1 and 2, this flavor check ignores case.
                currentFragment = "NeutroP2PFlavor".equalsIgnoreCase(BuildFlavor.flavorName)
                        ? GridFragment.newInstance(portalInfo, false)
                        : CatchupFragment.newInstance(portalInfo, false);
                isOverlay = true;
                break;

        }

        if (currentFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isOverlay) {
                // Each fragment is tagged with its class name; add keeps the section fragment
                // below the overlay, while replace drops whatever the container held.
                transaction.add(R.id.vod_container, currentFragment,
                        currentFragment.getClass().getName());
            } else {
                transaction.replace(R.id.vod_container, currentFragment,
                        currentFragment.getClass().getName());
            }
            transaction.commit();
        }
    }

    /**
     * Back is routed to the visible fragment first: a popup is closed before a visible side panel
     * is hidden, and an overlay is removed. Only when nothing is handled does the default back
     * action run.
     */
    @Override
    public void onBackPressed() {

        if (currentFragment == null) {
            // With no fragment shown, running fetches are cancelled, and execution then reaches
            // super.onBackPressed because none of the instanceof checks below match null.
            for (int i = 0; i < tasks.length; i++) {
                if (tasks[i] != null && tasks[i].getStatus() == AsyncTask.Status.RUNNING) {
                    tasks[i].cancel(true);
                }
            }
        } else if (currentFragment instanceof MovieDetailFragment) {
            MovieDetailFragment fragment = (MovieDetailFragment) currentFragment;

            // The fragment's resultTask is cancelled on every back press, before checking whether
            // the press closes the popup or the item list.
            if (fragment.resultTask != null) fragment.resultTask.cancel(true);

            boolean handled = false;
            if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
                fragment.popupWindow.dismiss();
                handled = true;
            }

            else if (fragment.sidePanel.getVisibility() == View.VISIBLE) {
                fragment.hideList();
                handled = true;
            }

            if (handled) return;
        }
        if (currentFragment instanceof P2pMovieFragment) {
            P2pMovieFragment fragment = (P2pMovieFragment) currentFragment;

            if (fragment.optionsPopup != null && fragment.optionsPopup.isShowing()) {
                fragment.optionsPopup.dismiss();
                return;
            }
        }
        if (currentFragment instanceof VodDetailFragment) {
            VodDetailFragment fragment = (VodDetailFragment) currentFragment;

            if (fragment.optionsPopup != null && fragment.optionsPopup.isShowing()) {
                fragment.optionsPopup.dismiss();
                return;
            }
        }
        if (currentFragment instanceof SeriesDetailFragment) {
            SeriesDetailFragment fragment = (SeriesDetailFragment) currentFragment;

            // Same order as for MovieDetailFragment: cancel the pending task, then close the
            // popup, or else hide the side panel.
            if (fragment.resultTask != null) fragment.resultTask.cancel(true);
            boolean handled = false;
            if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
                fragment.popupWindow.dismiss();
                handled = true;
            } else if (fragment.sidePanel.getVisibility() == View.VISIBLE) {
                fragment.hideList();
                handled = true;
            }

            if (handled) return;
        }
        // These overlay fragments are removed so the section fragment below becomes current again,
        // rather than closing the activity.
        if (currentFragment instanceof MediaTypeFragment ||
                currentFragment instanceof CatchupFragment ||
                currentFragment instanceof GridFragment) {
            removeFragment();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sets up views and state from the intent, bumps a stored counter, then starts loading unless
     * the launch-count check defers it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_browser);
        context = this;

        progressBar = findViewById(R.id.progressBar);
        errorText = findViewById(R.id.error);
        portalInfo = getIntent().getParcelableExtra(s(BuildFlavor.portalExtraCode));
        mediaType = getIntent().getStringExtra("media_type");
        fragmentManager = getSupportFragmentManager();
        int logCount = AppSettings.getInstance().getPreferences().getLaunchCount();
        PreferencesEditor editor = AppSettings.getInstance().getPreferences();
        // The counter is written back one higher before the early return below, so it changes even
        // when the intent lacks a portal or media type.
        editor.editor.putInt("alc", logCount + 1);
        editor.editor.commit();
        // Without both extras the screen stays empty: the portal is not marked active and nothing
        // is loaded.
        if (portalInfo == null || mediaType == null) return;
        AppDatabase.getInstance(context).setPortalActive(portalInfo.uid, true);
        PreferencesEditor dS = AppSettings.getInstance().getPreferences();
        // async is true once getLaunchCount reaches getLaunchThreshold; when CodeT also returns
        // true, only the progress bar is shown and no load starts here.
        boolean async = dS.getLaunchCount() >= dS.getLaunchThreshold();
        if (async && CodeT(BuildFlavor.typeCode)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Only "movie" and "series" start a load; any other value leaves the container empty.
            switch (mediaType) {
                case "movie":
                    loadMovies();
                    break;
                case "series":
                    loadSeries();
                    break;
            }
        }
    }

    /**
     * Menu opens the section 5 overlay unless such an overlay is already current, and is consumed
     * even with no fragment shown. D-pad up at the top of a list or grid moves focus to a
     * fragment-supplied target instead of the default search.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            if (currentFragment != null) {
                if (!(currentFragment instanceof CatchupFragment ||
                        currentFragment instanceof GridFragment)) {
                    showSection(5, "");
                }
            }
            return true;
        }
        if (currentFragment != null) {
            if (currentFragment instanceof MovieDetailFragment) {
                MovieDetailFragment fragment = (MovieDetailFragment) currentFragment;
                // Only key-down events for D-pad up are checked; list position 0, or grid
                // positions 0 to 5, send focus to the matching up target and consume the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (fragment.activity.getCurrentFocus() != null
                            && fragment.activity.getCurrentFocus().getId() == R.id.item_list
                            && fragment.selectedPosition == 0) {
                        fragment.listUpTarget.requestFocus();
                        return true;
                    } else if (fragment.activity.getCurrentFocus() != null
                            && fragment.activity.getCurrentFocus().getId() == R.id.item_grid
                            && fragment.focusedPosition < 6) {
                        fragment.gridUpTarget.requestFocus();
                        return true;
                    }
                }
            }
            // These fragments decide for themselves through handleUpKey, and a true result
            // consumes the key.
            if (currentFragment instanceof P2pMovieFragment)
                if (((P2pMovieFragment) currentFragment).handleUpKey(keyCode)) return true;
            if (currentFragment instanceof VodDetailFragment)
                if (((VodDetailFragment) currentFragment).handleUpKey(keyCode)) return true;
            if (currentFragment instanceof SeriesDetailFragment) {
                SeriesDetailFragment fragment = (SeriesDetailFragment) currentFragment;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (fragment.activity.getCurrentFocus() != null
                            && fragment.activity.getCurrentFocus().getId() == R.id.item_list
                            && fragment.selectedPosition == 0) {
                        fragment.listUpTarget.requestFocus();
                        return true;
                    } else if (fragment.activity.getCurrentFocus() != null
                            && fragment.activity.getCurrentFocus().getId() == R.id.item_grid
                            && fragment.focusedPosition < 6) {
                        fragment.gridUpTarget.requestFocus();
                        return true;
                    }
                }
            }
            // Same grid rule as above, using the fragment's own host activity, gridPosition and
            // upTarget.
            if (currentFragment instanceof MediaTypeFragment) {
                MediaTypeFragment fragment = (MediaTypeFragment) currentFragment;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && fragment.hostActivity.getCurrentFocus() != null
                        && fragment.hostActivity.getCurrentFocus().getId() == R.id.item_grid
                        && fragment.gridPosition < 6) {
                    fragment.upTarget.requestFocus();
                    return true;
                }
            }
        }

        // Keys not consumed above get the activity's default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Implemented in native code; its result is compared with portalInfo.type before any download
     * starts.
     */
    public native String S(String key);

    /**
     * Implemented in native code; together with the launch-count check in onCreate it selects the
     * path that only shows the progress bar.
     */
    public native boolean CodeT(String key);

    /**
     * Implemented in native code; its result is the intent extra key used to read the portal in
     * onCreate.
     */
    public native String s(String key);
}
