/*
 * Playback callbacks keyed by URL: before and after a change, failure with a code, and finish.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface StateListener {
	public void beforeChange(String url);
	
	public void afterChanged(String url);
	
	public void playFailed(String url, int what);
	
	public void onPlayFinished(String url);
}
