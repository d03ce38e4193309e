/*
 * Keeps one shared controller over a Baidu MapView. It records a route as a list of LatLng points
 * and draws start, end, current-position and location markers plus a polyline over them. It also
 * places thumbnail markers whose clicks open a picture or video player, and saves a cropped,
 * size-limited JPEG snapshot of the map. setView must run before any drawing call, because it
 * supplies the BaiduMap that every overlay is added to, and initMap or initMapByContext must load
 * the marker icons first. The point list, the thumbnail list and the marker fields are state
 * shared by every method of the single instance, and the clear methods reset different parts of
 * it.
 */
package com.renvevel.aiproforcloud.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ZoomControls;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforcloud.activity.MoboPlayerAct;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.appinterface.SnapShotInt;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.object.ThumbnailObject;
import com.renvevel.aiproforcloud.widget.ThumbnailDisplay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach the shared instance through getInstance, so the route, marker and thumbnail state
 * outlives any single screen that shows the map.
 */
public class MapManagerForBaidu implements MapManager {
	public static final String TAG = "AiproForCloud-MapManagerForBaidu";
	/**
	 * Used as a distance threshold, not a count: a new fix is kept only when DistanceUtil reports
	 * it more than 2 units away from the last kept point.
	 */
	public static final int MIN_POINTS = 2;
	/**
	 * Last point accepted into points; each new fix is measured against this one point, not
	 * against the whole route.
	 */
	private LatLng mLastLatLng;
	public int level = 18;
	/**
	 * Fixed fallback target used only by the no-argument setCenter.
	 */
	private LatLng CenterLatLng = new LatLng(22.561119, 113.954547);

	public void Logd(String msg) {
		Application.Logd(TAG, msg);
	};

	/**
	 * The holder class creates the instance when it is first initialized, which happens on the
	 * first getInstance call, and the JVM runs that initialization once.
	 */
	private static class MapManagerForBaiduProduce {
		public static MapManagerForBaidu instance = new MapManagerForBaidu();
	}

	// poly 覆盖物
	private Overlay mPolylineOverlay;

	// 起点标记的覆盖物
	private Marker startMarker;
	private Marker mLocationMarker;
	// 中间点标记的覆盖物
	private Marker mMarkerA;
	// 终点标记的覆盖物
	private Marker endMarker;

	private Marker currentMarker;

	private OverlayOptions ooPolyline;

	private List<LatLng> mPointCaches;

	/**
	 * These icons are read by every marker-building method, so initMap or initMapByContext must
	 * run before those methods.
	 */
	private BitmapDescriptor bdStart;
	private BitmapDescriptor bdEnd;
	private BitmapDescriptor bdCurrent;
	private BitmapDescriptor bdTransparent;

	/**
	 * mapView and baiduMap are both set in setView; clearData drops mapView but leaves baiduMap
	 * holding the old map.
	 */
	private MapView mapView;
	private BaiduMap baiduMap;

	public static MapManagerForBaidu getInstance() {
		return MapManagerForBaiduProduce.instance;
	}

	@Override
	public void setLevel(int i) {
		level = i;
	}

	@Override
	public void initMap() {
		bdStart = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_st);
		bdEnd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_en);
		bdCurrent = BitmapDescriptorFactory
				.fromResource(R.drawable.car_icon);
		bdTransparent = BitmapDescriptorFactory
				.fromResource(R.drawable.dot);
		// updatePointView draws a start marker only while startMarker is null, so dropping it here
		// lets a fresh one be drawn at the first cached point.
		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}

		if (ThumbnailObjectList == null) {
			ThumbnailObjectList = new ArrayList<ThumbnailObject>();
		}
	}

	@Override
	public void initMapByContext(Context context) {
		// Same as initMap, except that an existing start marker is left on the map.
		bdStart = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_st);
		bdEnd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_en);
		bdCurrent = BitmapDescriptorFactory
				.fromResource(R.drawable.car_icon);
		bdTransparent = BitmapDescriptorFactory
				.fromResource(R.drawable.dot);

		if (ThumbnailObjectList == null) {
			ThumbnailObjectList = new ArrayList<ThumbnailObject>();
		}
	}

	@Override
	public void destoryMap() {

	}

	@Override
	public void OverlayManagerStartAndEnd() {
		// Needs startMarker, endMarker and points to be set; any exception, including a missing
		// one, is caught and printed, and nothing is drawn.
		try {
			List<OverlayOptions> listPoints = new ArrayList<OverlayOptions>();

			listPoints.add(new MarkerOptions()
					.position(startMarker.getPosition()).icon(bdStart));

			// Samples at most about 20 interior points: with 105 points, step is 105/20 = 5, and i
			// runs 1, 6, …, 101, giving 21 transparent markers. With 20 points or fewer, step
			// stays 1 and every interior point gets one.
			int step = 1;
			if (points.size() > 20) {
				step = points.size() / 20;
			}

			for (int i = 1; i < points.size() - 1; i += step) {
				Logd("---------OverlayManagerStartAndEnd----in for:" + i);
				listPoints
						.add(new MarkerOptions().position(points.get(i))
								.icon(bdTransparent));
			}

			listPoints
					.add(new MarkerOptions().position(endMarker.getPosition())
							.icon(bdEnd));

			final List<OverlayOptions> ParamList = listPoints;
			// The anonymous manager hands back the prebuilt list; addToMap draws it and zoomToSpan
			// fits the camera to all of those markers.
			overlayManager = new OverlayManager(baiduMap) {

				@Override
				public List<OverlayOptions> getOverlayOptions() {
					return ParamList;
				}

				@Override
				public boolean onMarkerClick(Marker arg0) {
					return true;
				}

				@Override
				public boolean onPolylineClick(Polyline arg0) {
					return false;
				}
			};

			overlayManager.addToMap();
			overlayManager.zoomToSpan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reassigned on each OverlayManagerStartAndEnd call.
	 */
	public OverlayManager overlayManager;

	@Override
	public void setStartPoint(double ilat, double iLng, double iDirection) {
		// Appends to any existing list rather than resetting it, records the point as the last
		// kept one, and centers the map on it at zoom 18.
		LatLng startLatLng = new LatLng(ilat, iLng);
		if (points == null) {
			points = new ArrayList<LatLng>();
		}
		mLastLatLng = startLatLng;
		points.add(startLatLng);
		OverlayOptions ooA = new MarkerOptions().position(startLatLng)
				.icon(bdStart).zIndex(9).draggable(true);
		startMarker = (Marker) baiduMap.addOverlay(ooA);
		setCenter(startLatLng, 18);
	}

	/**
	 * 设置结束点，即数据结束点；覆盖物结束点；
	 */
	@Override
	public void setEndPoint(double iLat, double iLng, double iDirection) {
		// Appends without the distance filter and needs points to exist already, from
		// setStartPoint or addPoint.
		LatLng startLatLng = new LatLng(iLat, iLng);
		points.add(startLatLng);
		OverlayOptions ooB = new MarkerOptions().position(startLatLng)
				.icon(bdEnd).zIndex(9).draggable(true);
		endMarker = (Marker) baiduMap.addOverlay(ooB);
	}

	/**
	 * 在指定位置添加车辆图标覆盖物
	 */
	public void initOverlay(LatLng latlng) {

		LatLng llA = new LatLng(39.963175, 116.400244);
		// Each call adds a new car-icon marker and overwrites mMarkerA without removing the
		// earlier marker.
		final OverlayOptions ooA = new MarkerOptions().position(latlng)
				.icon(bdCurrent).zIndex(9).draggable(true);
		mMarkerA = (Marker) baiduMap.addOverlay(ooA);
	}

	@Override
	public void setCenter(LatLng cenpt) {

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	public void setCenter(LatLng cenpt, int zoomLevel) {

		// Same as the one-argument setCenter but also sets the zoom; setStartPoint passes 18.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(zoomLevel).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	public void setCenter() {

		MapStatus mMapStatus = new MapStatus.Builder().target(CenterLatLng)
				.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	public void clearMarkerOnMap() {
		// baiduMap.clear removes every overlay, thumbnails and polyline included. Nulling the
		// fields keeps later remove calls off overlays that are gone and lets updatePointView
		// redraw the start marker. The points and thumbnail lists are kept, so both can be
		// redrawn.
		if (baiduMap != null) {
			baiduMap.clear();
		}
		startMarker = null;
		mMarkerA = null;
		endMarker = null;
		currentMarker = null;
		mLocationMarker = null;
		mPolylineOverlay = null;
	}

	// cached points
	private List<LatLng> points;

	@Override
	public void addPoint(double ilat, double iLng, double iDirection,
			boolean current) {
		// The first fix after the list is cleared starts a new route through setStartPoint, which
		// also draws the start marker and recenters the map.
		if (points == null) {
			setStartPoint(ilat, iLng, iDirection);
			setCurrentLoaction(ilat, iLng, current);
		} else {
			LatLng startLatLng = new LatLng(ilat, iLng);

			// With mLastLatLng null the fix is ignored. A fix 1.5 units from the last kept point
			// is dropped, and the current marker is redrawn at the last kept point. A fix 3 units
			// away is appended and becomes the new last point.
			if (mLastLatLng != null) {
				if (DistanceUtil.getDistance(startLatLng, mLastLatLng) > MIN_POINTS) {
					points.add(startLatLng);
					mLastLatLng = startLatLng;
					setCurrentLoaction(ilat, iLng, current);

				}
				else {
					setCurrentLoaction(mLastLatLng.latitude,
							mLastLatLng.longitude, current);
				}

			}
		}
	}

	@Override
	public void addPoint(double ilat, double iLng) {
		LatLng startLatLng = new LatLng(ilat, iLng);
		if (points == null) {
			points = new ArrayList<LatLng>();
			points.add(startLatLng);
			mLastLatLng = startLatLng;
		} else {
			if (mLastLatLng != null) {
				if (DistanceUtil.getDistance(startLatLng, mLastLatLng) > MIN_POINTS) {
					points.add(startLatLng);
					mLastLatLng = startLatLng;
				}
			}
		}
	}

	private void setCurrentLoaction(double ilat, double iLng, boolean current) {
		// Only current fixes move the car icon. The previous marker is removed so only one exists,
		// and zIndex 12 keeps it above the markers drawn at 9.
		if (current) {
			OverlayOptions ooB = new MarkerOptions()
					.position(new LatLng(ilat, iLng)).icon(bdCurrent)
					.zIndex(12).draggable(true);
			if (currentMarker != null) {
				currentMarker.remove();
			}
			currentMarker = (Marker) (baiduMap.addOverlay(ooB));
		}
	}

	@Override
	public void updatePointView() {
		// Needs points to be non-null. The polyline needs at least two points and is rebuilt from
		// the whole list on every call, with the previous one removed first.
		if (points.size() >= 1 && startMarker == null) {
			OverlayOptions ooA = new MarkerOptions().position(points.get(0))
					.icon(bdStart).zIndex(9).draggable(true);
			startMarker = (Marker) baiduMap.addOverlay(ooA);
			Logd("画开始覆盖物图标 ");
		}
		if (points.size() >= 2) {
			ooPolyline = new PolylineOptions().width(10).color(0xAA33CC66)
					.points(points);
			if (mPolylineOverlay != null) {
				mPolylineOverlay.remove();
			}
			mPolylineOverlay = baiduMap.addOverlay(ooPolyline);
		}
	}

	@Override
	public void setView(View view) {
		// The view must be a MapView. After the zoom and click listener are set, stored thumbnails
		// are redrawn onto this map and the zoom controls are hidden.
		mapView = (MapView) view;
		baiduMap = mapView.getMap();

		MapStatusUpdate mss = MapStatusUpdateFactory.zoomTo(18);
		baiduMap.setMapStatus(mss);

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// Only thumbnail markers carry these extras, so clicks on route and location
				// markers do nothing here.
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					String FileName = bundle.getString("FileName");
					String ResourceId = bundle.getString("ResourceId");
					if (FileName != null && ResourceId != null) {

						if (UtilAssist.isImage(FileName)) {
							// The activity is started from the application context, which is why
							// FLAG_ACTIVITY_NEW_TASK is added; ResourceInfo is passed as null.
							Intent intent = new Intent(
									Application.getInstance(),
									CloudPicturePlayerAct.class);
							intent.putExtra("resourceID", ResourceId);
							intent.putExtra("type", 2);
							Bundle tempBundle = new Bundle();
							tempBundle.putSerializable("ResourceInfo", null);
							intent.putExtras(tempBundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Application.getInstance().startActivity(intent);
						} else if (UtilAssist.isVideo(FileName)) {

							Intent int_CallRtmpPlayer = new Intent(
									Application.getInstance(),
									MoboPlayerAct.class);
							// The play URL is urlBase plus the file name, and urlBase holds the
							// user id logged in now.
							String urlBase = "http://www.cloud-service.example/download/flv/"
									+ UserInfoRecord.getInstance().getLoginUserId() + "/";
							String url = urlBase + FileName;

							int_CallRtmpPlayer.putExtra(
									"intent-extra_playurl",
									url);

							// Takes the part after the last '/': for FileName "a.flv" this is
							// "a.flv", because urlBase ends with '/'.
							int_CallRtmpPlayer.putExtra(
									"intent-extra_playfilename",
									url.substring(url.lastIndexOf("/") + 1,
											url.length()));
							// Builds a playlist from every video in the current driving list, each
							// prefixed with the same user-specific urlBase.
							ArrayList<String> urlList = new ArrayList<String>();
							List<ResourceInfo> resourceLists = UserInfoRecord
									.getInstance()
									.getOneDrivingVideoLists();
							for (ResourceInfo tempInfo : resourceLists) {
								urlList.add(urlBase + tempInfo.getFileName());

							}
							int_CallRtmpPlayer.putStringArrayListExtra(
									"intent-extra_playurl_all", urlList);

							int_CallRtmpPlayer.putExtra(
									"intent-extra_islive", false);

							int_CallRtmpPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Application.getInstance().startActivity(
									int_CallRtmpPlayer);
						}
					}
				}
				return false;
			}

		});
		addThumbByList();
		hideMagnifyShrink();
	}

	@Override
	public void clearPoint() {
		// 暂时不清除
	}

	@Override
	public void addThumbByList() {
		// Redraws each stored thumbnail; setView calls it so thumbnails reappear on a newly
		// attached map.
		if (ThumbnailObjectList == null || ThumbnailObjectList.size() <= 0) {
			return;
		}
		for (ThumbnailObject thumbnailObject : ThumbnailObjectList) {
			ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(
					Application.getInstance());
			thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
			// The marker icon is rendered from the ThumbnailDisplay view, and the extras bundle
			// links the marker back to its file for the click listener.
			final OverlayOptions ooA = new MarkerOptions().position(
					new LatLng(thumbnailObject.getLatitude(), thumbnailObject
							.getLongitude()))
					.icon(BitmapDescriptorFactory.fromView(thumbnailDisplay))
					.zIndex(9).draggable(true);
			Marker markerThumb = (Marker) (baiduMap.addOverlay(ooA));
			Bundle bundle = new Bundle();
			bundle.putString("FileName", thumbnailObject.getmFileName());
			bundle.putString("ResourceId", thumbnailObject.getmResourceId());
			markerThumb.setExtraInfo(bundle);
		}
	}

	@Override
	public void addThumbnail(ThumbnailObject thumbnailObject) {
		if (ThumbnailObjectList == null) {
			ThumbnailObjectList = new ArrayList<ThumbnailObject>();
		}
		ThumbnailObjectList.add(thumbnailObject);
		{
			ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(
					Application.getInstance());
			thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
			final OverlayOptions ooA = new MarkerOptions().position(
					new LatLng(thumbnailObject.getLatitude(), thumbnailObject
							.getLongitude()))
					.icon(BitmapDescriptorFactory.fromView(thumbnailDisplay))
					.zIndex(9).draggable(true);
			Marker markerThumb = (Marker) (baiduMap.addOverlay(ooA));

			Bundle bundle = new Bundle();
			bundle.putString("FileName", thumbnailObject.getmFileName());
			bundle.putString("ResourceId", thumbnailObject.getmResourceId());
			markerThumb.setExtraInfo(bundle);
		}
	}

	@Override
	public void addTHumbnailService(ThumbnailObject thumbnailObject) {
		if (ThumbnailObjectList == null) {
			ThumbnailObjectList = new ArrayList<ThumbnailObject>();
		}
		ThumbnailObjectList.add(thumbnailObject);
	}

	@Override
	public void addThumbnail(ThumbnailObject thumbnailObject,
			ResourceInfo tempResourceInfo) {
		if (ThumbnailObjectList == null) {
			ThumbnailObjectList = new ArrayList<ThumbnailObject>();
		}
		ThumbnailObjectList.add(thumbnailObject);
		{
			ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(
					Application.getInstance());
			thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
			final OverlayOptions ooA = new MarkerOptions().position(
					new LatLng(thumbnailObject.getLatitude(), thumbnailObject
							.getLongitude()))
					.icon(BitmapDescriptorFactory.fromView(thumbnailDisplay))
					.zIndex(9).draggable(true);
			Marker markerThumb = (Marker) (baiduMap.addOverlay(ooA));

			Bundle bundle = new Bundle();

			bundle.putString("FileName", thumbnailObject.getmFileName());
			bundle.putString("ResourceId", thumbnailObject.getmResourceId());
			markerThumb.setExtraInfo(bundle);
		}
	}

	/**
	 * Created lazily, kept across setView and clearMarkerOnMap, and dropped only by
	 * clearThumbnailLists.
	 */
	private List<ThumbnailObject> ThumbnailObjectList;

	@Override
	public void snapshot(final String filePath, final SnapShotInt snapShotInt) {
		// Runs asynchronously; the callback takes the finished bitmap. The crop needs a snapshot
		// of at least 480 by 300 pixels: for 1080 by 1920 it starts at x = 300, y = 810.
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				File file = new File(filePath);
				FileOutputStream out;
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					int width = snapshot.getWidth();
					int height = snapshot.getHeight();
					// 截取中心 480x300 区域
					Bitmap bitmap = Bitmap.createBitmap(snapshot,
							width / 2 - 240, height / 2 - 150, 480, 300
							);

					out = new FileOutputStream(file);
					int mQuality = 100;
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// 逐步降低质量，直到不超过 30KB
					do {
						os.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, os);
						mQuality -= 2;
					} while (os.size() > 30720);
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality + 2,
							out)) {
						out.flush();
						out.close();

						// The media scan runs only after the compressed image has been written and
						// closed.
						Application.getInstance().scanFileAsync(filePath);
					}
					snapShotInt.SnapShotSuccess(filePath);
				} catch (FileNotFoundException e) {
					snapShotInt.SnapShotFailue();
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void displayLocation(double latitude, double longitude) {
		// Keeps a single location marker, replaced on each call; clearMarkerOnMap also removes it.
		if (mLocationMarker != null) {
			mLocationMarker.remove();
		}
		//定义Maker坐标点  
		LatLng latLng = new LatLng(latitude,longitude); 
		//构建Marker图标   
		BitmapDescriptor locationPoint = BitmapDescriptorFactory  
		    .fromResource(R.drawable.icon_marka);  
		//构建MarkerOption，用于在地图上添加Marker  
		OverlayOptions oos = new MarkerOptions()  
		    .icon(locationPoint)   
		    .position(latLng)  
		    .zIndex(9)  
		    .draggable(true);  
		//在地图上添加Marker，并显示  
		mLocationMarker = (Marker) baiduMap.addOverlay(oos);  
	}

	@Override
	public void hideMagnifyShrink() {
		// Needs mapView to be set; only the first ZoomControls child found is hidden.
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
				break;
			}
		}

		mapView.removeViewAt(2);
	}

	@Override
	public void pauseMap() {
		// pauseMap and resumeMap only change visibility; the MapView lifecycle is forwarded
		// separately through onPause and onResume.
		mapView.setVisibility(View.GONE);
	}

	@Override
	public void resumeMap() {
		mapView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clearPoints() {
		// Nulling the list makes the next addPoint start a new route. An empty list is left in
		// place, so addPoint then takes its non-first branch.
		if (points != null && points.size() != 0) {
			points.clear();
			points = null;
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
	}

	@Override
	public void clearThumbnailLists() {
		if (ThumbnailObjectList != null) {
			ThumbnailObjectList.clear();
			ThumbnailObjectList = null;
		}
	}

	@Override
	public void clearData() {
		// After this, setView must run again before any drawing call. The point and thumbnail
		// lists are kept.
		Logd("-----------clear data----------");
		clearMarkerOnMap();
		mapView.destroyDrawingCache();
		mapView.onDestroy();
		mapView = null;
		ooPolyline = null;
		startMarker = null;
	}

	@Override
	public BaiduMap getBaiduMap() {
		// Null until setView has run.
		return baiduMap;
	}

}
