/** Stand-in for the ThinkAndroid framework's DensityUtils (not served by any registry): dip to pixel conversion. */
package com.ta.util.extend.draw;

import android.content.Context;

public class DensityUtils {

	public static int dipTopx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
