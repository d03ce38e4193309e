// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker bitmaps from the app's drawables or from a view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	/**
	 * Decodes the drawable through the context given to SDKInitializer.initialize (which must
	 * come first); null when the resource does not decode.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(
				SDKInitializer.getContext().getResources(), resourceId);
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}

	/**
	 * Draws the view at its own wrap-content size.
	 */
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
