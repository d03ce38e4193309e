/*
 * Shows the alert text delivered with a JPush notification, using the same layout as the record
 * detail screen. The extras hold only that text and no record, so the date and delete controls are
 * hidden. The screen still listens for AlarmRecordDeleteEvent and closes when one arrives.
 */
package com.renvevel.aiproforcloud.activity.alarm.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.event.AlarmRecordDeleteEvent;

import de.greenrobot.event.EventBus;

public class AlarmRecordDetailJPushActivity extends BaseActivity {

    private TextView mDateTv, mContentTv;
    private ImageButton mBackIbtn;
    private Button mDeleteBtn;
    private String mContent;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alarm_record_detail;
    }

    @Override
    protected void initMember() {
        // Registered here and unregistered in onDestroy, so a delete event can close this screen.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // EXTRA_ALERT is the JPush key for the notification's alert text.
        mContent = bundle.getString(JPushInterface.EXTRA_ALERT);
    }

    @Override
    public void initImmerse() {
        super.initImmerse();
    }

    @Override
    protected void findWidget() {
        mDateTv = (TextView) findViewById(R.id.tv_alarm_record_date);
        mContentTv = (TextView) findViewById(R.id.tv_alarm_record_content);
        mBackIbtn = (ImageButton) findViewById(R.id.ibtn_navigation_back);
        mDeleteBtn = (Button) findViewById(R.id.btn_navigation_select);
    }

    @Override
    protected void initWidget() {
        setWidgetInfo();
        setWidgetListener();
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any delete event closes this screen.
     */
    public void onEventMainThread(AlarmRecordDeleteEvent event) {
        finish();
    }

    private void setWidgetInfo() {
        // With no record id available, there is nothing to delete or date, so both controls are
        // hidden and only the text is shown.
        mDeleteBtn.setVisibility(View.GONE);
        mDateTv.setVisibility(View.GONE);
        mContentTv.setText(mContent);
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
