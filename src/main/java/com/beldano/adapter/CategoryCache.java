/*
 * Holds one category row's root view and looks up its child views lazily. Each getter calls
 * findViewById on first use and keeps the result, so a recycled row searches its tree once per
 * child as long as the view is found. CategoryAdapter stores one instance as each row view's tag.
 */
package com.beldano.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 视图元素缓存 新闻--目录
 */
public class CategoryCache {
    private View baseView;

    private LinearLayout catItemLinearLayout;
    private TextView catItemTitleTextView;
    private View viewOne;
    private View viewTwo;

    public CategoryCache(View _baseView) {
        baseView = _baseView;
    }

    public LinearLayout getCatItemLinearLayout() {
        // A null result isn't stored, so a missing id is searched for again on every call.
        if (catItemLinearLayout == null) {
            catItemLinearLayout = (LinearLayout) baseView.findViewById(R.id.cat_item);
        }
        return catItemLinearLayout;
    }

    public TextView getCatItemTitleTextView() {
        if (catItemTitleTextView == null) {
            catItemTitleTextView = (TextView) baseView.findViewById(R.id.cat_item_title);
        }
        return catItemTitleTextView;
    }

    public View getViewOne() {
        if (viewOne == null) {
            viewOne = baseView.findViewById(R.id.view_one);
        }
        return viewOne;
    }

    public View getViewTwo() {
        if (viewTwo == null) {
            viewTwo = baseView.findViewById(R.id.view_two);
        }
        return viewTwo;
    }
}
