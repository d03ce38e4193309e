package com.renvevel.aiproforcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.modifypassword.view.ModifyPasswordActivity;

/**
 * 设置页面内容：通知（报警推送开关）和安全（修改密码）两组
 */
public class SettingFragment extends PreferenceFragment {

	/** 报警推送开关，值存在默认的 SharedPreferences 中 */
	public static final String KEY_ALARM = "alarm";
	/** 修改密码 */
	public static final String KEY_MODIFY_PASSWORD = "modify_password";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		findPreference(KEY_MODIFY_PASSWORD).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
				return true;
			}
		});
	}
}
