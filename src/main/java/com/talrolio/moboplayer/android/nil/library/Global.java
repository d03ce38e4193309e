package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts the floating window sizes itself by. Width and height are those of the portrait
 * screen (width the short side); WindowParams swaps them in landscape.
 */
public class Global {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/** 平板（large 及以上屏幕） */
	public static boolean isPad = false;
	/** 屏幕对角线，英寸 */
	public static double screenSize = 0;

	public static void init(Context con) {
		DisplayMetrics dm = con.getResources().getDisplayMetrics();
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		double w = dm.widthPixels / dm.xdpi;
		double h = dm.heightPixels / dm.ydpi;
		screenSize = Math.sqrt(w * w + h * h);
		int layoutSize = con.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		isPad = layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
