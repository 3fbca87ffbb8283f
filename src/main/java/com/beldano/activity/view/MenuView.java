/*
 * Vertical layout holding a side menu's category list with a refresh row above it. Tapping the row
 * switches it to a busy state, with a progress bar and a refreshing text, and then notifies the
 * listener. The caller must call onRefreshComplete when the work is done to return the row to
 * idle, because no other code here resets it.
 */
package com.beldano.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 侧滑菜单中的分类列表，顶部一行用于刷新分类
 */
public class MenuView extends LinearLayout {
	private ListView menuListView;
	private TextView refreshTextView;
	private TextView startRefreshTextView;
	private ProgressBar refreshProgressBar;
	private OnMenuRefreshListener onMenuRefreshListener;

	public interface OnMenuRefreshListener {
		void onRefresh();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.news_nav_menu, this, true);
		menuListView = (ListView) findViewById(R.id.menu_list);
		refreshTextView = (TextView) findViewById(R.id.refresh_category);
		startRefreshTextView = (TextView) findViewById(R.id.start_refresh_category);
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_progress);
		findViewById(R.id.refresh_relativelayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The busy state appears even when no listener is set. Repeated taps notify the
				// listener again each time.
				refreshTextView.setVisibility(View.GONE);
				startRefreshTextView.setVisibility(View.VISIBLE);
				refreshProgressBar.setVisibility(View.VISIBLE);
				if (onMenuRefreshListener != null) {
					onMenuRefreshListener.onRefresh();
				}
			}
		});
	}

	public void setOnMenuRefreshListener(OnMenuRefreshListener listener) {
		onMenuRefreshListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		menuListView.setAdapter(adapter);
	}

	/**
	 * 当前分类数
	 */
	public int count() {
		// Returns 0 until an adapter has been set.
		return menuListView.getAdapter() == null ? 0 : menuListView.getAdapter().getCount();
	}

	/**
	 * Must be called after every refresh, including one that fails, or the row stays busy.
	 */
	public void onRefreshComplete() {
		refreshTextView.setVisibility(View.VISIBLE);
		startRefreshTextView.setVisibility(View.GONE);
		refreshProgressBar.setVisibility(View.GONE);
	}
}
