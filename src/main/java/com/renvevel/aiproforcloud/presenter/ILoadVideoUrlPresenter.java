/*
 * Declares a request for a video URL for a device ID from a given address.
 */
package com.renvevel.aiproforcloud.presenter;

public interface ILoadVideoUrlPresenter{

	void loadVideoUrl(String urlString, String deviceId);

}
