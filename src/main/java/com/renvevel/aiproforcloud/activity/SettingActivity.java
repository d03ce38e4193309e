/*
 * Shows the settings screen. A navigation bar hides its select button and closes the activity on
 * back. A container is filled with a new SettingFragment. initWidget configures views that
 * findWidget looks up, so findWidget has to run first.
 */
package com.renvevel.aiproforcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.fragment.SettingFragment;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    private ImageButton mBackIbtn;
    private TextView mTitleTv;
    private Button mSelectBtn;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initMember() {
        super.initMember();
    }

    @Override
    public void initImmerse() {
        super.initImmerse();
    }

    @Override
    protected void findWidget() {
        mBackIbtn = (ImageButton) findViewById(R.id.ibtn_navigation_back);
        mTitleTv = (TextView) findViewById(R.id.tv_navigation_title);
        mSelectBtn = (Button) findViewById(R.id.btn_navigation_select);
    }

    @Override
    protected void initWidget() {
        setWidgetInfo();
        setWidgetListener();
    }

    @Override
    protected void initOther() {
        // replace swaps out whatever the container holds, so it ends up showing just this
        // SettingFragment.
        getFragmentManager().beginTransaction().replace(R
                .id.lly_container, new SettingFragment()).commit();
    }

    private void setWidgetInfo() {
        // GONE also removes the button from layout, so it takes no space in the bar.
        mSelectBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.activity_setting_title);
    }

    private void setWidgetListener() {
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
