/*
 * Contract for controlling a Baidu map view. It covers lifecycle calls, the level and the centre,
 * markers and thumbnail overlays, and a track drawn from a start point, added points and an end
 * point. It also covers saving a snapshot and returning the result through a SnapShotInt callback.
 * getBaiduMap hands the underlying BaiduMap to callers.
 */
package com.renvevel.aiproforcloud.manager;

import android.content.Context;
import android.view.View;

import com.renvevel.aiproforcloud.appinterface.SnapShotInt;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.object.ThumbnailObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

public interface MapManager {
	public void initMapByContext(Context context);
	public void initMap();
	public void onResume();
	public void onPause();
	public void destoryMap();
	public void setLevel(int level);
	public void clearMarkerOnMap();
	
	public void pauseMap();
	public void resumeMap();
	public void updatePointView();
	public void setView(View view);
	public void clearPoints();
	public void clearPoint();

	public void hideMagnifyShrink();
	public void clearThumbnailLists();
	public void addTHumbnailService(ThumbnailObject object);
	public void addThumbnail(ThumbnailObject object);
	public void addThumbByList();
	/**
	 * Overloads of addThumbnail: this one takes the ResourceInfo together with the thumbnail, the
	 * other takes only the thumbnail.
	 */
	public void addThumbnail(ThumbnailObject object,ResourceInfo info);
	public void setCenter(LatLng point);
	public void displayLocation(double latitude, double longitude);
	/**
	 * The no-argument overload of setCenter takes no point, so implementations choose the centre
	 * themselves.
	 */
	public void setCenter();
	public BaiduMap getBaiduMap();
	public void setStartPoint(double bd_latitude, double bd_longitude,double altitude);
	/**
	 * The longer addPoint overload also carries an altitude and an isReceive flag. The
	 * two-argument form passes only coordinates.
	 */
	public void addPoint(double bd_latitude, double bd_longitude,double altitude, boolean isReceive);
	public void addPoint(double bd_latitude, double bd_longitude);
	public void setEndPoint(double bd_latitude, double bd_longitude,double altitude);
	public void clearData();
	public void OverlayManagerStartAndEnd();
	/**
	 * The snapshot is named by fileName, and its outcome is delivered through the given
	 * SnapShotInt.
	 */
	public void snapshot(String fileName, SnapShotInt snapshotInterface);
}
