/*
 * Caches the child views of one ranked-news row. Each getter finds its view by id on first call
 * and keeps it, so FavAdapter's recycled rows skip repeated lookups. A lookup that returns null is
 * not stored and is tried again next time.
 */
package com.beldano.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 视图元素缓存 图片焦点排行
 */
public class FavCache {
    /**
     * Root of the row; every lookup searches below it.
     */
    private View baseView;

    private RelativeLayout favItemRelativeLayout;
    private TextView favNumberTextView;
    private TextView favTitletTextView;

    public FavCache(View _baseView) {
        baseView = _baseView;
    }

    public RelativeLayout getFavItemRelativeLayout() {
        if (favItemRelativeLayout == null) {
            favItemRelativeLayout = (RelativeLayout) baseView.findViewById(R.id.fav_item);
        }
        return favItemRelativeLayout;
    }

    public TextView getFavNumberTextView() {
        if (favNumberTextView == null) {
            favNumberTextView = (TextView) baseView.findViewById(R.id.fav_number);
        }
        return favNumberTextView;
    }

    public TextView getFavTitletTextView() {
        if (favTitletTextView == null) {
            favTitletTextView = (TextView) baseView.findViewById(R.id.fav_title);
        }
        return favTitletTextView;
    }
}
