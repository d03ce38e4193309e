/*
 * Shows a single alarm record passed from the list screen as a Parcelable extra and lets the user
 * delete it. Tapping delete only sends the request; the screen closes when an
 * AlarmRecordDeleteEvent arrives. The list screen also listens for that event, so it removes the
 * record from its own list.
 */
package com.renvevel.aiproforcloud.activity.alarm.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.event.AlarmRecordDeleteEvent;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.jsonobject.AlarmRecordData;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AlarmRecordDetailActivity extends BaseActivity {

    private AlarmRecordData mAlarmData;
    private TextView mDateTv, mContentTv;
    private ImageButton mBackIbtn;
    private Button mDeleteBtn;
    private int mIndex;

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
        // Registered here and unregistered in onDestroy, so the delete reply can close this
        // screen.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Keys come from AlarmRecordActivity, which puts the record and its list position into the
        // bundle.
        mAlarmData = bundle.getParcelable(AlarmRecordActivity.ALARM_DETAIL);
        mIndex = bundle.getInt(AlarmRecordActivity.ALARM_INDEX);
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
     * Closes on any delete event, without checking which ids it carries.
     */
    public void onEventMainThread(AlarmRecordDeleteEvent event) {
        finish();
    }

    private void setWidgetInfo() {
        // The navigation select button is relabelled to act as the delete button on this screen.
        mDeleteBtn.setText(R.string.common_navigation_delete);
        // Parses the stored time string to a long before formatting it, as the list rows do.
        mDateTv.setText(TimeTag.dateFomart(Long.valueOf(mAlarmData.getDeviceAlarmRecordDTO().getAlarmTime())));
        mContentTv.setText(mAlarmData.getDeviceAlarmRecordDTO().getAlarmContent());
    }

    private void setWidgetListener() {
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete call takes a list of ids, so the single id is wrapped in a one-item
                // list.
                String recordId = mAlarmData.getRecordId();
                ArrayList<String> lists = new ArrayList<>();
                lists.add(recordId);
                HttpRequestHandle.deleteAlarmRecord(lists);
            }
        });
    }
}
