/*
 * Drives an auto-advancing focus-image pager with a row of dot indicators. The constructor starts
 * a thread that posts the page index in what to viewHandler every five seconds. viewHandler sets
 * the pager's current item on the thread that created the adapter, and stop() interrupts the
 * thread. refreshPage rebuilds the GuideViewAdapter and the dots, and installs a touch listener
 * that pauses advancing while the user drags. OnViewChange moves the disabled dot to the shown
 * page and sets what to the following page, wrapping to 0.
 */
package com.beldano.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldano.activity.R;
import com.beldano.activity.view.GuideSwitchScrollLayout;
import com.beldano.activity.view.OnViewChangeListener;
import com.beldano.entity.NewEntity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GuideAdapter implements OnViewChangeListener {

	// 用来表示当前的焦点
	private int mCurSel = 0;
	// 焦点视图图片数
	private int mViewCount;
	// 焦点视图图片
	private ImageView[] mImageViews;
	// 容纳图片的视图
	private ArrayList<View> mListViews;
	// 焦点视图的点的视图
	private LinearLayout guideDotLinearLayout;
	// 当前上下文
	private Context mContext;
	private GuideSwitchScrollLayout mGuideSwitchScrollLayout;
	private GuideViewAdapter guideViewAdapter;

	public void setGuideViewAdapter(GuideViewAdapter _guideViewAdapter) {
		this.guideViewAdapter = _guideViewAdapter;
	}

	// 下一次要切换到的页
	private AtomicInteger what = new AtomicInteger(0);
	// 是否执行标志
	private volatile boolean isContinue = true;
	// 切换焦点的线程
	private Thread switchThread;

	public GuideAdapter(Context context,
			GuideSwitchScrollLayout _mGuideSwitchScrollLayout,
			LinearLayout flowViewGroupLinearLayout) {
		this.mContext = context;
		this.mGuideSwitchScrollLayout = _mGuideSwitchScrollLayout;
		this.guideDotLinearLayout = flowViewGroupLinearLayout;
		mListViews = new ArrayList<View>();
		// 在构造器里,开启线程，进行焦点的切换
		switchThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Loops until stop() interrupts it; while isContinue is false the loop spins
				// without sleeping.
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue) {
						// Before refreshPage sets mViewCount, it is 0, so whatOption bumps what to
						// 1 and resets it to 0; page 0 keeps being posted until pages exist.
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		});
		// Started at once, before refreshPage has supplied any pages.
		switchThread.start();

	}

	/**
	 * 停止切换线程，页面销毁时调用
	 */
	public void stop() {
		// The interrupt either wakes the sleep in whatOption, which restores the flag, or is seen
		// by the loop check; in both cases run() returns.
		switchThread.interrupt();
	}

	private void whatOption() {
		what.incrementAndGet();
		// Example with 4 pages: what goes 0, 1, 2, 3, then the increment gives 4, which is reset
		// to 0.
		if (what.get() > mViewCount - 1) {// 如果是最后一个
			what.set(0);
		}
		try {
			// The next index is chosen before this wait, so OnViewChange can overwrite it during
			// the five seconds and the post then follows the user's page.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			// 保留中断标志，线程随即结束
			Thread.currentThread().interrupt();
		}

	}

	/**
	 * Field initializers run before the constructor body, so viewHandler exists before
	 * switchThread starts. The no-argument Handler binds to the creating thread's Looper, so
	 * setCurrentItem runs there rather than on the switching thread.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mGuideSwitchScrollLayout.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	public void refreshPage(ArrayList<NewEntity> newArrayList) {
		// A new GuideViewAdapter is made on every call, so the null check below always passes.
		this.setGuideViewAdapter(new GuideViewAdapter(mContext));
		guideViewAdapter.setNews(newArrayList);

		// 清除数据
		mGuideSwitchScrollLayout.removeAllViews();
		guideDotLinearLayout.removeAllViewsInLayout();
		mListViews = new ArrayList<View>();
		if (guideViewAdapter != null) {
			// With an empty list no dots or pager adapter are set, and mViewCount keeps its
			// previous value.
			if (guideViewAdapter.getCount() > 0) {
				mViewCount = guideViewAdapter.getCount();
				mImageViews = new ImageView[mViewCount];
				for (int i = 0; i < mViewCount; i++) {
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					ImageView imageView = (ImageView) inflater.inflate(
							R.layout.dot_image_item, null);
					// 添加小圆点
					guideDotLinearLayout.addView(imageView);
					// 保存小圆点
					mImageViews[i] = imageView;
					mImageViews[i].setEnabled(true);
					mImageViews[i].setTag(Integer.valueOf(i));
				}
				mCurSel = 0;
				// The disabled dot marks the current page, and every other dot stays enabled.
				mImageViews[mCurSel].setEnabled(false);
				// 添加监听事件，当 页面改变时触发
				guideViewAdapter.setOnViewChangeListener(this);
				// 为视图添加数据
				mGuideSwitchScrollLayout.setAdapter(guideViewAdapter);
				// Down and move pause auto-advance; up or any other action, such as cancel,
				// resumes it. Returning false leaves the event to the pager, so swiping still
				// works.
				mGuideSwitchScrollLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							isContinue = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isContinue = false;
							break;
						case MotionEvent.ACTION_UP:
							isContinue = true;
							break;
						default:
							isContinue = true;
							break;

						}
						return false;
					}
				});

			}
		}
	}

	/**
	 * 设置小点 .
	 */
	private void setCurPoint(int index) {
		// Ignores out-of-range indexes and the page already marked, so the dots stay unchanged.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}

	/**
	 * Example with 4 pages: landing on page 3 sets what to 0, and landing on page 1 sets it to 2.
	 */
	@Override
	public void OnViewChange(int viewPage, View view) {
		setCurPoint(viewPage);
		// 告诉线程下一次要切换到的页
		what.getAndSet(viewPage + 1 > mViewCount - 1 ? 0 : viewPage + 1);
	}

}
