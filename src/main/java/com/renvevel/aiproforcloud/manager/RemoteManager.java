/*
 * Connects the app's screens to the LibNetwork cloud library. UI code calls its request methods
 * (start or stop the network, device status, GPS, snapshots, uploads, downloads), and LibNetwork
 * reports results back through the Callback methods implemented here. One process-wide instance
 * holds the state both sides share: the device status list, the current and previous device
 * numbers, the GPS handler registrations, the upload progress dialog, and the flags
 * isNetworkLinked, mIsLoadingFile and mRepeatedLogin. Results reach the rest of the app as toasts,
 * UtilAssist broadcasts, EventBus events and Handler messages. The usual order is: startNetwork
 * logs in, callbackLoginStatus(1) marks the link up and asks for device status, then
 * callbackGetDeviceStatus replaces the device list and re-checks the current device.
 */
package com.renvevel.aiproforcloud.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.event.DeviceStateEvent;
import com.renvevel.aiproforcloud.event.UploadEvent;
import com.renvevel.aiproforcloud.factory.MapFactory;
import com.renvevel.aiproforcloud.function.SharedPreferenceManager;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.networklibrary.AlarmRecord;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * @title 远程管理器
 */
public class RemoteManager implements com.renvevel.aiproforcloud.networklibrary.Callback {
	public static final int ON_LINE = 0;
	public static final int OFF_LINE = -1;
	public static final int COLLISION = 1;

	private static final String TAG = "AiproForCloud-RemoteManger";
	/**
	 * Starting value of mRepeatedLogin, meaning no repeat-login event has been seen.
	 * callbackReqeatLogin sets it to 1 and a successful callbackLoginStatus sets it to 0.
	 */
	private static final int DEFAULT_NO = -1;
	public enum CallBackFail {
		FAILUE_FUNCTION_STARTNETWORK, FAILUE_FUNCTION_CLOSENETWORK, FAILUE_FUNCTION_CANCELALARMINFO, FAILUE_FUNCTION_GETDEVICESTATUS, FAILUE_FUNCTION_START_REALTIMEMONITORVIDEOSTREAM, FAILUE_FUNCTION_STOP_REALTIMEMONITORVIDEOSTREAM, FAILUE_FUNCTION_DOWNLOADVIDEO, FAILUE_FUNCTION_UPLOADFILE, FAILUE_FUNCTION_OPENGPSINFO, FAILUE_FUNCTION_CLOSEGPSINFO, FAILUE_FUNCTION_SNAPSHOT,
	}

	/**
	 * Message code that callbackDrivingFile sends to uploadDerivingTrackHandler to clear the map.
	 */
	private static final int UPLOAD_TRACK = 0x11;
	private static final int SIZE_ZERO = 0;
	/**
	 * Progress dialog of the phone upload in progress, created by uploadFile. Every dismiss path
	 * (dialogDismiss, the cancel button, uploadHandler at 100) sets it back to null, and null is
	 * how the other methods know no dialog is open.
	 */
	ProgressDialog dialogHint;
	private Activity mActivity;
	/**
	 * Set true by a successful login callback and false only when StopNetwork returns 0.
	 * uploadFile will not start an upload while it is false.
	 */
	private boolean isNetworkLinked;
	/**
	 * Path of the latest upload. It is used to cancel that file in LibNetwork and to delete image
	 * files once the dialog closes.
	 */
	private String mUploadFileName;

	/**
	 * Private, so the only instance is the one built by the holder class below.
	 */
	private RemoteManager() {
	}

	/**
	 * 关闭上传dialog
	 */
	public void dialogDismiss() {
		// Does nothing when no dialog is open. After an image upload it also deletes the local
		// image file; video files are left in place here.
		if (dialogHint != null) {
			dialogHint.dismiss();
			dialogHint = null;
			if (mUploadFileName != null && UtilAssist.isImage(mUploadFileName)) {
				File file = new File(mUploadFileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * 日志方法
	 * 
	 * @param msg
	 */
	public static void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	// ---------------------------------------------------------------------------------------------------------
	private static class RemoteManagerProduce {
		public static final RemoteManager instance = new RemoteManager();
	}

	public static RemoteManager getInstance() {
		return RemoteManagerProduce.instance;
	}

	/**
	 * Replaced in place by callbackGetDeviceStatus. getDeviceStatusInfoList hands out this same
	 * list object, so callers see every later change.
	 */
	private ArrayList<DeviceStatusInfo> mDeviceStatusInfoLists = new ArrayList<DeviceStatusInfo>();
	/**
	 * Null means no current device. Most lookups below then return null.
	 */
	private String mCurrentDeviceNum = null;

	// 上一个设备的设备编号
	private String mPreDeviceNum = null;

	/**
	 * Returns -1 before any repeat-login event, 1 after callbackReqeatLogin, and 0 after the next
	 * successful login.
	 */
	public int getRepeatLoginState() {
		return mRepeatedLogin;
	}

	public void setRepeatLoginState(int value) {
		mRepeatedLogin = value;
	}

	public boolean isNetworkLinked() {
		return isNetworkLinked;
	}

	public ArrayList<DeviceStatusInfo> getDeviceStatusInfoList() {
		return mDeviceStatusInfoLists;
	}

	/**
	 * Swaps the reference. Later clear calls, such as netWorkLogout, then act on the list passed
	 * in here.
	 */
	public void setDeviceStatusInfoList(ArrayList<DeviceStatusInfo> lists) {
		mDeviceStatusInfoLists = lists;
	}

	// 置所有设备为离线状态
	public void setDeviceStatusNotOnline() {
		// Writes 0 into every entry. snapShot and callbackLoginStatus only treat nState == 1 as
		// online, so after this call no device qualifies.
		Iterator<DeviceStatusInfo> iterator = mDeviceStatusInfoLists.iterator();
		while (iterator.hasNext()) {
			DeviceStatusInfo deviceStatusInfo = iterator.next();
			deviceStatusInfo.nState = 0;
		}
	}

	public void setNetworkLinked(boolean isNetworkLinked) {
		Logd("150401 -- setNetworkLinked -- isNetworkLinked = " + isNetworkLinked);
		this.isNetworkLinked = isNetworkLinked;
	}

	public void clearDeviceStatusInfo() {
		mDeviceStatusInfoLists.clear();
	}

	public String getCurrentDeviceNum() {
		return mCurrentDeviceNum;
	}

	public String getPreviousDeviceNum() {
		return mPreDeviceNum;
	}

	/**
	 * Moves the old current number into previous before overwriting it, then stores the new value,
	 * which may be null, through SharedPreferenceManager. Example: current "A", called with "B",
	 * gives previous "A" and current "B". Called with "A" again, previous and current both become
	 * "A".
	 */
	public void setCurrentDeviceNum(String number) {
		// update previous device
		mPreDeviceNum = mCurrentDeviceNum;

		// update current device
		mCurrentDeviceNum = number;
		SharedPreferenceManager.getInstance().recordDefaultPlayProductNumber(mCurrentDeviceNum);
	}

	/**
	 * Keeps number only if the device list holds an entry whose strDevID equals it, otherwise the
	 * current device becomes null. With an empty list or a null number the result is always null,
	 * and either way previous takes the old current value.
	 */
	public void setCurrentDeviceNum2(String number) {
		int length = mDeviceStatusInfoLists.size();
		for (int i = 0; i < length; i++) {
			DeviceStatusInfo Info = mDeviceStatusInfoLists.get(i);
			if (Info.strDevID.equals(number)) {
				setCurrentDeviceNum(number);
				return;
			}
		}
		setCurrentDeviceNum(null);
	}

	/**
	 * The field is assigned before setCurrentDeviceNum is called, so previous and current both end
	 * up holding the stored number, and that number is written back to preferences.
	 */
	public void initCurrentDeviceNum() {
		mCurrentDeviceNum = SharedPreferenceManager.getInstance().getDefaultPlayProductNumber2();
		setCurrentDeviceNum(mCurrentDeviceNum);
	}

	// 得到当前设备的信息
	public DeviceStatusInfo getCurrentDeviceStatusInfo2() {
		// Linear search by strDevID. Returns null when there is no current number, the list is
		// empty, or no entry matches.
		if (mCurrentDeviceNum != null && mDeviceStatusInfoLists.size() > 0) {
			Iterator<DeviceStatusInfo> iterator = mDeviceStatusInfoLists.iterator();
			while (iterator.hasNext()) {
				DeviceStatusInfo tempInfo = iterator.next();
				if (tempInfo.strDevID.equals(mCurrentDeviceNum)) {
					return tempInfo;
				}
			}
		}
		return null;
	}

	// 得到上一个设备的信息
	public DeviceStatusInfo getPreviousDeviceStatusInfo2() {
		// Same search for the previous device number, with the same cases returning null.
		if (mPreDeviceNum != null && mDeviceStatusInfoLists.size() > 0) {
			Iterator<DeviceStatusInfo> iterator = mDeviceStatusInfoLists.iterator();
			while (iterator.hasNext()) {
				DeviceStatusInfo tempInfo = iterator.next();
				if (mPreDeviceNum.equals(tempInfo.strDevID)) {
					return tempInfo;
				}
			}
		}
		return null;
	}

	// 网络注销
	public void netWorkLogout() {
		// Clears the device list and all GPS handler registrations. The current and previous
		// numbers, isNetworkLinked and the upload state are left as they are.
		mDeviceStatusInfoLists.clear();
		GPSInfoHandlerWithDeviceIdList.clear();
	};

	// -----------------------------------------------------------------------------------------------------------

	// 处理gps信息的handler队列
	private ArrayList<HandlerWithDeviceId> GPSInfoHandlerWithDeviceIdList = new ArrayList<HandlerWithDeviceId>();

	/**
	 * Pairs a Handler with the device id whose GPS text it wants. callbackVehicleStatus delivers
	 * updates to each pair whose strDevID matches.
	 */
	public class HandlerWithDeviceId {
		Handler handler;
		String strDevID;

		public HandlerWithDeviceId(Handler handler, String strDevID) {
			this.handler = handler;
			this.strDevID = strDevID;
		}
	}

	// 向handler队列里面添加handler
	public void addGPSInfoHandler(Handler handler, String strDevID) {
		// No duplicate check. Registering the same pair twice makes that handler receive each GPS
		// update twice.
		GPSInfoHandlerWithDeviceIdList.add(new HandlerWithDeviceId(handler, strDevID));
	}

	// 从handler队列中删除一个handler
	public void removeGPSInfoHandler(Handler handler, String strDevID) {
		// Matches the Handler by identity and the id by equals, and removes only the first match.
		// The break right after remove stops the iterator from being used once the list has
		// changed.
		Iterator<HandlerWithDeviceId> iterator = GPSInfoHandlerWithDeviceIdList.iterator();
		while (iterator.hasNext()) {
			HandlerWithDeviceId myhandler = iterator.next();
			if (myhandler.handler == handler && myhandler.strDevID.equals(strDevID)) {
				GPSInfoHandlerWithDeviceIdList.remove(myhandler);
				break;
			}
		}
	}

	// 清空handler队列
	public void removeGPSInfoHandlerAll() {
		GPSInfoHandlerWithDeviceIdList.clear();
	}

	// 向mDeviceStatusInfoLists中添加一个DeviceStatusInfo
	public void addDeviceStatusInfo(String strDevID) {
		// Appends without checking whether the id is already present.
		mDeviceStatusInfoLists.add(new DeviceStatusInfo(strDevID));
	}

	// 从mDeviceStatusInfoLists中删除一个DeviceStatusInfo
	public void removeDeviceStatus2(String strDevID) {
		// Finds the first entry with this id, then removes it after the loop. If that entry was
		// the current device, the current number becomes null; this also moves it into previous
		// and stores null in preferences.
		Iterator<DeviceStatusInfo> iterator = mDeviceStatusInfoLists.iterator();
		DeviceStatusInfo DeviceStatusInfoToDelete = null;
		while (iterator.hasNext()) {
			DeviceStatusInfo deviceStatusInfo = iterator.next();
			if (deviceStatusInfo.strDevID.equals(strDevID)) {
				DeviceStatusInfoToDelete = deviceStatusInfo;
				break;
			}
		}
		if (DeviceStatusInfoToDelete != null) {
			mDeviceStatusInfoLists.remove(DeviceStatusInfoToDelete);
			// 如果当前显示的设备被删除了
			if (strDevID.equals(mCurrentDeviceNum)) {
				setCurrentDeviceNum(null);
			}
		}

	}

	/**
	 * 开启远程云
	 */
	public void startNetwork() {
		Logd("150401 -- startNetwork -- UserInfoRecord.getInstance().getLoginUserName() = " + UserInfoRecord.getInstance().getLoginUserName());
		// Only proceeds when a login user name exists. It restores the current device from
		// preferences before LibNetwork starts, and the login outcome arrives later in
		// callbackLoginStatus.
		if (UserInfoRecord.getInstance() != null && UserInfoRecord.getInstance().getLoginUserName() != null) {
			Logd("perform startnetwork");
			initCurrentDeviceNum();
			LibNetwork.getInstance().StartNetwork(UserInfoRecord.getInstance().getLoginUserName(), "203.0.113.201", (short) 8090);
		}
	}

	/**
	 * 关闭远程云网络
	 */
	public void closeNetwork() {
		Logd("150401 -- closeNetwork");
		// Return 0 marks the link down and -1 shows a failure toast. Any other code changes
		// nothing and shows nothing.
		int code = LibNetwork.getInstance().StopNetwork();
		switch (code) {
		case 0:
			Logd("close Network success");
			setNetworkLinked(false);
			break;
		case -1:
			Application.showToast(R.string.remote_manager_network_close_failure);
			break;
		}
	}

	/**
	 * 取消云端警报服务
	 * 
	 * @param DevID
	 *            设备编号
	 * @param strGuid
	 *            警报编号
	 */
	public void cancelAlarmInfo(String DevID, String strGuid) {
		// Returns nothing to the caller. callbackCancelAlarmInfo is empty, and callbackFailue case
		// 3 holds the alarm-cancel failure toast.
		LibNetwork.getInstance().CancleAlarmInfo(DevID, strGuid);
	}

	/**
	 * 获取设备监控状态
	 */
	public void getDeviceStatus() {
		Logd("150401 -- getDeviceStatus");
		// The device list arrives later in callbackGetDeviceStatus.
		LibNetwork.getInstance().GetDeviceStatus();
	}

	/**
	 * 获取设备GPS状态
	 */
	public void getVehicleStatus(String strDevID) {
		// The GPS text comes back through callbackVehicleStatus. That method forwards it only to
		// handlers registered with addGPSInfoHandler for this device.
		LibNetwork.getInstance().GetVehicleStatus(strDevID);
	}

	/**
	 * 实时监控视频流功能
	 * 
	 * @param DevID
	 *            -- 设备编号
	 * @param startOrStop
	 *            -- 开启或关闭
	 */
	public void realtimeMonitorVideoStream(String DevID, int startOrStop) {
		// startOrStop is passed to LibNetwork unchanged. Both stream callbacks in this class are
		// empty.
		LibNetwork.getInstance().RealtimeMonitorVideoStream(DevID, startOrStop);
	}

	/**
	 * 下载远端设备文件
	 * 
	 * @param devId
	 *            -- 设备编号
	 * @param filename
	 *            -- 要下载文件的名称
	 * @return 网络库返回的结果
	 */
	public int downloadFile(String devId, int offset, int start, int end, String filename) {
		// offset, start and end are passed through, and the library's result is returned
		// unchanged.
		int result = LibNetwork.getInstance().DownloadFile(devId, offset, start, end, filename);
		return result;
	}

	/**
	 * 上传文件
	 * 
	 * @param filename
	 *            -- 要上传文件的名称
	 * @param context
	 *            -- 上下文环境
	 * @param type
	 *            -- 上传类型
	 */
	public void uploadFile(String filename, final String longitude, final String latitude, Context context, int type) {
		// The dialog is built before the link check but shown only when LibNetwork accepts the
		// upload with 0. If not linked, or if the result is not 0, dialogHint still holds an
		// unshown dialog and mIsLoadingFile keeps its old value.
		mUploadFileName = filename;
		dialogHint = new ProgressDialog(context);
		dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint.setCancelable(false);
		dialogHint.setCanceledOnTouchOutside(false);
		dialogHint.setIcon(R.drawable.ic_launcher);
		dialogHint.setTitle(R.string.remote_manager_upload_title);
		dialogHint.setMessage(filename);
		dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE, Application.getInstance().getString(R.string.remote_manager_upload_negative), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Cancels by mUploadFileName, the latest upload, but the deletion below uses this
				// call's own filename. Only video files are deleted on cancel.
				LibNetwork.getInstance().CancleCurrentFile(mUploadFileName);
				dialog.dismiss();
				dialogHint = null;
				mIsLoadingFile = false;
				if (UtilAssist.isVideo(filename)) {
					File file = new File(filename);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		});
		// With no link only a toast is shown. No dialog appears and LibNetwork is not called.
		if (isNetworkLinked) {
			Logd("开始上传文件");
			String startUpload = Application.getInstance().getString(R.string.remote_manager_tip_upload);
			Application.showToast(startUpload + filename);
			int result = LibNetwork.getInstance().UploadFile(filename, longitude, latitude, type);
			Logd("开始上传文件的结果: " + result);
			// A result other than 0 shows no dialog and no failure toast here.
			if (result == 0) {
				dialogHint.show();
				mIsLoadingFile = true;
			}
		} else {
			Application.showToast(R.string.tip_not_linked);
		}
	}

	/**
	 * 设备远程拍照
	 */
	public void snapShot() {
		Logd("150401 -- snapShot");
		// Runs only when a current device exists and its nState is 1; otherwise it returns
		// silently. Success is reported later by callbackSnapShot, while a -1 result shows a
		// failure toast at once.
		if (getCurrentDeviceStatusInfo2() != null) {
			if (getCurrentDeviceStatusInfo2().nState == 1) {
				Application.showToast(R.string.remote_manager_tip_photographing);
				int result = LibNetwork.getInstance().SnapShotFile(getCurrentDeviceStatusInfo2().strDevID);
				Logd("拍照是否成功    " + result);
				if (result == -1) {
					Application.showToast(R.string.remote_manager_tip_photograph_failure);
				}
			}
		}
	}

	/**
	 * 开启设备当前GPS信息
	 */
	public void openGpsInfo(String strDevID) {
		Logd("150401 -- openGpsInfo -- " + strDevID);
		// A -1 result shows a toast. bGPSState is set only when callbackOpenGpsInfo arrives, not
		// here.
		int result = 0;
		result = LibNetwork.getInstance().OpenGPSInfo(strDevID);
		if (result == -1) {
			Application.showToast(R.string.common_tip_open_gps_failure);
		}
		Logd("RemoteManager 开启GPS " + result);
	}

	/**
	 * 关闭设备当前GPS信息
	 */
	public void closeGpsInfo(String strDevID) {
		Logd("150401 -- closeGpsInfo -- " + strDevID);
		// The result is only logged. bGPSState is cleared in callbackCloseGpsInfo.
		int result = LibNetwork.getInstance().CloseGPSInfo(strDevID);
		Logd("RemoteManager  停止GPS " + result);
	}

	/**
	 * 是否正在上传文件
	 */
	private boolean mIsLoadingFile = false;

	/**
	 * mIsLoadingFile becomes true only after UploadFile returns 0. The cancel button, progress
	 * 100, a successful re-login and disconnect code 2 clear it.
	 */
	public boolean ismIsLoadingFile() {
		return mIsLoadingFile;
	}

	public void setmIsLoadingFile(boolean mIsLoadingFile) {
		this.mIsLoadingFile = mIsLoadingFile;
	}

	/**
	 * 是否进入了远程查看界面
	 */
	private boolean mIsAtRemote = false;

	public boolean ismIsAtRemote() {
		return mIsAtRemote;
	}

	public void setmIsAtRemote(boolean mIsAtRemote) {
		this.mIsAtRemote = mIsAtRemote;
	}

	/**
	 * 是否移除地图
	 */
	private boolean mIsReomvedMap = false;

	public boolean ismIsReomvedMap() {
		return mIsReomvedMap;
	}

	public void setmIsReomvedMap(boolean mIsReomvedMap) {
		this.mIsReomvedMap = mIsReomvedMap;
	}

	/**
	 * 登陆状态处理回调
	 * 
	 * @param flag
	 */
	public void callbackLoginStatus(int flag) {
		// Flag 1 is success. Flags 2 and 0 both show the timeout toast, 3 to 5 show their own
		// toasts, and any other value is ignored.
		switch (flag) {
		case 1:
			/* 登陆成功，发送广播通知 */
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_linked");
			Logd("150330 -- callbackLoginStatus");
			setNetworkLinked(true);
			/* 获取设备状态信息 */
			RemoteManager.getInstance().getDeviceStatus();
			// The success toast appears only when this login follows a repeat-login event.
			if (mRepeatedLogin == 1) {
				Application.showToast(R.string.common_tip_repeat_login_success);
			}
			// An upload left over from before the login is cancelled in LibNetwork and the flag is
			// cleared. The progress dialog is not dismissed here.
			if (mIsLoadingFile) {
				Logd("取消所有上传");
				LibNetwork.getInstance().CancleCurrentFile(mUploadFileName);
				LibNetwork.getInstance().CancleUpload();
				mIsLoadingFile = false;
			}
			// Reset to 0 so later logins do not show the repeat-login toast again.
			mRepeatedLogin = 0;
			/* 更新之前的状态 */
			DeviceStatusInfo deviceStatusInfo = getCurrentDeviceStatusInfo2();
			// Restores GPS for the current device. If it was online with GPS on, GPS is reopened;
			// if it was not online, its GPS flag is cleared.
			if (deviceStatusInfo != null) {
				if (deviceStatusInfo.nState == 1) {
					if (deviceStatusInfo.bGPSState) {
						openGpsInfo(deviceStatusInfo.strDevID);
					}
				} else {
					deviceStatusInfo.bGPSState = false;
				}
			}
			break;
		case 2:
			/* 登陆超时 */
			Application.showToast(R.string.remote_manager_tip_login_timeout);
			break;
		case 3:
			/* 重复登录 */
			Application.showToast(R.string.remote_manager_tip_repeated_login);
			break;
		case 4:
			/* 登录异常 */
			Application.showToast(R.string.remote_manager_tip_login_exception);
			break;
		case 5:
			/* 参数异常 */
			Application.showToast(R.string.remote_manager_tip_parameter_exception);
			break;
		case 0:
			/* 登陆超时 */
			Application.showToast(R.string.remote_manager_tip_login_timeout);
			break;
		}
	}

	/**
	 * 取消警报回调
	 * 
	 * @param strDevID
	 *            -- 设备编号
	 * @param strGuid
	 *            -- 警报编号
	 */
	public void callbackCancelAlarmInfo(String strDevID, String strGuid) {
	}

	/**
	 * 用户查询所有设备当前状态回调
	 * 
	 * @param deviceStatusInfo
	 *            -- 返回的设备列表
	 * @param length
	 *            -- 设备列表长度
	 */
	public void callbackGetDeviceStatus(DeviceStatusInfo[] deviceStatusInfo, int length) {
		// Posted first, before the device list below is replaced.
		EventBus.getDefault().post(new DeviceStateEvent());
		Logd("获取设备更新回调");
		// length is only logged; the loops below use the array's own length.
		Logd("150330 -- callbackGetDeviceStatus -- length = " + length + " deviceStatusInfo.size() = " + deviceStatusInfo.length);
		boolean isCurrentMatched = false;
		DeviceStatusInfo currentDeviceStatusInfo = getCurrentDeviceStatusInfo2();
		// Current device known: its GPS flag is copied onto the new entry with the same id, and if
		// that entry's nState is not 1 the flag is cleared and a broadcast sent. Example: old "A"
		// has GPS on, new "A" has nState 0, so new "A" gets false and the broadcast goes out.
		if (currentDeviceStatusInfo != null) {
			for (int i = 0; i < deviceStatusInfo.length; i++) {
				if (deviceStatusInfo[i].strDevID.equals(currentDeviceStatusInfo.strDevID)) {
					deviceStatusInfo[i].bGPSState = currentDeviceStatusInfo.bGPSState;
					if (deviceStatusInfo[i].nState != 1) {
						deviceStatusInfo[i].bGPSState = false;
						UtilAssist.Util_SendBroadCast("current_device_state_changed");
					}
				}
			}
		} else {
			// No current entry in the old list: the current number is kept if the new array
			// contains it, otherwise the first device is chosen. An empty array leaves it
			// unchanged, and this branch always sends the broadcast.
			for (int i = 0; i < deviceStatusInfo.length; i++) {
				if (deviceStatusInfo[i].strDevID.equals(mCurrentDeviceNum)) {
					isCurrentMatched = true;
					break;
				}
			}
			if (isCurrentMatched == false && deviceStatusInfo.length > 0) {
				// Assigns the field directly. The setCurrentDeviceNum2 call below then stores it
				// in preferences and updates previous.
				mCurrentDeviceNum = deviceStatusInfo[0].strDevID;
			}
			UtilAssist.Util_SendBroadCast("current_device_state_changed");
		}
		// Cleared and refilled in place, so references obtained from getDeviceStatusInfoList see
		// the new contents.
		mDeviceStatusInfoLists.clear();
		for (DeviceStatusInfo deviceStatus_1 : deviceStatusInfo) {
			mDeviceStatusInfoLists.add(deviceStatus_1);
		}

		// Keeps the current number only if the new list contains it, otherwise it becomes null.
		// Because it goes through setCurrentDeviceNum, previous ends up equal to the old current
		// value. Example: current "A" still present gives previous "A" and current "A".
		setCurrentDeviceNum2(mCurrentDeviceNum);
		UtilAssist.Util_SendBroadCast("aiproforcloud_get_remote_device_list");
		Logd("callbackGetDevicesStatus--   run");
	}

	/**
	 * 获取设备GPS状态回调
	 * 
	 * @param strDevID
	 *            -- 设备编号
	 * @param strGPSInfo
	 *            -- GPS信息
	 */
	public void callbackVehicleStatus(String strDevID, String strGPSInfo) {
		// Every registration whose id equals strDevID receives a message with what = 1 and the
		// text under "gpsinfo". Updates for ids with no registration are dropped.
		Log.d("yzy", "150401 -- callbackVehicleStatus -- strDevID = " + strDevID + " strGPSInfo = " + strGPSInfo);
		Iterator<HandlerWithDeviceId> iterator = GPSInfoHandlerWithDeviceIdList.iterator();
		while (iterator.hasNext()) {
			HandlerWithDeviceId handlerWithDeviceId = iterator.next();
			String hStrDevId = handlerWithDeviceId.strDevID;
			Logd("handlerWithDeviceId.strDevID:" + hStrDevId);
			if (hStrDevId.equals(strDevID)) {
				Logd("--------callbackVehicleStatus-------strDevID:" + strDevID);
				// obtainMessage sets this handler as the target, so sendMessage runs handleMessage
				// on that handler's Looper thread, not on the callback thread.
				Message msg = handlerWithDeviceId.handler.obtainMessage();
				msg.what = 1;
				Bundle mBundle = new Bundle();
				mBundle.putString("gpsinfo", strGPSInfo);
				msg.setData(mBundle);
				handlerWithDeviceId.handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 实时监控视频开启回调
	 * 
	 * @param strDevID
	 *            -- 设备编号
	 * @param strPlayerUrl
	 *            -- 视频观看url
	 */
	public void callbackStartRealMonitorVideoStream(String strDevID, String strPlayerUrl) {
	}

	/**
	 * 实时监控视频停止回调
	 * 
	 * @param strDevID
	 *            -- 设备编号
	 */
	public void callbackStopRealMonitorVideoStream(String strDevID) {
	}

	/**
	 * 从设备上传实时图片或录像完成 或从手机上传图片或录像返回结果
	 * 
	 * @param strDevID
	 *            -- 设备编号
	 * @param strFileName
	 *            -- 图片或视频名字
	 * @param ResourceID
	 *            -- 图片或者视频ID
	 * @param lon
	 *            -- GPS经度
	 * @param nProgress
	 *            -- 进度
	 */
	public void callbackProductUploadFile(String strDevID, String strFileName, int nProgress,String ResourceID, String lon, String lat) {
	}

	/*
	 * 通知实时地图刷新
	 */
	public void MapliveIntent(String strDevID, String strFileName, String ResourceID, String lon, String lat) {
		/* 实时地图发送广播 */
		Intent int_Broadcast = new Intent();
		// The broadcast is sent only when ResourceID is not "0". A null ResourceID throws a
		// NullPointerException at the equals check.
		int_Broadcast.setAction("aiproforcloud_remote_live_map_pic");
		int_Broadcast.putExtra("strDevID", strDevID);
		int_Broadcast.putExtra("ResourceID", ResourceID);
		int_Broadcast.putExtra("lon", lon);
		int_Broadcast.putExtra("lat", lat);
		int_Broadcast.putExtra("filename", strFileName);
		if (!ResourceID.equals("0")) {
			Logd("通知实时地图广播发送");
			UtilAssist.Util_SendBroadCast(int_Broadcast);
		}
	}

	/**
	 * 异常回调
	 * 
	 * @param exceptionType
	 *            异常类型
	 * @param exceptionReason
	 *            异常原因
	 * @param errInfo
	 *            异常信息
	 */
	@SuppressWarnings("static-access")
	public void callbackException(int exceptionType, int exceptionReason, String errInfo) {
		// Only type 1 acts, sending the network-failure broadcast. Every type is logged.
		switch (exceptionType) {
		case 1:

			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_network_fail");

			break;

		default:
			break;
		}
		Logd("150330 -- callbackException -- exceptionType = " + exceptionType + " exceptionReason = " + exceptionReason);
	}

	/**
	 * Alarm回调
	 * 
	 * @param strDevID
	 *            设备编号
	 * @param strGuid
	 *            警报编号
	 * @param AlarmType
	 *            警报类型
	 * @param strAlarmTime
	 *            警报时间
	 * @param strFileSize
	 *            文件大小
	 * @param strFileName
	 *            文件名称
	 */
	public void callbackAlarmInfo(String strDevID, String strGuid, short AlarmType, String strAlarmTime, String strFileSize, String strFileName) {
		/* Do nothing */
	}

	/**
	 * 失败处理回调
	 * 
	 * @param functionSymbol
	 *            操作符号
	 * @param reason
	 *            操作失败原因
	 * @param errInfo
	 *            操作相关信息(如:文件名称)
	 * @param param2
	 *            服务器返回的错误信息
	 */
	@SuppressWarnings("static-access")
	public void callbackFailue(int functionSymbol, int reason, String errInfo, String param2) {
		Logd("150331 -- callbackFailue -- functionSymbol = " + functionSymbol + "--param1 =" + errInfo);
		Logd("callbackFailure -- reason ---" + reason);
		// Dispatches on functionSymbol codes 0 to 14. Any other code is only logged.
		switch (functionSymbol) {
		case 0:
			/* 开启库错误 */
			Application.showToast(R.string.remote_manager_tip_start_library_failure);
			Logd("开启网络库失败");

			break;
		case 1:

			/* 关闭库错误 */
			Application.showToast(R.string.remote_manager_tip_stop_library_failure);
			Logd("关闭网络库失败");
			break;
		case 2:
			Application.showToast(R.string.remote_manager_tip_disconnect);
			Logd("与服务器的连接断开，正在尝试重新连接");
			if (mIsLoadingFile) {
				// Sends progress 100 so uploadHandler closes the dialog and deletes an image file,
				// even though the upload did not finish. LibNetwork is then told to cancel, and
				// the flag is cleared.
				Message msg = uploadHandler.obtainMessage();
				msg.what = 98;
				msg.arg1 = 100;
				uploadHandler.sendMessage(msg);

				if (mIsLoadingFile) {
					Logd("取消所有上传");
					LibNetwork.getInstance().CancleCurrentFile(mUploadFileName);
					LibNetwork.getInstance().CancleUpload();
					mIsLoadingFile = false;
				}
			}
			break;
		case 3:

			/* 取消警报错误 */
			Application.showToast(R.string.remote_manager_tip_alarm_cancel_failure);
			Logd("取消警报失败");
			break;
		case 4:

			/* 获取设备列表错误 */
			Application.showToast(R.string.remote_manager_tip_get_device_failure);
			Logd("获取设备状态信息失败");
			break;
		case 5:

			/* 开始监控　*/
			Application.showToast(R.string.remote_manager_tip_start_monitor_stream_failure);
			Logd("开启实时监控视频流失败");
			break;
		case 6:

			/* 结束监控 */
			Application.showToast(R.string.remote_manager_tip_stop_monitor_stream_failure);
			Logd("关闭实时监控视频流失败");
			break;
		case 7:

			/* 设备上传失败 */
			String deviceUpload = Application.getInstance().getResourceStr(R.string.remote_manager_tip_device_upload_failure);
			// String concatenation turns a null errInfo into the text "null" rather than throwing.
			Application.showToast(""+errInfo + deviceUpload);
			Logd("设备上传文件失败");
			break;
		case 8:

			/* 手机上传失败 */
			String phoneUpload = Application.getInstance().getResourceStr(R.string.remote_manager_tip_phone_upload_failure);
			Application.showToast(""+errInfo + phoneUpload);
			Logd("手机上传文件失败");
			// Closes the dialog and cancels in LibNetwork the same way as code 2. mIsLoadingFile
			// is left as it is here.
			if (mIsLoadingFile) {
				Message msg = uploadHandler.obtainMessage();
				msg.what = 98;
				msg.arg1 = 100;
				uploadHandler.sendMessage(msg);

				LibNetwork.getInstance().CancleCurrentFile(mUploadFileName);
				LibNetwork.getInstance().CancleUpload();
			}
			break;
		case 9:

			/* 开启监控错误 */
			String startMonitor = Application.getInstance().getResourceStr(R.string.remote_manager_tip_start_monitor_failure);
			Application.showToast(errInfo + startMonitor);
			Logd("开启监控失败");
			break;
		case 10:

			/* 停止监控 */
			String stoptMonitor = Application.getInstance().getResourceStr(R.string.remote_manager_tip_stop_monitor_failure);
			Application.showToast(errInfo + stoptMonitor);
			Logd("关闭监控失败");
			break;
		case 11:

			/* 远程拍照 */
			Application.showToast(R.string.remote_manager_tip_photograph_failure);
			Logd("远程拍照失败");
			break;
		case 12:

			/* 上传文件打开失败 */
			Application.showToast(R.string.remote_manager_upload_open_file_failure);
			Logd("上传文件时打开文件失败");
			break;
		case 13:

			/* 上传文件关闭失败 */
			Application.showToast(R.string.remote_manager_upload_close_file_failure);
			Logd("上传文件时关闭文件失败");
			break;
		case 14:

			/* 上传文件超时 */
			Application.showToast(R.string.remote_manager_upload_timeout);
			Logd("上传文件超时");
			break;
		}
	}

	/**
	 * 操作超时回调
	 */
	public void callbackOvertime(int functionSymbol, int reason, String errString, String strDevID) {
	}

	/**
	 * 获取服务器警报记录响应
	 * 
	 * @param alarmRecordArray
	 *            警报历史记录数据
	 * @param length
	 *            一共多少条警报记录
	 * @param whichPage
	 *            警报记录分页
	 */
	public void callbackAlarmHistory(AlarmRecord[] alarmRecordArray, int length, int whichPage) {
		/* Do nothing */
	}

	/**
	 * 手机本地文件上传结果反馈
	 * 
	 * @param strFileName
	 *            -- 上传文件的名称
	 * 
	 * @param nProgress
	 *            -- 进度： [0,100]百分比
	 */
	public void callbackUploadFile(String strFileName, int type, int nProgress, String ResourceID, String lon, String lat) {
		// Every progress value goes to uploadHandler as a what = 98 message, which updates the
		// dialog on that handler's thread.
		Logd("150401 -- callbackUploadFile -- fileName = " + strFileName + " progress = " + nProgress+" ResourceID:"+ResourceID+" lat:"+lat+" lon:"+lon);
		Message msg = new Message();
		msg.what = 98;
		msg.arg1 = nProgress;
		uploadHandler.sendMessage(msg);
		// Only exactly 100 counts as finished. Example: 99 only moves the bar, while 100 clears
		// the flag, posts UploadEvent, deletes an image file and notifies the map.
		if(nProgress == 100){

			mIsLoadingFile = false;
			EventBus.getDefault().post(new UploadEvent());

			Application.showToast(R.string.remote_manager_upload_local_success);
			if (UtilAssist.isImage(strFileName)) {
				File file = new File(strFileName);
				if (file.exists()) {
					file.delete();
				}
			}
			// Looper.prepare and loop give this thread its own message queue for whatever
			// getPhotoResource posts to it. loop keeps running until that looper is quit.
			new Thread(){
				public void run(){
					Looper.prepare();
					UserInfoRecord.getInstance().getPhotoResource(1, 20);
					Looper.loop();
				}
			}.start();
			// The device id is empty because this file came from the phone. The map broadcast
			// still depends on ResourceID not being "0".
			MapliveIntent("", strFileName, ResourceID, lon, lat);
		}
	}

	/**
	 * 分享文件响应
	 * 
	 * @param flag
	 *            结果
	 */
	public void callbackShareFile(int flag) {
		/* Do nothing */
	}

	/**
	 * 设备GPS开启响应
	 * 
	 * @param strDevID
	 *            设备编号
	 */
	public void callbackOpenGpsInfo(String strDevID) {
		Logd("150401 -- callbackOpenGpsInfo -- " + strDevID);
		// Marks every entry with this id, with no break, and sends the broadcast even when nothing
		// matched.
		Iterator<DeviceStatusInfo> iterator = mDeviceStatusInfoLists.iterator();
		while (iterator.hasNext()) {
			DeviceStatusInfo deviceInfo = iterator.next();
			if (deviceInfo.strDevID.equals(strDevID)) {
				deviceInfo.bGPSState = true;
				Logd("150401 -- --found device and open gps " + strDevID);
			}
		}
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_gps_open");
	}

	/**
	 * 设备GPS关闭响应
	 * 
	 * @param strDevID
	 *            设备编号
	 */
	public void callbackCloseGpsInfo(String strDevID) {
		// Clears the flag on every matching entry, and the broadcast below is sent even when
		// nothing matched.
		Iterator<DeviceStatusInfo> iterator = mDeviceStatusInfoLists.iterator();
		while (iterator.hasNext()) {
			DeviceStatusInfo deviceInfo = iterator.next();
			if (deviceInfo.strDevID.equals(strDevID)) {
				deviceInfo.bGPSState = false;
				Logd("150401 -- --found device and close gps " + strDevID);
			}
		}
		Logd("150401 -- callbackCloseGpsInfo -- " + strDevID);
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_gps_close");
	}

	/**
	 * 设备远程拍照响应
	 * 
	 * @param strDevID
	 *            设备编号
	 */
	public void callbackSnapShot(String strDevID) {
		Logd("150401 -- callbackSnapShot -- strDevID = " + strDevID);
		// The toast is prefixed with the device id.
		Application.showToast(strDevID+Application.getInstance().getAppString(R.string.tip_remote_photo_success));
	}

	/**
	 * 新的行车记录提示用户 网络库通知客户端：某从设备有新的行车记录
	 * 
	 * @param strDevID
	 */
	public void callbackDrivingFile(String strDevID) {
		Logd("设备" + strDevID + "有新的行车记录！");
		String newTrack = Application.getInstance().getString(R.string.remote_manager_new_track);
		Application.showToast(strDevID + newTrack);
		Application.showToast(Application.getInstance().getAppString(R.string.tip_you_device) + strDevID + Application.getInstance().getAppString(R.string.tip_upload_driving));
		// The message is handled on uploadDerivingTrackHandler's Looper, which clears the map's
		// points, thumbnails and markers.
		uploadDerivingTrackHandler.sendEmptyMessage(UPLOAD_TRACK);
	}

	/***
	 * 网络库检测到用户在另外一台设备登录
	 */
	private int mRepeatedLogin = DEFAULT_NO;

	public void callbackReqeatLogin(String id) {
		// Set before closeNetwork so the next successful login shows the repeat-login success
		// toast. If StopNetwork returns -1, closeNetwork shows its failure toast and
		// isNetworkLinked stays true.
		mRepeatedLogin = 1;
		/* 用户在另外一台设备登录 */
		Log.d("callbackRepeatLogin", "用户在另外一台设备登录！");
		Log.d("RemoteManager", "callbackReqeatLogin");
		closeNetwork();
		UtilAssist.Util_SendBroadCast("repeat_login");
	}

	/**
	 * 从设备上传的图片或视频完整的回调
	 * 
	 * @param strDevID
	 *            设备编号
	 * @param strFileName
	 *            图片或者视频的名称
	 * @param ResourceID
	 *            图片或者视频ID
	 */
	public void callbackProductUploadFileCompletely(String strDevID, String strFileName, String strPlayurl, String ResourceID, String lon, String lat) {
		Logd("150401 -- callbackDownloadPicture -- strFileName = " + strFileName +" ResourceID:"+ResourceID+" lon:"+lon+" lat:"+lat);
		Logd("从设备上传的图片或视频成功！");
		// Parsed for every file type before any check. Non-numeric text throws
		// NumberFormatException and null throws NullPointerException.
		float latitude = Float.valueOf(lat);
		float longitude = Float.valueOf(lon);
		// Acts only on images from the current device. The product id is looked up by number and
		// stays 0 when none matches, the entry is stamped with the current time, and then the
		// toast and the map broadcast follow.
		if (UtilAssist.isImage(strFileName)) {
			DeviceStatusInfo currentInfo = getCurrentDeviceStatusInfo2();
			String currentDevice = currentInfo != null ? currentInfo.strDevID : null;
			if (currentDevice != null && strDevID.equals(currentDevice)) {
				Long time = System.currentTimeMillis();
				long productId = 0;
				for(ProductInfoReturn info : UserInfoRecord.getInstance().getProductInfoList()){
					if(strDevID.equals(info.getNumber())){
						productId = info.getId();
						break;
					}
				}
				UserInfoRecord.getInstance().addInfoToOneDrivingPictureLists(new ResourceInfo(Long.valueOf(String.valueOf(UserInfoRecord.getInstance().getLoginUserId())), strFileName, time, "Picture", latitude,longitude,ResourceID, Long.valueOf(String.valueOf(productId))));
				Application.showToast(Application.getInstance().getAppString(R.string.tip_you_device) + strDevID + Application.getInstance().getAppString(R.string.tip_upload_picture));
				MapliveIntent(strDevID, strFileName, ResourceID, lon, lat);
			}

		}

	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first calls
	 * getInstance, since field initialisers run then. That thread must have a Looper, or
	 * construction throws.
	 */
	public Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 98) {
				if (dialogHint != null) {
					// Ignored when no dialog is open. At 100 it dismisses the dialog, clears
					// dialogHint and deletes an image file named by mUploadFileName.
					dialogHint.setProgress(msg.arg1);
					if (msg.arg1 == 100) {
						dialogHint.dismiss();
						dialogHint = null;
						if (mUploadFileName != null && UtilAssist.isImage(mUploadFileName)) {
							File file = new File(mUploadFileName);
							if (file.exists()) {
								file.delete();
							}
						}
					}
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Bound to the same Looper as uploadHandler, so map clearing runs on that thread.
	 */
	public Handler uploadDerivingTrackHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_TRACK:

				MapManager mapManager = MapFactory.getMapManager();
				mapManager.clearPoints();
				mapManager.clearThumbnailLists();
				mapManager.clearMarkerOnMap();
				break;
			}
		}
	};

	/**
	 * Appends the Bundle's "fileName" value plus a newline to journal.txt in the download
	 * directory, using UTF-8. A missing key writes the text "null".
	 */
	public Handler writeToDiskHandler = new Handler() {
		public void handleMessage(Message msg) {
			String path = msg.getData().getString("fileName", null);
			File file = new File(FileSystemManager.getInstance().getFileDownDirectory() + "journal.txt");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			BufferedWriter bw = null;
			try {
				// The true argument opens in append mode, so earlier lines are kept.
				fos = new FileOutputStream(file, true);
				osw = new OutputStreamWriter(fos, "UTF-8");
				bw = new BufferedWriter(osw);
				try {
					bw.write(path + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// Closing bw first flushes its buffered text through osw to fos before the streams
				// close.
				if (bw != null) {
					bw.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};


}
