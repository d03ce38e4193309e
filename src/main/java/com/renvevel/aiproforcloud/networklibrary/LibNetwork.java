/*
 * Exposes the native networking library as a lazily created singleton whose methods are
 * implemented in native code. It covers starting and stopping the connection, device commands such
 * as GPS toggling, snapshots and live video, file transfer, alarm queries and sharing. Each native
 * method returns an int code, and a Callback is handed over through setCallbackObject.
 */
package com.renvevel.aiproforcloud.networklibrary;

public class LibNetwork {
	private LibNetwork() {
	}

	/**
	 * Uses the holder-class idiom: the instance is built on the first call, and class
	 * initialization guarantees a single instance across threads.
	 */
	public static LibNetwork getInstance() {
		return LibNetworkProduce.instance;
	}

	private static class LibNetworkProduce {
		public static final LibNetwork instance = new LibNetwork();
	}

	public native int StartNetwork(String ip, String port,
			short network_id);

	public native int CloseGPSInfo(String devId);

	public native int OpenGPSInfo(String devId);

	public native int GetVehicleStatus(String devId);

	public native int UploadFile(String devId, String srcFilePath,
			String dstFilePath, int type);

	public native int SnapShotFile(String devId);

	public native int GetAlarmRecord(String devId, int startYear,
			int startMonth, int startDay, int startHour, int startMinute,
			int endYear, int endMonth, int endDay, int endHour);

	public native int ShareFile(String fileName, byte[] thumbnail,
			int thumbnailLen);

	public native int CancleAlarmInfo(String devId, String alarmId);

	public native int RealtimeMonitorVideoStream(String devId,
			int start);

	public native int OpenOrCloseLog(int open);

	public native int CancleCurrentFile(String url);

	public native int CancleUpload();

	public native int StopNetwork();

	public native int GetDeviceStatus();

	public native int DownloadFile(String devId, int type, int channel, int live, String fileName);
	
	public native int SetNetType(int type);
	
	public native int reStart();

	public static native void native_init();
	 
	public native void setCallbackObject(Callback callback);
	 
	static {
		// The library must load before native_init runs, because native_init is itself native.
		// This block runs once, when the class is first initialized, and a missing library makes
		// that initialization fail with an UnsatisfiedLinkError.
		System.loadLibrary("jniNetwork");
		native_init();
	}

	protected void finalize() throws Throwable { 
		super.finalize(); 
	} 
}
