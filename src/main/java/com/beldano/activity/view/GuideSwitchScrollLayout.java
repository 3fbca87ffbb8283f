/*
 * ViewPager for the headline carousel. On each touch event it sees, it asks an attached
 * PullClickRefreshListView not to intercept until the finger lifts or the gesture is cancelled, so
 * sideways swipes are not taken over by the list's scrolling.
 */
package com.beldano.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 头条轮播视图：滑动时不让所在的列表抢走手势
 */
public class GuideSwitchScrollLayout extends ViewPager {
	private PullClickRefreshListView pullClickRefreshListView;

	public GuideSwitchScrollLayout(Context context) {
		super(context);
	}

	public GuideSwitchScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullClickRefreshListView(PullClickRefreshListView listView) {
		pullClickRefreshListView = listView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Called on both the intercept path and the touch path, since an event can reach the pager
		// through either one.
		keepListAway(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		keepListAway(event);
		return super.onTouchEvent(event);
	}

	/**
	 * DOWN and MOVE set the request to true. UP and CANCEL set it to false, so the list can take
	 * later gestures. With no list attached, nothing happens.
	 */
	private void keepListAway(MotionEvent event) {
		if (pullClickRefreshListView != null) {
			int action = event.getAction();
			pullClickRefreshListView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
	}
}
