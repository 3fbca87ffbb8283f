/*
 * ViewPager subclass for the reading screen that only forwards its two constructors to the
 * support-library ViewPager and adds no behaviour.
 */
package com.beldano.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 浏览页滚动视图处理
 */

public class ReadSwitchScrollLayout extends ViewPager {

    public ReadSwitchScrollLayout(Context context) {
        super(context);
    }

    public ReadSwitchScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
