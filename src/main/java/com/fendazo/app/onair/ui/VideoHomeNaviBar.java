/*
 * Wraps the home screen's navigation bar view and exposes a few pass-through setters. It wires the
 * back, history, cache, favorite and search controls to navigation. All click handlers are
 * attached once, from the constructor, so the view passed in must already contain every id that
 * init looks up.
 */
package com.fendazo.app.onair.ui;

import android.app.Activity;
import android.view.View;

import com.fendazo.app.onair.R;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.app.widget.search.SearchTextView;

/**
 * VideoHomeNaviBar
 */
public class VideoHomeNaviBar {

    private Activity activity;
    private View naviView;

    private SearchTextView searchTextView;

    public VideoHomeNaviBar(Activity activity, View naviView) {
        this.activity = activity;
        this.naviView = naviView;
        init();
    }

    /**
     * Public, so calling it again only replaces each listener with an equivalent one.
     */
    public void init() {

        View tvBack = naviView.findViewById(R.id.iv_navi_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the hosting activity.
                activity.finish();
            }
        });
        View ivHistory = naviView.findViewById(R.id.iv_history);
        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUserManager.goVideoHistoryActivity(activity);
            }
        });
        View ivCache = naviView.findViewById(R.id.iv_cache);
        ivCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUserManager.goVideoCacheActivity(activity);
            }
        });
        View ivFavorite = naviView.findViewById(R.id.iv_favorite);
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUserManager.goVideoFavoriteActivity(activity);
            }
        });
        // Tapping the search box opens VideoSearchActivity; the box itself only shows the text set
        // through setSearchText.
        searchTextView = (SearchTextView) naviView.findViewById(R.id.search_text_view);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSearchActivity.go(activity, "");
            }
        });
    }

    public void setBackgroundColor(int color) {
        naviView.setBackgroundColor(color);
    }


    public void setVisibility(int visibility) {
        naviView.setVisibility(visibility);
    }

    /**
     * Returns 0 until the view has been laid out.
     */
    public int getHeight() {
        return naviView.getHeight();
    }

    public void setSearchText(String text) {
        searchTextView.setSearchText(text);
    }
}
