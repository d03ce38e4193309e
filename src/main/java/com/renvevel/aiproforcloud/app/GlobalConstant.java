/*
 * Shared constants for the app. They cover the remote server host and port, broadcast actions and
 * intent extra keys, storage paths relative to the project folder, page sizes and handler message
 * codes.
 */
package com.renvevel.aiproforcloud.app;

public class GlobalConstant {
	public static final String STRING_EMPTY = "";
	public static final int INT_ZERO = 0;
	public static final String REMOTEIPADDRESS = "203.0.113.10";
    /**
     * A short holds this port because 8090 is below the short maximum of 32767.
     */
    public static final short REMOTEPORT = 8090;
    
	public static final char TERMINALFLAG = 'A';
	
	public static final String BROADCAST_ADD_PRODUCT = "aiproforcloud_add_product";
	public static final String BROADCAST_GET_PRODUCT_COMPLETELY = "get_product_completely";
	public static final String INTENT_DEVICE_NAME = "AiproForRemote_Device_Name";
	
    /**
     * Result codes for a picture transfer: 1 means completed, 2 means failed.
     */
    public static final int PICTRUE_FILE_TANSFER_COMPLETELY = 1;
    public static final int PICTRUE_FILE_TANSFER_FAILUE = 2;
	
	public static final String KEYNAME_FILEPATH = "keyname_filepath";
	public static final String KEYNAME_RESOURCEID = "keyname_resource_id";
	
	//服务器每页加载的图片数量
	public static final int PicListPageSize = 10;
	
	public static final String PROJECT_PATH = "AiproForCloud/";
	/**
	 * Resolves to "AiproForCloud/Cache/"; SNAPSHOT_PATH likewise becomes
	 * "AiproForCloud/SnapShot/".
	 */
	public static final String PROJECT_CACHE = PROJECT_PATH + "Cache/";
	public static final String SNAPSHOT_PATH = PROJECT_PATH + "SnapShot/";
	public static final String SNAPSHOT_SUFFIX = ".jpg";
	public static final String SNAPSHOT_SYMBOL = "Snapshot";
	
	//获取GPS信息
	public static final int MESSAGE_WHAT_GPS = 1;
	public static final String KEY_GPSINFO = "gpsinfo";
	
	//获取翻页的所有图片存储
	public static final int PAGE_SIZE = 10;
	public static final String DRIVING_INDEX = "drving_index";
	
	/**
	 * Equals 10 in decimal.
	 */
	public static final int Handler_COMPLETE = 0x00A;
	
}
