/*
 * Wraps SharedPreferencesDeal in typed accessors for login data, the session id, flags, a default
 * product number, a device list and the account profile, each under a fixed string key.
 * getInstance returns the one shared instance from a holder class. Record, get and clear methods
 * for the same data must use identical key strings, so a key renamed in one must be renamed in
 * all. Multi-key writes and removals are grouped between beginSetTransaction and
 * endSetTransaction, and the Transaction-suffixed calls are used only inside such a pair.
 */
package com.renvevel.aiproforcloud.function;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;

import java.util.ArrayList;

public class SharedPreferenceManager {
	
	/**
	 * Used as the default device count, so a missing device list reads back as empty.
	 */
	public final static int INT_INVALID = -1;
	public final static String TAG = "Aipro-SharedPreferenceManager";
	
	public void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	static SharedPreferenceManager mInstance = null;
	
	SharedPreferencesDeal mSharedPreferencesDeal = null;
	/**
	 * The instance is created when getInstance first touches this nested class. The JVM
	 * initialises a class once, so concurrent first calls share one instance.
	 */
	public static class SharedPreferenceManagerProduce{
		public static SharedPreferenceManager instance = new SharedPreferenceManager();
	}
	public static SharedPreferenceManager getInstance(){
		return SharedPreferenceManagerProduce.instance;
	}
	
	public SharedPreferenceManager()
	{
		// Construction calls Application.getInstance(), so the application object must exist
		// before the first getInstance call.
		mSharedPreferencesDeal = SharedPreferencesDeal.getInstance(Application.getInstance());
	}
	
	/**
	 * Stored under user_name and user_password. Both getters below return null until these are
	 * recorded.
	 */
	public void recordLoginInfo(String strUserName, String strUserPassword){
		mSharedPreferencesDeal.setKeyValue("user_name", strUserName);
		mSharedPreferencesDeal.setKeyValue("user_password", strUserPassword);
	}
	
	public String getLoginUserName(){
		return mSharedPreferencesDeal.getKeyValue("user_name", null);
	}
	
	public String getLoginUserPassword(){
		return mSharedPreferencesDeal.getKeyValue("user_password", null);
	}
	
	public void recordLoginState(boolean bLoginState){
		mSharedPreferencesDeal.setKeyValue("login_state", bLoginState);
	}
	
	public boolean getLoginState(){
		return mSharedPreferencesDeal.getKeyValue("login_state", false);
	}
	
	public void SetSessionId(String sessionId){
		mSharedPreferencesDeal.setKeyValue("SESSIONID", sessionId);
	}
	
	public String getSessionId(){
		return mSharedPreferencesDeal.getKeyValue("SESSIONID", "");
	}
	
	/**
	 * Stored as an int, and getHandLogout reads 0 when it was never set.
	 */
	public void setHandLogout(int value){
		mSharedPreferencesDeal.setKeyValue("HandLogout", value);
	}
	
	public int getHandLogout(){
		return mSharedPreferencesDeal.getKeyValue("HandLogout", 0);
	}
	
	public void recordLoginTime(long time){
		mSharedPreferencesDeal.setKeyValue("login_time", time);
	}
	
	/**
	 * The argument is returned when no login time is stored. For example, GetLoginTime(0) returns
	 * 0 before any recordLoginTime call.
	 */
	public long GetLoginTime(long time){
		return mSharedPreferencesDeal.getKeyValue("login_time", time);
	}
	
	public void RecordUserSaveMainKey(String strSaveMainKey){
		mSharedPreferencesDeal.setKeyValue("save_main_key", strSaveMainKey);
	}
	
	public void recordDefaultPlayProductNumber(String num){
		mSharedPreferencesDeal.setKeyValue("userinfo_defaultplayproductnumber", num);
	}
	
	/**
	 * Returns null both before a number is recorded and after clearDefaultPlayProductNumber.
	 */
	public String getDefaultPlayProductNumber2(){
		return mSharedPreferencesDeal.getKeyValue("userinfo_defaultplayproductnumber", null);
	}
	
	public void clearDefaultPlayProductNumber(){
		mSharedPreferencesDeal.removeKey("userinfo_defaultplayproductnumber");
	}
	
	/**
	 * Stores each entry under userinfo_deviceinfo plus its index, then the count. For example,
	 * ["a","b"] becomes deviceinfo0=a, deviceinfo1=b and devicenum=2. The old list is cleared
	 * before the size check, so a list of 11 throws and leaves no stored list. A null argument
	 * fails at size(), also after the clear.
	 */
	public void RecordUserDeviceList(ArrayList<String> strDeviceList)throws Exception{
		clearUserDeviceList();
		if(strDeviceList.size() > 10){
			throw new Exception(Application.getInstance().getAppString(R.string.exception_arraytoolarge));
		}
		int i = 0;
		mSharedPreferencesDeal.beginSetTransaction();
		for(String deviceInfo : strDeviceList){
			mSharedPreferencesDeal.setKeyValueTransaction("userinfo_deviceinfo"+i, deviceInfo);
			i++;
		}
		// the count is what getUserDeviceList reads back
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_devicenum", i);
		mSharedPreferencesDeal.endSetTransaction();
	}
	
	public ArrayList<String> getUserDeviceList(){
		ArrayList<String> strDeviceList = new ArrayList<String>();
		// A missing count gives INT_INVALID, so the loop runs zero times and the list is empty. A
		// missing entry within the count is added as null.
		int devicenum = mSharedPreferencesDeal.getKeyValue("userinfo_devicenum", INT_INVALID);
		for(int i=0; i<devicenum; i++){
			strDeviceList.add(mSharedPreferencesDeal.getKeyValue("userinfo_deviceinfo"+i, null));
		}
		return strDeviceList;
	}
	
	public void clearUserDeviceList(){
		mSharedPreferencesDeal.beginSetTransaction();
		// Slots 0 to 9 are always removed, whatever the stored count. This covers every slot
		// RecordUserDeviceList can write under its 10-entry cap.
		for(int i=0; i<10; i++){
			mSharedPreferencesDeal.removeKeyTransaction("userinfo_deviceinfo"+i);
		}
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_devicenum");
		mSharedPreferencesDeal.endSetTransaction();
	}
	
	/**
	 * Writes 17 keys in one batch. accountInfo.getCapacity() must not be null, or the call throws
	 * after the batch has begun.
	 */
	public void RecordUserInfo(AccountInfo accountInfo){
		mSharedPreferencesDeal.beginSetTransaction();
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_region", accountInfo.getRegion());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_gender", accountInfo.getGender());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_version", accountInfo.getVersion());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_username", accountInfo.getName());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_useraccount", accountInfo.getUserAccount());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_userid", accountInfo.getId());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_userpassword", accountInfo.getUserPassword());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_usercreatedate", accountInfo.getCreateDate());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_useremail", accountInfo.getEmail());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_description", accountInfo.getDescription());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_telePhone", accountInfo.getTelePhone());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_createOwner", accountInfo.getCreateOwner());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_lastModifyTime", accountInfo.getLastModifyTime());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_salt", accountInfo.getSalt());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_disabled", accountInfo.getDisabled());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_total_capacity", accountInfo.getCapacity().getTotalCapacity());
		mSharedPreferencesDeal.setKeyValueTransaction("userinfo_used_capacity", accountInfo.getCapacity().getUsedCapacity());
		mSharedPreferencesDeal.endSetTransaction();
	}
	
	/**
	 * Reads back 12 of the 17 keys written by RecordUserInfo. Telephone, createOwner,
	 * lastModifyTime, salt and disabled are not set on the returned object. Missing values come
	 * back as -1 for version and id, 0 for gender and both capacities, and null for the strings.
	 */
	public AccountInfo getUserInfo(){
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.setVersion(mSharedPreferencesDeal.getKeyValue("userinfo_version", -1));
		accountInfo.setName(mSharedPreferencesDeal.getKeyValue("userinfo_username", null));
		accountInfo.setUserAccount(mSharedPreferencesDeal.getKeyValue("userinfo_useraccount", null));
		// The default is -1L rather than -1, so the long overload of getKeyValue is chosen for the
		// id.
		accountInfo.setId(mSharedPreferencesDeal.getKeyValue("userinfo_userid", -1L));
		accountInfo.setUserPassword(mSharedPreferencesDeal.getKeyValue("userinfo_userpassword", null));
		accountInfo.setCreateDate(mSharedPreferencesDeal.getKeyValue("userinfo_usercreatedate", null));
		accountInfo.setEmail(mSharedPreferencesDeal.getKeyValue("userinfo_useremail", null));
		accountInfo.setDescription(mSharedPreferencesDeal.getKeyValue("userinfo_description", null));
		accountInfo.setRegion(mSharedPreferencesDeal.getKeyValue("userinfo_region", null));
		accountInfo.setGender(mSharedPreferencesDeal.getKeyValue("userinfo_gender", 0));
		long totalCapacity = mSharedPreferencesDeal.getKeyValue("userinfo_total_capacity", 0L);
		long usedCapacity = mSharedPreferencesDeal.getKeyValue("userinfo_used_capacity", 0L);
		AccountInfo.Capacity capacity = new AccountInfo.Capacity();
		capacity.setTotalCapacity(totalCapacity);
		capacity.setUsedCapacity(usedCapacity);
		accountInfo.setCapacity(capacity);
		return accountInfo;
	}
	
	/**
	 * Removes the same 17 keys RecordUserInfo writes. A new profile key must be added to
	 * RecordUserInfo, this method and, if read, getUserInfo.
	 */
	public void clearUserInfo(){
		mSharedPreferencesDeal.beginSetTransaction();
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_region");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_gender");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_version");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_username");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_useraccount");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_userid");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_userpassword");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_usercreatedate");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_useremail");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_description");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_telePhone");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_createOwner");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_lastModifyTime");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_salt");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_disabled");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_total_capacity");
		mSharedPreferencesDeal.removeKeyTransaction("userinfo_used_capacity");
		mSharedPreferencesDeal.endSetTransaction();
	}
	
	/**
	 * save_main_key is kept apart from the profile keys, so clearUserInfo leaves it in place.
	 */
	public void clearUserSaveMainKey(){
		mSharedPreferencesDeal.removeKey("save_main_key");
	}
	
	public String getUserSaveMainKey(){
		return mSharedPreferencesDeal.getKeyValue("save_main_key", null);
	}
}
