/*
 * Bundles the four views that the remote states update, so a single object can be passed to every
 * state's UpdateState.
 */
package com.renvevel.aiproforcloud.remotestate;

import android.view.View;
import android.widget.Button;

import com.renvevel.aiproforcloud.widget.MultiImageTextTipView;
import com.renvevel.aiproforcloud.widget.RemoteDeviceFunctionBar;

public class StateObject {
	/**
	 * The fields are package-private, so the state classes in this package read them directly.
	 */
	RemoteDeviceFunctionBar remoteDeviceFunctionBar;
	MultiImageTextTipView multiImageTextTipView;
	Button tgBtn_GPS;
	View btn_RemotePhoto;

	public StateObject(RemoteDeviceFunctionBar remoteDeviceFunctionBar, MultiImageTextTipView multiImageTextTipView,
			Button tgBtn_GPS, View btn_RemotePhoto) {
		this.remoteDeviceFunctionBar = remoteDeviceFunctionBar;
		this.multiImageTextTipView = multiImageTextTipView;
		this.tgBtn_GPS = tgBtn_GPS;
		this.btn_RemotePhoto = btn_RemotePhoto;
	}

}
