/*
 * Collects broadcast action strings and Handler message codes that senders and receivers must
 * share to match each other. Most action strings are AIPROFORCLOUD_SYMBOL followed by an event
 * word. CURRENT_DEVICE_STATE_CHANGED, THUMB, Head_Image_key and REPEAT_LOGIN are bare strings
 * without that prefix. The int codes (98, 1 and 3) are distinct values, so a Handler can tell its
 * messages apart by what.
 */
package com.renvevel.aiproforcloud.data;

/**
 * 基础配置，包括广播接收的名字、默认的数据、包括使用的Handler的标志
 */
public class MessageConstant {

    /**
     * Prefix joined to most names below. Changing it renames every prefixed action at once, so
     * code built against the old value would stop matching broadcasts sent with the new one. For
     * example, LOGIN_SUCCESS becomes "aiproforcloud_login_success".
     */
    public static final String AIPROFORCLOUD_SYMBOL = "aiproforcloud_";
    public static final String LOGIN_SUCCESS = AIPROFORCLOUD_SYMBOL + "login_success";
    public static final String LOGOUT_SUCCESS = AIPROFORCLOUD_SYMBOL + "logout_success";
    public static final String LOGOUT_TIMEOUT = AIPROFORCLOUD_SYMBOL + "logout_timeout";
    public static final String BROADCAST_REMOVE_PRODUCT = AIPROFORCLOUD_SYMBOL + "remove_product";
    public static final String BROADCAST_ADD_PRODUCT = AIPROFORCLOUD_SYMBOL + "add_product";
     public static final String GET_RESOURCE_RECORD = AIPROFORCLOUD_SYMBOL + "get_resource_record";
    /** 设备数量更新 */
    public static final String DEVICE_NUMBER_UPDATE = AIPROFORCLOUD_SYMBOL + "device_number_update";
    /** 获取资源列表失败*/
    public static final String GET_RESOURCE_RECORD_FAILURE = AIPROFORCLOUD_SYMBOL + "get_resource_record_failure";
    /** 当前设备发生改变 */
    public static final String CURRENT_DEVICE_CHANGED = AIPROFORCLOUD_SYMBOL + "current_device_change";;
    /**
     * Paired actions for the service link coming up and going down; receivers listening for one do
     * not receive the other.
     */
    public static final String REMOTE_SERVICE_LINKED = AIPROFORCLOUD_SYMBOL + "remote_service_linked";
    public static final String REMOTE_SERVICE_BREAK = AIPROFORCLOUD_SYMBOL + "remote_service_break";
	public static final String REMOTE_LOGIN = AIPROFORCLOUD_SYMBOL + "remote_login";
    public static final String REMOTE_LOGOUT = AIPROFORCLOUD_SYMBOL + "remote_logout";
    public static final String REMOTE_GPS_OPEN = AIPROFORCLOUD_SYMBOL + "remote_gps_open";
	public static final String REMOTE_GPS_CLOSE = AIPROFORCLOUD_SYMBOL + "remote_gps_close";
	/**
	 * Has no prefix, so the action is exactly "current_device_state_changed", unlike
	 * CURRENT_DEVICE_CHANGED above, which resolves to "aiproforcloud_current_device_change".
	 */
	public static final String CURRENT_DEVICE_STATE_CHANGED = "current_device_state_changed";
	/** 获取行车记录 */
	public static final String GET_DRIVING_RECORD = AIPROFORCLOUD_SYMBOL + "get_driving_record";
	/**
	 * A separate action from GET_DRIVING_RECORD ("aiproforcloud_get_all_driving_record" versus
	 * "aiproforcloud_get_driving_record"), so each needs its own intent filter entry.
	 */
	public static final String GET_ALL_DRIVING_RECORD = AIPROFORCLOUD_SYMBOL + "get_all_driving_record";

    /** 该手机账户在线设备列表 */
	public static final String GET_REMOTE_DEVIECE_LIST = AIPROFORCLOUD_SYMBOL + "get_remote_device_list";
    /** 获取一个产品的信息 */
    public static final String BROADCAST_GET_PRODUCT_COMPLETELY =AIPROFORCLOUD_SYMBOL + "get_product_completely" ;
    /** 获取产品之后存储的Thumb */
    public static final String THUMB = "thumb";
    /** 数据更新 id */
    public static final int Upload_Handler_What = 98;
    /** 开启网络模块 */
    public static final int  START_NETWORK = 1; 
	/** 上传到云端 */
	public static final int UPLOAD_TO_CLOUD = 3;
	
	/**服务启动网络失败*/
	public static final String REMOTE_STARTNETWORK_FAIL = AIPROFORCLOUD_SYMBOL + "remote_network_fail";
    
	/**云端实时传来的地图图片*/
	public static final String REMOTE_LIVE_MAP_PIC = AIPROFORCLOUD_SYMBOL + "remote_live_map_pic"; 
	/**云端传来的Head***/
	public static final String Head_Image_key = "head_image";
	/** 当前账户在别处登录的广播 */
	public static final String REPEAT_LOGIN = "repeat_login";
	
	/**
	 * Because this is a constant false, any code guarded by it never runs. Turning it on requires
	 * recompiling every class that reads it, since the value is inlined.
	 */
	public static final boolean DEBUG = false;


}
