/*
 * Shows one content screen picked by the "req_tag" text in the launching Intent. onCreate also
 * reads a parcelable "portalInfoModel" and uses the tag as the title. It then matches the tag
 * against localized string resources, builds the matching fragment and puts it into the holder
 * layout. If the tag is missing or matches none of the strings, the holder stays empty. The
 * hardware back key closes the activity.
 */
package com.evrevan.player.rebrands.portal;

import app.BackClickListener;
import app.event.BaseActivity;
import app.event.BaseFragment;
import app.CatchUpFragment;
import androidx.fragment.app.FragmentManager;
import app.FavoritesFragment;
import androidx.fragment.app.FragmentTransaction;
import app.LiveTvFragment;
import app.MoviesFragment;
import app.event.ParentalControlFragment;
import app.event.PortalInfo;
import app.ProviderLiveFragment;
import app.ProviderSeriesFragment;
import app.ProviderVodFragment;
import app.SearchResultFragment;
import app.SeriesFragment;
import app.TvGuideFragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;

public class PortalCategoryActivity extends BaseActivity {

    /**
     * Matched with equals against getString results, so the tag must be exactly the resource text
     * in the current locale. A tag built in another language matches nothing.
     */
    public String requestTag;

    public PortalInfo portalInfo;
    public ImageView backBtn;
    public TextView titleTV;
    public PortalCategoryActivity activity;
    public FragmentManager fragmentManager;
    /**
     * Stays null when no branch below matches, and then the fragment transaction is skipped.
     */
    public BaseFragment contectFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_grid_detail);

        activity = this;

        backBtn = findViewById(R.id.backButton);
        titleTV = findViewById(R.id.titleTextView);

        backBtn.setOnClickListener(new BackClickListener(this));


        fragmentManager = getSupportFragmentManager();
        requestTag = getIntent().getStringExtra("req_tag");
        portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        getIntent().getBooleanExtra("isFromPlayerSelection", false);

        // With no tag the title is left as the layout sets it and no fragment is created.
        if (requestTag != null) {
            titleTV.setText(requestTag);
            // The first equal string wins. If two resources held the same text, the later branch
            // could never be reached.
            if (requestTag.equals(activity.getString(R.string.tv))) {
                contectFragment = LiveTvFragment.newInstance("");
            } else if (requestTag.equals(activity.getString(R.string.movies))) {
                contectFragment = new MoviesFragment();
            } else if (requestTag.equals(activity.getString(R.string.parentalControl))) {
                contectFragment = ParentalControlFragment.newInstance("");
            } else if (requestTag.equals(activity.getString(R.string.series))) {
                contectFragment = new SeriesFragment();
            } else if (requestTag.equals(activity.getString(R.string.epg))) {
                // EPG, timeshift and record all open the same SearchResultFragment and differ only
                // in the string passed to newInstance.
                contectFragment = SearchResultFragment.newInstance(activity.getString(R.string.epg));
            } else if (requestTag.equals(activity.getString(R.string.timeshift))) {
                contectFragment = SearchResultFragment.newInstance(activity.getString(R.string.timeshift));
            } else if (requestTag.equals(activity.getString(R.string.record))) {
                contectFragment = SearchResultFragment.newInstance(activity.getString(R.string.record));
            } else if (requestTag.equals(activity.getString(R.string.tvGuide))) {
                contectFragment = TvGuideFragment.newInstance(activity.getString(R.string.tvGuide), "");
            } else if (requestTag.equals(activity.getString(R.string.favourites))) {
                contectFragment = FavoritesFragment.newInstance("");
            } else if (requestTag.equals(activity.getString(R.string.provider_catch_up))) {
                contectFragment = CatchUpFragment.newInstance(activity.getString(R.string.provider_catch_up));
            } else if (requestTag.equals(activity.getString(R.string.provider_vod))) {
                contectFragment = ProviderVodFragment.newInstance(activity.getString(R.string.provider_vod));
            } else if (requestTag.equals(activity.getString(R.string.provider_series))) {
                contectFragment = ProviderSeriesFragment.newInstance(activity.getString(R.string.provider_series),"");
            } else if (requestTag.equals(activity.getString(R.string.provider_live))) {
                contectFragment = ProviderLiveFragment.newInstance(activity.getString(R.string.provider_live));
            }

            if (contectFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace clears whatever is in the holder. The fragment's class name is used as
                // its tag, so it can be looked up later with findFragmentByTag.
                transaction.replace(R.id.fragmentHolderRelativeLayout, contectFragment, contectFragment.getClass().getName());
                transaction.commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen at once, without the default back handling.
        finish();
    }
}
