/*
 * Shows one driving record as a summary plus a speed line chart. Both initWidget and initData read
 * the current driving record from the UserInfoRecord singleton; initData also reads its GPS sample
 * list. initWidget appends formatted figures to the summary text views. initOther sets up the
 * chart before loading data. If there is no record or no samples, initData shows a toast and
 * closes the activity instead.
 */
package com.renvevel.aiproforcloud.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.function.TimeTag;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.Collections;

public class ChartDisplayAct extends BaseActivity implements OnChartGestureListener,
        OnChartValueSelectedListener, TopFunctionBarInterface {

    TextView tv_DrivingTime,tv_Distance,tv_MaxSpeed,tv_AverageSpeed,tv_Name;
    TopFunctionBar topFunctionBar;
    private LineChart mChart;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_chart_display;
    }

    @Override
    public void findWidget() {
        topFunctionBar = (TopFunctionBar)findViewById(R.id.act_codescan_topfunctionbar);
        mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
        tv_Name = (TextView)findViewById(R.id.act_chart_display_name);
        tv_DrivingTime = (TextView)findViewById(R.id.act_chart_display_drivingtime);
        tv_Distance = (TextView)findViewById(R.id.act_chart_display_distance);
        tv_MaxSpeed = (TextView)findViewById(R.id.act_chart_display_maxspeed);
        tv_AverageSpeed = (TextView)findViewById(R.id.act_chart_display_averagespeed);

    }

    @Override
    public void initWidget() {
        // A null record leaves the summary views as they are, but the top bar listener is still
        // registered below.
        DrivingRecordInfo drivingRecordInfo = UserInfoRecord.getInstance().getCurrentDrivingRecordInfo();
        if (drivingRecordInfo != null) {
            tv_Name.setText(tv_Name.getText() +
                    TimeTag.dateFomart(drivingRecordInfo.getDeviceDrivingRecord().getStartTime(),"yyyy-MM-dd E"));
            // Duration is end minus start time, passed to TimeTag.timeFormat; each value is
            // appended to the text the view already holds.
            tv_DrivingTime.setText(tv_DrivingTime.getText() +
                    TimeTag.timeFormat(drivingRecordInfo.getDeviceDrivingRecord().getEndTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime()));
            // Mileage is divided by 1000.0 before formatting, e.g. 12345 becomes 12.345, and the
            // distance unit string is appended.
            tv_Distance.setText(tv_Distance.getText() +
                    UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getMileage() / 1000.0) + Application.getInstance().getAppString(R.string.distance_unit));
            tv_MaxSpeed.setText(tv_MaxSpeed.getText() +
                    UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getMaxSpeed()) + Application.getInstance().getAppString(R.string.speed_unit));
            tv_AverageSpeed.setText(tv_AverageSpeed.getText() +
                    UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getAverageSpeed()) + Application.getInstance().getAppString(R.string.speed_unit));
            Logd("150326 -- time = " + (drivingRecordInfo.getDeviceDrivingRecord().getEndTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime()));
        }
        topFunctionBar.setResponse(this);

    }

    @Override
    protected void initOther() {
        // Chart listeners, gestures and axis settings are applied before initData sets the data,
        // and super.initOther runs last.
        initChart();
        initData();
        super.initOther();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Callbacks when the chart is long-pressed.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    /**
     * Callbacks when the chart is double-tapped.
     */
    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    /**
     * Callbacks when the chart is single-tapped.
     */
    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }


    /**
     * Callbacks then a fling gesture is made on the chart.
     */
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    public void initChart()
    {
        // The chart is looked up again here, so initChart does not depend on findWidget having
        // stored it.
        mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        // text shown when there is no data
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable value highlighting
        mChart.setHighlightEnabled(true);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);

        // force pinch zoom along both axis
        mChart.setPinchZoom(true);
        // Highlighting of values stays enabled while the highlight indicator lines are switched
        // off.
        mChart.setHighlightIndicatorEnabled(false);


        // animate calls invalidate()...
        mChart.animateX(1000);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setAvoidFirstLastClipping(true);
    }
    public void initData()
    {
        int SECONDTOMILLISECOND = 1000;
        DrivingRecordInfo drivingRecordInfo = UserInfoRecord.getInstance().getCurrentDrivingRecordInfo();
        ArrayList<DeviceGPSData> deviceGPSDataList = UserInfoRecord.getInstance().getDeviceGPSDataList();
        Logd("150325 -- initData -- deviceGPSDataList.size() = " + deviceGPSDataList.size());
        // An empty sample list, or no current record, ends here with a toast and finish(), so
        // get(0) below never runs on an empty list.
        if (drivingRecordInfo == null || deviceGPSDataList.size() == 0) {
            Application.showToast(R.string.speed_not_data);
            finish();
            return;
        }

        // Sorts in place by DeviceGPSData's own ordering, which changes the shared list held by
        // UserInfoRecord; the first and last elements read below come from this sorted order.
        Collections.sort(deviceGPSDataList);

        // The cast to int applies to the millisecond difference before dividing by 1000, giving
        // the record's length in whole seconds.
        int count = (int)(drivingRecordInfo.getDeviceDrivingRecord().getEndTime() -
                drivingRecordInfo.getDeviceDrivingRecord().getStartTime() ) / SECONDTOMILLISECOND;
        int maxSpeed = (int) drivingRecordInfo.getDeviceDrivingRecord().getMaxSpeed();
        int range;

        // range rounds maxSpeed up to a multiple of ten and then adds ten, e.g. 80 gives 90 and 87
        // gives 10 - 7 + 87 + 10 = 100.
        if ((maxSpeed % 10) == 0) {
            range = maxSpeed + 10;
        } else {
            range = (10 - maxSpeed % 10 + maxSpeed + 10);
        }
        Log.d("Chart", "150325 -- count = " + count + " maxSpeed = " + maxSpeed + " range = " + range);
        //点X轴坐标
        ArrayList<String> xVals = new ArrayList<String>();
        //点Y轴坐标
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        int dataCount = deviceGPSDataList.size();
        float val = 0;
        int index;
        // startTime is the first sorted sample's time and is the origin for the minute labels on
        // the X axis.
        long startTime = deviceGPSDataList.get(0).getTime();
        long lastTime = deviceGPSDataList.get(dataCount -1).getTime();
        int minutesAxis = 0;
        // Each sample yields exactly one Y entry and one X label, so both lists end up with
        // dataCount items in matching order.
        for (int i = 0; i < dataCount; i ++) {
            DeviceGPSData deviceGPSDataNext =null;
            DeviceGPSData deviceGPSData = deviceGPSDataList.get(i);
            if (i != dataCount -1) {
                deviceGPSDataNext = deviceGPSDataList.get(i +1);
            }
            val = deviceGPSData.getSpeed();  //设置Y轴坐标
            // index counts whole seconds from the record's start time, not from the first sample's
            // time.
            index = (int) (deviceGPSData.getTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime()) / SECONDTOMILLISECOND;
            Log.d("Chart", "150325 -- yVals val = " + deviceGPSData.getSpeed() + " val = " + val + " index = " + index);
            // The X position is the sample's index i, not its timestamp, so points are evenly
            // spaced even when the gaps between samples vary.
            yVals.add(new Entry(val, i));
            // Long division happens before Math.floor, and adding 1 labels the first minute as
            // "1"; e.g. a sample 150000 ms after the first gives 150000 / 60000 = 2, then 3.
            // Samples within the same minute share a label.
            minutesAxis = (int)Math.floor((deviceGPSData.getTime() - startTime) / (1000 * 60)) +1;
            xVals.add(String.valueOf(minutesAxis)); //设置X轴坐标

            if (i == dataCount -1) {
                Logd("lasttime :" + deviceGPSDataList.get(i).getTime());
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "行驶曲线图");
        // Cubic drawing with intensity 0.2 smooths the line between speed points.
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setColor(Color.BLUE);
        set1.setCircleColor(Color.BLUE);

        set1.setLineWidth(1f);
        set1.setCircleSize(1f);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLUE);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        mChart.setData(data);
    }
    /******************************************
     *
     * 本类的控件监听
     *
     *******************************************/

    @Override
    public void onClickBack() {
        // Back on the top bar closes the chart screen.
        finish();
    }

    @Override
    public void onClickTextBtn() {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickMore(boolean bState) {

    }
}
