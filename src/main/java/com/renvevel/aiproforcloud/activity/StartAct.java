/*
 * Launch screen whose only decision is the next activity: the main screen when the stored login
 * state is true, otherwise the login screen.
 */
package com.renvevel.aiproforcloud.activity;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseStartAct;
import com.renvevel.aiproforcloud.function.SharedPreferenceManager;

public class StartAct extends BaseStartAct {

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public Class<?> getStartNextActivity() {
		Class<?> classNextAct = null;
		// The flag is read from shared preferences each time this is called.
		if(SharedPreferenceManager.getInstance().getLoginState()){
			classNextAct = MainAct.class;
		} else {
			classNextAct = LoginActivity.class;
		}
		return classNextAct;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_start;
	}

}
