/*
 * Declares a placeholder fragment whose title comes from the app's string resources and whose
 * layout is fragment_file; every setup hook it overrides is left empty.
 */
package com.renvevel.aiproforcloud.fragment;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;

public class FileFragment extends MainFragment {

	public FileFragment() {
		super(Application.getInstance().getAppString(R.string.aipro_title_drivefile));
	}

	@Override
	public void initMember() {
		
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_file;
	}

	@Override
	public void findWidget() {
		
	}

	@Override
	public void initWidget() {
		
	}

	@Override
	public void initOther() {
		
	}

}
