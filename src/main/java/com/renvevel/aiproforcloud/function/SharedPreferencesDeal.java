package com.renvevel.aiproforcloud.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one SharedPreferences file. setKeyValue and removeKey write at once;
 * the Transaction calls gather changes between beginSetTransaction and endSetTransaction and write
 * them together.
 */
public class SharedPreferencesDeal {
	
	public static final String PREFERENCES_NAME = "aiproforcloud_preferences";
	
	static SharedPreferencesDeal mInstance = null;
	
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mTransactionEditor = null;
	
	private SharedPreferencesDeal(Context context) {
		mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public static synchronized SharedPreferencesDeal getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPreferencesDeal(context);
		}
		return mInstance;
	}
	
	public void setKeyValue(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
	public void setKeyValue(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public void setKeyValue(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}
	
	public void setKeyValue(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}
	
	public String getKeyValue(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}
	
	public boolean getKeyValue(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}
	
	public int getKeyValue(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}
	
	public long getKeyValue(String key, long defValue) {
		return mSharedPreferences.getLong(key, defValue);
	}
	
	public void removeKey(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}
	
	public synchronized void beginSetTransaction() {
		mTransactionEditor = mSharedPreferences.edit();
	}
	
	public synchronized void setKeyValueTransaction(String key, String value) {
		mTransactionEditor.putString(key, value);
	}
	
	public synchronized void setKeyValueTransaction(String key, boolean value) {
		mTransactionEditor.putBoolean(key, value);
	}
	
	public synchronized void setKeyValueTransaction(String key, int value) {
		mTransactionEditor.putInt(key, value);
	}
	
	public synchronized void setKeyValueTransaction(String key, long value) {
		mTransactionEditor.putLong(key, value);
	}
	
	public synchronized void removeKeyTransaction(String key) {
		mTransactionEditor.remove(key);
	}
	
	public synchronized void endSetTransaction() {
		mTransactionEditor.commit();
		mTransactionEditor = null;
	}
}
