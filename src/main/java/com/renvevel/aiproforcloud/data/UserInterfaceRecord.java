/*
 * Keeps one shared instance that remembers which user screen was last recorded, login or user
 * info, and compares it with the login state from UserInfoRecord. The instance is created when
 * getInstance first touches the nested holder class.
 */
package com.renvevel.aiproforcloud.data;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

/**
 * 保存用户在哪种界面来设定控制流程
 * 登录界面 或者用户信息界面
 *
 */
public class UserInterfaceRecord {
	/** 登录界面 */
	public static final int USER_LOGIN = 0;
	/** 用户信息界面 */
	public static final int USER_INFO = 1;
	
	
	private UserInterfaceRecord(){
		
	}
	public static UserInterfaceRecord getInstance(){
		return UserInterfaceRecordProduce.instance;
	}
    /** 记录的界面是否与当前登录状态相符  */
	public boolean isCorrectInterface(){
		boolean isLogin = UserInfoRecord.getInstance().getLoginState();
		// A logged-in state matches only USER_INFO, and a logged-out state matches only
		// USER_LOGIN. Any other recorded value, for example 5, always returns false.
		if(isLogin&&userInterface == USER_INFO){
			return true;
		}
		if(!isLogin&&userInterface == USER_LOGIN){
			return true;
		}
		return false;
	}
	
	public  void recordInterface(int loginOrUserInfo){
		userInterface = loginOrUserInfo;
	}
	/** 返回那种界面  */
	public int getUserInterface(){
		// Derived only from the current login state; the recorded value plays no part here.
		boolean isLogin = UserInfoRecord.getInstance().getLoginState();
		if(isLogin){
			return USER_INFO;
		}
		else{
			return USER_LOGIN;
		}
	}
	
	/**
	 * Starts at 0, which equals USER_LOGIN, until recordInterface is called.
	 */
	private  int userInterface;
	
	public static class  UserInterfaceRecordProduce{
		public static  UserInterfaceRecord instance = new UserInterfaceRecord();
	}
}
