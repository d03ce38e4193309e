/*
 * Login screen fragment: its title comes from a string resource, it shows the fragment_userlogin
 * layout, and its register button opens RegisterAct.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.RegisterAct;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.MainFragment;

public class UserLoginFragment extends MainFragment {

	Button btn_UserLogin, btn_UserRegister;

	/**
	 * The title is fetched through the Application singleton while the fragment is built, so that
	 * instance must already exist.
	 */
	public UserLoginFragment() {
		super(Application.getInstance().getAppString(R.string.aipro_title_user));
	}

	@Override
	public void initMember() {
	
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_userlogin;
	}

	@Override
	public void findWidget() {
		// Only the register button is looked up here; btn_UserRegister stays null until this runs,
		// so initWidget relies on it having run first.
		btn_UserRegister = (Button) mView.findViewById(R.id.fragment_login_btn_register);
	}

	@Override
	public void initOther() {
	
	}

	@Override
	public void initWidget() {
		btn_UserRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent int_CallRegister = new Intent(getActivity(), RegisterAct.class);
				getActivity().startActivity(int_CallRegister);
			}
		});
	}

}
