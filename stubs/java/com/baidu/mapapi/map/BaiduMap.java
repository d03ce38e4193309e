// Stand-in for the Baidu map SDK's BaiduMap (a map engine): keeps the overlays and the status it is given, draws them on its MapView, answers marker taps and snapshots.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 21;
	/** Share of the view a fitted box may take. */
	private static final float FIT_SHARE = 0.8f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView mMapView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMarkerClickListener mOnMarkerClickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		mMapView.refresh();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
		mMapView.refresh();
	}

	/**
	 * Removes every overlay.
	 */
	public void clear() {
		for (Overlay overlay : mOverlays) {
			overlay.mMap = null;
		}
		mOverlays.clear();
		mMapView.refresh();
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = mStatus.target;
		float zoom = mStatus.zoom;
		if (update.status != null) {
			if (update.status.target != null) {
				target = update.status.target;
			}
			if (!Float.isNaN(update.status.zoom)) {
				zoom = update.status.zoom;
			}
		}
		if (update.bounds != null) {
			target = update.bounds.getCenter();
			zoom = zoomToFit(update.bounds, mMapView.viewWidth(), mMapView.viewHeight());
		}
		mStatus = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		mMapView.refresh();
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/**
	 * Hands a bitmap of the map view to the callback, on the main looper.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(mMapView.drawToBitmap());
			}
		});
	}

	/**
	 * The overlays in drawing order: by z-index, then in the order added.
	 */
	List<Overlay> overlaysInDrawingOrder() {
		List<Overlay> list = new ArrayList<Overlay>(mOverlays);
		Collections.sort(list, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.mZIndex < b.mZIndex ? -1 : (a.mZIndex == b.mZIndex ? 0 : 1);
			}
		});
		return list;
	}

	/**
	 * Gives a tap on the marker to the listener; false when none is set.
	 */
	boolean onTap(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}

	/**
	 * Web-Mercator projection of the point onto a view of the given size, centred on the status
	 * target; at zoom z the world is 256 * 2^z pixels wide.
	 */
	PointF toScreen(LatLng point, int width, int height) {
		double world = 256 * Math.pow(2, mStatus.zoom);
		float x = (float) (width / 2.0 + (mercatorX(point.longitude) - mercatorX(mStatus.target.longitude)) * world);
		float y = (float) (height / 2.0 + (mercatorY(point.latitude) - mercatorY(mStatus.target.latitude)) * world);
		return new PointF(x, y);
	}

	private static float zoomToFit(LatLngBounds bounds, int width, int height) {
		double spanX = mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude);
		double spanY = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
		double zoomX = spanX > 0 ? log2(width * FIT_SHARE / (256 * spanX)) : MAX_ZOOM;
		double zoomY = spanY > 0 ? log2(height * FIT_SHARE / (256 * spanY)) : MAX_ZOOM;
		return (float) Math.min(zoomX, zoomY);
	}

	/** Longitude as a share of the world's width, 0 at 180°W. */
	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude as a share of the world's height, 0 at the top (about 85°N). */
	private static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
