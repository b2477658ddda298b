/*
 * Hosts the detail screen for a movie or series item. onCreate copies three parcelables from the
 * launching Intent into a Bundle, renaming "vod_model" to "vodModel" and "series_model" to
 * "seriesModel" while keeping "portalInfoModel". It then places a DetailFragment with that Bundle
 * in the holder layout. An extra that was not sent is stored as null, so the fragment always
 * receives all three keys.
 */
package com.evrevan.player.rebrands.portal;

import app.event.BaseActivity;
import app.event.BaseFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.DetailFragment;
import app.event.MovieItem;
import app.event.PortalInfo;
import app.event.SeriesItem;

import android.os.Bundle;

import com.jaldevan.android.vlcplayer.R;

public class PortalDetailActivity extends BaseActivity {

    public FragmentManager fragmentManager;
    public PortalInfo portalInfo;
    public MovieItem vodModel;
    public SeriesItem seriesModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streaming_detail);

        portalInfo = getIntent().getParcelableExtra("portalInfoModel");
        vodModel = getIntent().getParcelableExtra("vod_model");
        seriesModel = getIntent().getParcelableExtra("series_model");

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment detailFragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("vodModel", vodModel);
        args.putParcelable("seriesModel", seriesModel);
        args.putParcelable("portalInfoModel", portalInfo);
        detailFragment.setArguments(args);
        // The fragment's class name serves as its tag. The transaction is not added to the back
        // stack, so back leaves the activity rather than removing the fragment.
        transaction.replace(R.id.fragmentHolderRelativeLayout, detailFragment, DetailFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and then finish() closes the activity whatever that
        // handling did.
        super.onBackPressed();
        finish();
    }
}
