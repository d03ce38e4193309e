/*
 * Shows the logged-in user's alarm records as a paged list with pull-down refresh, pull-up paging,
 * a multi-select delete mode and a per-row delete button. Every request goes out through
 * HttpRequestHandle and each result comes back as an EventBus event, which the two
 * onEventMainThread overloads apply on the main thread. mDatas is the one list shared by the
 * activity and its adapter, so each change to it is followed by notifyDataSetChanged. mPageCount
 * tracks the last page requested, mSelected switches rows between opening the detail screen and
 * toggling a check, and mCheckedLists holds the checked row positions.
 */
package com.renvevel.aiproforcloud.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.event.AlarmRecordDeleteEvent;
import com.renvevel.aiproforcloud.event.AlarmRecordEvent;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.jsonobject.AlarmRecordData;
import com.renvevel.aiproforcloud.jsonobject.DeviceAlarmRecordDTO;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers on EventBus in initMember and unregisters in onDestroy, so load and delete results
 * reach it only while it exists.
 */
public class AlarmRecordActivity extends BaseActivity {

    private ImageButton mBackIbtn, mDeleteIbtn;
    private RelativeLayout mDeleteRly;
    private TextView mTitleTv;
    private Button mSelectBtn;
    private PullToRefreshListView mAlarmRecordLv;
    /**
     * Passed to the adapter as the same instance, so the adapter sees every add, clear and remove
     * made here.
     */
    private ArrayList<AlarmRecordData> mDatas;
    /**
     * Holds list positions, not record ids; the delete button turns them into ids only at click
     * time.
     */
    private ArrayList<Integer> mCheckedLists;
    private AlarmRecordAdapter mAdapter;
    private long mUserId;
    /**
     * Starts at 0 so that the first getAlarmRecord call asks for page 1.
     */
    private int mPageCount;
    private boolean mSelected;

    private static final int PAGE_SIZE = 20;
    /**
     * Extra keys also read by AlarmRecordDetailActivity to rebuild the chosen record and its
     * position.
     */
    public static final String ALARM_DETAIL = "alarm_detail";
    public static final String ALARM_INDEX = "alarm_index";

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alarm_record;
    }

    @Override
    protected void initMember() {
        // Registration comes before the first request below, so the reply event has a receiver.
        EventBus.getDefault().register(this);
        mDatas = new ArrayList<>();
        mAdapter = new AlarmRecordAdapter(this, mDatas);
        mUserId = UserInfoRecord.getInstance().getLoginUserId();
        mPageCount = 0;
        mCheckedLists = new ArrayList<>();
        mSelected = false;

        // First load; mPageCount goes from 0 to 1.
        getAlarmRecord();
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
        mAlarmRecordLv = (PullToRefreshListView) findViewById(R.id.lv_alarm_record);
        mDeleteIbtn = (ImageButton) findViewById(R.id.ibtn_delete_delete);
        mDeleteRly = (RelativeLayout) findViewById(R.id.rly_delete_container);
    }

    @Override
    protected void initWidget() {
        setWidgetInfo();
        setWidgetListener();
    }

    @Override
    protected void initOther() {
        super.initOther();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Page 1 replaces the list and later pages append to it. On failure the counter steps back so
     * the next pull-up asks for the same page again; for example, if page 3 fails, mPageCount
     * drops to 2 and the next pull-up requests 3.
     */
    public void onEventMainThread(AlarmRecordEvent event) {
        boolean success = event.ismSuccess();
        if (success) {
            if (mPageCount == 1) {
                mDatas.clear();
            }
            mDatas.addAll(event.getmDatas());
            mAdapter.notifyDataSetChanged();
        } else {
            mPageCount--;
        }

        // Runs on success and on failure, so the refresh indicator never stays spinning.
        mAlarmRecordLv.onRefreshComplete();
    }

    /**
     * For each deleted id, removes the first record with that id; the break ends the inner scan
     * once it matches. Afterwards selection mode is left, because the stored positions no longer
     * match the shortened list.
     */
    public void onEventMainThread(AlarmRecordDeleteEvent event) {
        ArrayList<String> lists = event.getmLists();
        for (String recordId : lists) {
            Iterator<AlarmRecordData> iterator = mDatas.iterator();
            while (iterator.hasNext()) {
                AlarmRecordData data = iterator.next();
                if (data.getRecordId().equals(recordId)) {
                    iterator.remove();
                    break;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        mDeleteRly.setVisibility(View.GONE);
        mCheckedLists.clear();
        mSelected = false;
        mSelectBtn.setText(R.string.common_navigation_multiSelectPicture);
    }

    private void setWidgetInfo() {
        mAlarmRecordLv.setAdapter(mAdapter);
        // BOTH enables pull-down refresh and pull-up paging, which map to the two callbacks below.
        mAlarmRecordLv.setMode(PullToRefreshBase.Mode.BOTH);
        mTitleTv.setText(R.string.activity_alarm_record_title);
    }

    private void setWidgetListener() {
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAlarmRecordLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the selection before reloading, since the checked positions would point
                // at different rows once page 1 replaces the list.
                mSelected = false;
                mCheckedLists.clear();
                mSelectBtn.setText(R.string.common_navigation_multiSelectPicture);
                mDeleteRly.setVisibility(View.GONE);

                //得到最新的数据
                mPageCount = 1;
                // Sets the page to 1 directly rather than incrementing, so the result handler
                // clears the old rows.
                HttpRequestHandle.getAlarmRecord(mUserId, mPageCount, PAGE_SIZE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last one requested.
                getAlarmRecord();
            }
        });

        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning selection off also clears the checks and hides the delete bar; the
                // refresh then redraws every row so the checkboxes appear or disappear.
                mSelected = !mSelected;
                if (mSelected) {
                    mSelectBtn.setText(R.string.common_cancel);
                } else {
                    mSelectBtn.setText(R.string.common_navigation_multiSelectPicture);
                    mCheckedLists.clear();
                    mDeleteRly.setVisibility(View.GONE);
                }

                mAdapter.notifyDataSetChanged();
            }
        });

        mDeleteIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps each checked position to its record id; the list is cleared only when the
                // delete event arrives.
                ArrayList<String> lists = new ArrayList<>();

                for (Integer i : mCheckedLists) {
                    AlarmRecordData data = mDatas.get(i);
                    String recordId = data.getRecordId();
                    lists.add(recordId);
                }

                HttpRequestHandle.deleteAlarmRecord(lists);
            }
        });
    }

    /**
     * 得到告警消息
     */
    private void getAlarmRecord() {
        // Increments before sending, so the request carries the new page number.
        mPageCount++;
        HttpRequestHandle.getAlarmRecord(mUserId, mPageCount, PAGE_SIZE);
    }

    /**
     * Renders mDatas and reads the activity's mSelected and mCheckedLists to decide each row's
     * checkbox state.
     */
    private class AlarmRecordAdapter extends BaseAdapter {
        private ArrayList<AlarmRecordData> datas;
        private Context context;

        public AlarmRecordAdapter(Context context, ArrayList<AlarmRecordData> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int index) {
            return datas.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The row position doubles as the item id.
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final int index = position;
            ViewHolder viewHolder;
            // A recycled view already carries its ViewHolder in its tag, so inflating and looking
            // up views happens only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_alarm_record, null);
                viewHolder = new ViewHolder();
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_alarm_record_checked);
                viewHolder.containerRly = (RelativeLayout) convertView.findViewById(R.id.rly_alarm_record_container);
                viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_alarm_record_date);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_alarm_record_content);
                viewHolder.deleteRly = (RelativeLayout) convertView.findViewById(R.id.rly_alarm_record_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (mSelected) {
                viewHolder.cb.setVisibility(View.VISIBLE);
                // The checkbox only shows state; taps are handled by the row container so the
                // check and mCheckedLists change together.
                viewHolder.cb.setClickable(false);
                // Autoboxing makes contains compare by Integer value, for example position 4
                // against a stored 4.
                if (mCheckedLists.contains(index)) {
                    viewHolder.cb.setChecked(true);
                } else {
                    viewHolder.cb.setChecked(false);
                }
            } else {
                viewHolder.cb.setVisibility(View.GONE);
            }

            final AlarmRecordData data = datas.get(position);
            DeviceAlarmRecordDTO dto = data.getDeviceAlarmRecordDTO();
            // The alarm time is stored as a string and parsed to a long; Long.valueOf throws
            // NumberFormatException if it is not numeric.
            viewHolder.dateTv.setText(TimeTag.dateFomart(Long.valueOf(dto.getAlarmTime())));
            viewHolder.contentTv.setText(dto.getAlarmContent());
            // The final copy lets the anonymous listener reach this holder, because viewHolder is
            // assigned in two branches.
            final ViewHolder viewHolder1 = viewHolder;
            // Listeners are set again on every bind so a recycled row acts on its current position
            // and record.
            viewHolder.containerRly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelected) {
                        Intent intent = new Intent(AlarmRecordActivity.this, AlarmRecordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(ALARM_DETAIL, data);
                        bundle.putInt(ALARM_INDEX, index);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        if (mCheckedLists.contains(index)) {
                            // Removes by value; remove(int) would instead drop whatever sits at
                            // that position in mCheckedLists.
                            mCheckedLists.remove(Integer.valueOf(index));
                            viewHolder1.cb.setChecked(false);
                        } else {
                            mCheckedLists.add(index);
                            viewHolder1.cb.setChecked(true);
                        }

                        // The delete bar is shown only while at least one row is checked.
                        if (mCheckedLists.size() > 0) {
                            mDeleteRly.setVisibility(View.VISIBLE);
                        } else {
                            mDeleteRly.setVisibility(View.GONE);
                        }
                    }
                }
            });

            viewHolder.deleteRly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The per-row delete works only outside selection mode and sends a one-item id
                    // list.
                    if (!mSelected) {
                        String recordId = data.getRecordId();
                        ArrayList<String> lists = new ArrayList<>();
                        lists.add(recordId);
                        HttpRequestHandle.deleteAlarmRecord(lists);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox cb;
            RelativeLayout containerRly, deleteRly;
            TextView dateTv, contentTv;
        }
    }
}
