/*
 * Shows a screen made of one fragment, placed by MainFragmentManager. The manager is created in
 * initMember and then bound in initWidget to this activity's FragmentManager and container, where
 * it adds fragment 6. The back button closes the activity.
 */
package com.renvevel.aiproforcloud.activity;

import android.view.View;
import android.widget.ImageButton;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.app.MainFragmentManager;
import com.renvevel.aiproforcloud.appinterface.MainFragmentManagerInterface;

public class FocusMessage extends BaseActivity implements MainFragmentManagerInterface
{
    private MainFragmentManager mainFragmentManager;
    private ImageButton mBackImgBtn;
    @Override 
	public Object getClassInstance(){return this;}
    @Override 
    protected int getContentViewId() {return R.layout.act_localres;}
    @Override
    public void setTitle(String title) {}
    
    @Override
    protected void initMember (){ 
    	mainFragmentManager = new MainFragmentManager(this);
    	super.initMember ();
    }
    @Override
    protected void findWidget() {
		this.mBackImgBtn = (ImageButton) findViewById(R.id.imgBtn_focusAct_navigation_back);
    }
    @Override
    protected void initWidget() {
    	mainFragmentManager.SetFragmentManager(this.getFragmentManager(), R.id.act_res_fragment_container);
    	mainFragmentManager.addFragment(6);
    	mBackImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FocusMessage.this.finish();
			}
		});
    }
    @Override
    protected void initOther() { super.initOther(); }

}
