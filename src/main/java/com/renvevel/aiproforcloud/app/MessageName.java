/*
 * Holds the constants that senders and receivers share: integer message codes, key names for
 * extras and settings, and broadcast action strings. The constants are matched by exact value, int
 * for codes and case-sensitive string for names, so both sides must use the same constant and not
 * retype the literal. Adding a code or action means picking a value that does not clash with one
 * already used by the same receiver.
 */
package com.renvevel.aiproforcloud.app;

public class MessageName {
	/**
	 * These two codes and the Wi-Fi codes below are compared by value only, so a new code handled
	 * by the same receiver must not reuse any of them.
	 */
	public static final int LOAD_START = 1111;
	public static final int LOAD_SUCCESS = 1112;
	/**
	 * Three consecutive codes, 4 through 6, written in hex but compared as plain ints.
	 */
	public static final int WIFI_STATE_CHANGE = 0x04;
	public static final int WIFI_LINK_STATE_CHANGE = 0x05;
	public static final int WIFI_LIST_CHANGE = 0x06;
	/**
	 * Key names, not values: each string only labels an entry in a key/value container, and a
	 * reader must ask with the same key the writer used.
	 */
	public static final String FILE_NAME = "file_name";
	public static final String FILE_TIME = "file_time";
	public static final String KEY_STRING = "key_string";
	public static final String KEY_BOOLEAN = "key_boolean";
	public static final String KEY_INT = "key_int";
	
	////	点击打开图片的信息
	public static final String KEYNAME_PICLOCATION = "PictrueLocation";
	/**
	 * Pairs with KEYNAME_PICLOCATION; the stored strings are spelled exactly as shown, and any
	 * lookup must match them character for character.
	 */
	public static final String KEYNAME_PICINDEX = "PicIndexInList";

	/** Common 设置项的key值 */
	public static final String Common_Set_Download_Auto = "download_by_takePhoto";
	/**
	 * Keys for common settings like the one above; changing a key string makes values saved under
	 * the old key unreachable.
	 */
	public static final String Common_Set_Upload_Auto = "upload_auto";
	/**
	 * Uppercase, unlike most names here, and matching is case-sensitive, so a receiver must use
	 * this constant exactly.
	 */
	public static final String BROADCAST_TAKE_PHOTO_FAILED = "TAKE_PHOTO_FAILTURE";
	//广播名称
	public static final String BROADCAST_START_LINK_DEVICE = "start_link_device";
	/**
	 * Carries an app prefix the other link broadcasts lack, so it cannot be matched by copying
	 * their naming pattern.
	 */
	public static final String BROADCAST_LINK_DEVICE_FAILUE = "aiproforremote_link_device_failue";
	public static final String BROADCAST_WIFI_RESTART = "wifi_restart";
	public static final String BROADCAST_WIFI_OPEN = "wifi_open";
	public static final String BROADCAST_WIFI_CLOSE_STATE = "wifi_close_state";
	/**
	 * Uses the platform's android.net.wifi action form rather than a short app-local name like the
	 * rest of the list.
	 */
	public static final String BROADCAST_WIFI_HOT_STATUS_CHANGE = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	public static final String BROADCAST_ADJUST_TIME_FAILURE = "adjust_time_failure";
	public static final String BROADCAST_ADJUST_TIME_SUCCESS = "adjust_time_success";
	public static final String BROADCAST_FORMAT_FAILURE = "format_failure";
	public static final String BROADCAST_FORMAT_SUCCESS = "format_success";
	public static final String BROADCAST_CHANGEWIFIINFO_SUCCESS = "changewifiinfo_success";
	public static final String BROADCAST_CHANGEWIFIINFO_FAILUE = "changewifiinfo_failue";
	public static final String BROADCAST_BIND_DEVICE = "bind_device";
	/**
	 * Extra keys use a hyphen after "intent", so they differ from INTENT_EXTRA_URL at the end,
	 * which uses an underscore throughout.
	 */
	public static final String INTENT_EXTRA_ALARMNO = "intent-extra_alarmno";
	public static final String INTENT_EXTRA_DEVICEID = "intent-extra_deviceid";
	public static final String INTENT_EXTRA_PLAYURL = "intent-extra_playurl";
	public static final String INTENT_EXTRA_PLAYFILENAME = "intent-extra_playfilename";
	public static final String INTENT_EXTRA_PLAYURL_ALL = "intent-extra_playurl_all";
	public static final String INTENT_EXTRA_VIDEO_IDS = "intent-extra_video_ids";
	public static final String INTENT_EXTRA_ISLIVE = "intent-extra_islive";
	public static final String BROADCAST_DEVICE_STATE_CHANGE = "device_state_change";
	public static final String BROADCAST_DEVICELINK_STATE_CHANGE = "devicelink_state_change";
	/**
	 * Differs from the previous action only by one underscore; an intent sent with one string
	 * never reaches a filter registered for the other.
	 */
	public static final String BROADCAST_DEVICE_LINK_STATE_CHANGE = "device_link_state_change";
	public static final String BROADCAST_COMMANDRECORDTIME = "command_record_time";
	/**
	 * The value's spelling differs from the constant's name, which is one more reason always to
	 * refer to the constant.
	 */
	public static final String BROADCAST_COMMANDSETTINGSUCCESS_STRING = "commnd_setting_success_string";
	public static final String BROADCAST_COMMANDOUTTIME = "command_outtime";
	public static final String BROADCAST_WIFIRESTART_SUCCESS_LINK = "wifirestart_success_link";
	public static final String BROADCAST_WIFIRESTART_END = "wifirestart_end";
	public static final String BROADCAST_WIFIRESTART_OUTTIME = "wifirestart_outtime";
	public static final String BROADCAST_VIEWFINDER_STATE_CHANGE = "viewfinder_state_change";
	public static final String BROADCAST_RECORD_STATECHANGE = "record_statecahange";
	public static final String BROADCAST_SEARCH_COMPLETELY = "search_completely";
	public static final String BROADCAST_FILETRANSFER_COMPLETELY = "filetransfer_completely";
	public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA = "localmedia_addnewmedia";
	public static final String BROADCAST_DOWNLOADING = "file_downloading";
	public static final String BROADCAST_DOWNLOAD_SIZE = "file_download_size";
	public static final String BROADCAST_LINK_DEVICE_SUCCESS = "link_device_success";
	public static final String BROADCAST_SYNCFILE_THUMBNAIL_COMPLETELY = "syncfile_thumbnail_completely";
	public static final String BROADCAST_SYNCFILE_DELETE_COMPLETELY = "syncfile_delete_completely";
	public static final String BROADCAST_LOCALMEDIA_THUMBNAIL_COMPLETELY = "localmedia_thumbnail_completely";
	public static final String BROADCAST_GET_MEDIAINFO_COMPLETELY = "get_mediainfo_completely";
	public static final String BROADCAST_DOWNFILE_COMPLETELY = "downfile_completely";
	public static final String BROADCAST_DOWNFILE_START = "downfile_start";
	public static final String BROADCAST_DOWNFILE_SCHEDULE_UPDATE = "downfile_schedule_update";
	public static final String BROADCAST_THUMBNAIL_COMPLETELY = "thumbnail_completely";
	public static final String BROADCAST_GET_REMOTEMEDIA_FILE_COMPLETELY = "get_remotemedia_file_completely";
	public static final String BROADCAST_DOWNFILELIST_CHANGE = "downfilelist_change";
	public static final String BROADCAST_GET_SYNCFILELIST_COMPLETELY = "get_syncfilelist_completety";
	public static final String BROADCAST_GET_RECORDFILE_SUCCESS = "get_recordfile_success";
	/**
	 * The only extra key written with underscores throughout, so it cannot be derived from the
	 * other INTENT_EXTRA values.
	 */
	public static final String INTENT_EXTRA_URL = "intent_extra_url";
}
