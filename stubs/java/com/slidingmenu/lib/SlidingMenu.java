/** Stand-in for the SlidingMenu library's control (not served by any registry): a container that shows either the content or a menu laid under it, the content moved aside to uncover the menu. */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** attachToActivity styles: take over the whole window, or only the content area. */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	/** Which side the menu sits on. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;

	/** The menu ("behind") and the content ("above"). */
	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		mMode = mode;
		applyMenuLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		// Only stored here. This stub has no touch handling, so no swipe opens the menu, unlike
		// the library.
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		// Only stored. Unlike the library, no shadow is drawn.
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** Width in px of the strip of content left visible while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		applyMenuLayout();
	}

	public void setFadeDegree(float degree) {
		// Only stored. The library fades the menu while sliding; this stub does not.
		mFadeDegree = degree;
	}

	/** Puts this control in place of the activity's content (or the window's decor child), which becomes its content. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup host = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View old = host.getChildCount() > 0 ? host.getChildAt(0) : null;
		host.removeAllViews();
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (old != null) {
			setContent(old);
		}
	}

	/** The menu, laid under the content on the side of the mode. */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		addView(view, 0);
		applyMenuLayout();
		applyPositions();
	}

	/** The content, replacing any content that was there. */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		applyPositions();
	}

	/** Uncovers the menu, leaving the behind-offset strip of content visible. */
	public void showMenu() {
		// The content jumps aside. The library animates the slide.
		mMenuShowing = true;
		applyPositions();
	}

	/** Puts the content back over the menu. */
	public void showContent() {
		mMenuShowing = false;
		applyPositions();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The shift depends on the width
		applyPositions();
	}

	/** Sizes the menu to the width minus the offset, on the side of the mode. */
	private void applyMenuLayout() {
		if (mMenu == null) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (mMode == RIGHT) {
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.leftMargin = mBehindOffset;
		} else {
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.rightMargin = mBehindOffset;
		}
		mMenu.setLayoutParams(lp);
	}

	/** Places content and menu for the current state. */
	private void applyPositions() {
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (mContent == null) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int shift = mMenuShowing ? Math.max(0, width - mBehindOffset) : 0;
		mContent.setTranslationX(mMode == RIGHT ? -shift : shift);
	}
}
