/*
 * ListView with a header that starts a refresh in two ways: by tapping the header, or by pulling
 * the list down from the top and releasing past a threshold. A state field drives the header.
 * Touch handling moves it from idle to pull or release, and then to refreshing, while
 * onRefreshComplete returns it to idle. A refresh is reported through
 * OnRefreshListener.onPullRefresh. The caller must then call onRefreshComplete, or the header
 * stays in the refreshing state and ignores taps and pulls.
 */
package com.beldano.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 下拉刷新列表：下拉后松开，或点击头部，触发刷新
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states held in mRefreshState; TAP_TO_REFRESH is the idle state.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	protected OnRefreshListener mOnRefreshListener;

	private RelativeLayout mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewLastUpdated;

	private int mRefreshState = TAP_TO_REFRESH;
	/**
	 * -1 means no gesture start has been recorded, and moves are ignored until a DOWN sets it.
	 */
	private float mLastMotionY = -1;
	// 下拉超过这个距离（像素）松开即刷新
	private int mReleaseDistance;

	public interface OnRefreshListener {
		// 刷新最新数据
		void onPullRefresh();

		// 加载下一页
		void onFooterRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The threshold is 60 dp, for example 60 × 2.0 = 120 px on a screen of density 2.
		mReleaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Inflated with attachToRoot false because addHeaderView adds it to the list below.
		mRefreshView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap during a refresh does nothing, so one load cannot start while another is
				// running.
				if (mRefreshState != REFRESHING) {
					prepareForLoad();
					onRefresh();
				}
			}
		});
		addHeaderView(mRefreshView);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 头部显示正在刷新
	 */
	public void prepareForLoad() {
		// The state is set before the listener is called, so pulls and taps made while loading are
		// ignored.
		mRefreshState = REFRESHING;
		// Removes the padding added by the pull, so the header returns to its normal height.
		mRefreshView.setPadding(0, 0, 0, 0);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * 刷新完成，显示最后刷新时间
	 */
	public void onRefreshComplete(String lastUpdated) {
		// With null, the previous last-updated text and its visibility are kept.
		if (lastUpdated != null) {
			mRefreshViewLastUpdated.setText(lastUpdated);
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		}
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		resetHeader();
	}

	private void resetHeader() {
		// Returns the header to idle: tap label shown, arrow image and progress bar hidden,
		// padding removed.
		mRefreshState = TAP_TO_REFRESH;
		mRefreshView.setPadding(0, 0, 0, 0);
		mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onPullRefresh();
		}
	}

	// 按下在可点击的行或头部时列表只在这里看到，记下下拉的起点
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = event.getY();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 只有列表在顶部时才下拉头部
			if (mRefreshState != REFRESHING && mLastMotionY >= 0 && getFirstVisiblePosition() == 0) {
				// mLastMotionY is not updated on MOVE, so the distance is measured from the DOWN
				// point.
				int distance = (int) (y - mLastMotionY);
				// Upward moves leave the header and the state as they were.
				if (distance > 0) {
					// The padding is half the finger's travel, for example 100 px for a 200 px
					// pull.
					mRefreshView.setPadding(0, distance / 2, 0, 0);
					mRefreshViewImage.setVisibility(View.VISIBLE);
					// With a 120 px threshold, a 150 px pull gives RELEASE and a 100 px pull gives
					// PULL. Dragging back below the threshold switches back to PULL.
					if (distance > mReleaseDistance) {
						mRefreshState = RELEASE_TO_REFRESH;
						mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
					} else {
						mRefreshState = PULL_TO_REFRESH;
						mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared so that no later MOVE can pull without a new DOWN.
			mLastMotionY = -1;
			// CANCEL is treated like UP, so a cancelled gesture past the threshold still starts a
			// refresh.
			if (mRefreshState == RELEASE_TO_REFRESH) {
				prepareForLoad();
				onRefresh();
			} else if (mRefreshState == PULL_TO_REFRESH) {
				resetHeader();
			}
			break;
		}
		// The event is always passed on, so normal scrolling and row clicks keep working.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
