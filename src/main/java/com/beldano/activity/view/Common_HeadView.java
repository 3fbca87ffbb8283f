/*
 * Header bar inflated from a layout. Its back button finishes the hosting activity by default, and
 * setOnBackClickListener replaces that action.
 */
package com.beldano.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.beldano.activity.R;

/**
 * 阅读页的头部：返回按钮默认关闭当前页面
 */
public class Common_HeadView extends RelativeLayout {
	private Button backButton;

	public Common_HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_head, this, true);
		backButton = (Button) findViewById(R.id.backbutton);
		// The default action casts the view's context to Activity, so the header must live inside
		// an activity or the click fails the cast.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	/**
	 * 替换返回按钮的动作
	 */
	public void setOnBackClickListener(OnClickListener listener) {
		// This replaces the default finish action rather than adding to it.
		backButton.setOnClickListener(listener);
	}
}
