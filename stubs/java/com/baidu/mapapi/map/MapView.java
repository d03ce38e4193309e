// Stand-in for the Baidu map SDK's MapView (a renderer): a plain view group that shows the overlays of its BaiduMap over a blank background, with zoom buttons and a zoom label.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Children: 0 the map surface, 1 the zoom label, 2 the zoom buttons, 3 the scale bar (four, as the
 * SDK's view has: MapManagerForBaidu.hideMagnifyShrink removes child 2 at each call).
 */
public class MapView extends FrameLayout {
	private final BaiduMap mMap;
	private final MapSurface mSurface;
	private final TextView mZoomLabel;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new BaiduMap(this);
		mSurface = new MapSurface(context);
		addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mZoomLabel = new TextView(context);
		mZoomLabel.setTextColor(Color.DKGRAY);
		addView(mZoomLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM));
		ZoomControls zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMapStatus().zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMapStatus().zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM));
		View scaleBar = new View(context);
		scaleBar.setBackgroundColor(Color.DKGRAY);
		float density = getResources().getDisplayMetrics().density;
		addView(scaleBar, new LayoutParams((int) (60 * density), (int) (2 * density), Gravity.LEFT | Gravity.TOP));
		refresh();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Nothing runs in the background while shown, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing runs in the background while shown, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	void refresh() {
		mZoomLabel.setText("zoom " + Math.round(mMap.getMapStatus().zoom));
		mSurface.invalidate();
	}

	/** The width the map is laid out at, or the screen's before the first layout. */
	int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Draws the whole view; before its first layout it is laid out at the screen's size.
	 */
	Bitmap drawToBitmap() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
			layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws the polylines and markers and gives taps on markers to the map.
	 */
	private class MapSurface extends View {
		private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapSurface(Context context) {
			super(context);
			setBackgroundColor(0xFFF2EFE9);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setStrokeJoin(Paint.Join.ROUND);
			mDotPaint.setColor(Color.RED);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (Overlay overlay : mMap.overlaysInDrawingOrder()) {
				if (overlay instanceof Polyline) {
					Polyline line = (Polyline) overlay;
					Path path = new Path();
					for (int i = 0; i < line.mPoints.size(); i++) {
						PointF p = mMap.toScreen(line.mPoints.get(i), getWidth(), getHeight());
						if (i == 0) {
							path.moveTo(p.x, p.y);
						} else {
							path.lineTo(p.x, p.y);
						}
					}
					mLinePaint.setColor(line.mColor);
					mLinePaint.setStrokeWidth(line.mWidth);
					canvas.drawPath(path, mLinePaint);
				} else if (overlay instanceof Marker) {
					Marker marker = (Marker) overlay;
					RectF r = bounds(marker);
					if (!r.intersects(0, 0, getWidth(), getHeight())) {
						continue; // off the visible map
					}
					if (marker.mIcon != null && marker.mIcon.getBitmap() != null) {
						canvas.drawBitmap(marker.mIcon.getBitmap(), r.left, r.top, null);
					} else {
						canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, mDotPaint);
					}
				}
			}
		}

		/**
		 * Where the marker is drawn: its icon with the bottom centre on the position, or a dot of
		 * 16 px around it when it has no icon.
		 */
		private RectF bounds(Marker marker) {
			LatLng position = marker.getPosition();
			PointF p = mMap.toScreen(position, getWidth(), getHeight());
			if (marker.mIcon != null && marker.mIcon.getBitmap() != null) {
				Bitmap icon = marker.mIcon.getBitmap();
				return new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(),
						p.x + icon.getWidth() / 2f, p.y);
			}
			return new RectF(p.x - 8, p.y - 8, p.x + 8, p.y + 8);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The topmost marker under the finger gets the tap.
				List<Overlay> overlays = mMap.overlaysInDrawingOrder();
				for (int i = overlays.size() - 1; i >= 0; i--) {
					Overlay overlay = overlays.get(i);
					if (overlay instanceof Marker
							&& bounds((Marker) overlay).contains(event.getX(), event.getY())) {
						mMap.onTap((Marker) overlay);
						break;
					}
				}
			}
			return true;
		}
	}
}
