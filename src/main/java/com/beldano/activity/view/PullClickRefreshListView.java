/*
 * Extends the pull-to-refresh list with a footer that asks for the next page in one of two ways:
 * the user taps its button, or, in auto-load mode, a scroll reaches the last row. init inflates
 * the footer, registers this view as its own scroll listener and sets the footer's look from the
 * autoLoad flag. Both paths end in mOnRefreshListener.onFooterRefresh(). After loading, callers
 * are expected to call onRefreshFooterComplete to restore the idle footer. onRefreshVisibility
 * hides the footer and stops scroll-triggered loads.
 */
package com.beldano.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.beldano.activity.R;
import com.ta.util.TALogger;

/**
 * <p/>
 * 下拉刷新【List视图】 处理ListView非正常时时用此VIEW
 */

public class PullClickRefreshListView extends PullToRefreshListView {


    private View mListFooter;
    private Button footerButton;
    private RelativeLayout auto_loadLayout;
    /**
     * Starts false, so the footer shows its button until setAutoLoad(true) switches it to the
     * loading row.
     */
    private Boolean autoLoad = false;


    public PullClickRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullClickRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullClickRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.setFadingEdgeLength(0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListFooter = inflater.inflate(R.layout.listview_footer, null);
        footerButton = (Button) mListFooter.findViewById(R.id.list_footer_button);
        auto_loadLayout = (RelativeLayout) mListFooter.findViewById(R.id.auto_load);
        addFooterView(mListFooter);
        // The overrides below still call super, so the pull-to-refresh base keeps its own scroll
        // handling.
        setOnScrollListener(this);
        // Must run after footerButton and auto_loadLayout are looked up, because resetFooter
        // touches both.
        resetFooter();
        footerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is swapped for the loading row before the listener is told. The
                // footer then shows progress until onRefreshFooterComplete calls resetFooter.
                footerButton.setVisibility(View.INVISIBLE);
                auto_loadLayout.setVisibility(View.VISIBLE);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onFooterRefresh();
                }
            }
        });
    }

    /**
     * 重置底部
     */
    private void resetFooter() {
        if (isAutoLoad()) {
            footerButton.setVisibility(View.INVISIBLE);
            auto_loadLayout.setVisibility(View.VISIBLE);
        } else {
            footerButton.setVisibility(View.VISIBLE);
            auto_loadLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Recorded so that onScroll only starts a load while a scroll or fling is in progress, not
        // while the list is idle.
        mScrollState = scrollState;
    }

    /**
     * 当前滚动状态
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private Boolean isRefreshBoolean = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Example: first visible row 7 with 5 rows visible gives last visible 11; with
        // totalItemCount 12 this is the last row and a load is requested. Nothing prevents
        // repeats, so each onScroll call at the bottom during a scroll calls onFooterRefresh
        // again.
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (mScrollState != SCROLL_STATE_IDLE) {
            if (lastVisibleItem == totalItemCount - 1 && autoLoad && isRefreshBoolean) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onFooterRefresh();
                }
            }
        }
    }

    public void onRefreshFooterComplete() {
        TALogger.d(this, "onRefreshFooterComplete" + (getCount() - 3));
        resetFooter();
    }


    /**
     * 页面不显示的时候 禁用列表的刷新
     *
     * @param showBoolean
     */
    public void onRefreshVisibility(Boolean showBoolean) {
        if (showBoolean) {
            mListFooter.setVisibility(VISIBLE);
            isRefreshBoolean = true;
        } else {
            // GONE also drops the footer's space. Clearing isRefreshBoolean blocks the auto-load
            // check in onScroll.
            mListFooter.setVisibility(GONE);
            isRefreshBoolean = false;
        }
    }

    public Boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(Boolean autoLoad) {
        this.autoLoad = autoLoad;
        // Applies the new mode to the footer straight away, without waiting for the next load.
        resetFooter();
    }
}
