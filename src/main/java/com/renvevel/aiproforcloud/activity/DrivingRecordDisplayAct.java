/*
 * Screen with a top function bar whose back action closes the activity and whose other callbacks
 * do nothing. It builds a wrap-content popup from list_item_popupwindow_devices during initWidget.
 * hidePopupWindow dismisses that popup only if it is currently showing.
 */
package com.renvevel.aiproforcloud.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

public class DrivingRecordDisplayAct extends BaseActivity implements TopFunctionBarInterface{
    private PopupWindow pwMyPopWindow;

    TopFunctionBar topFunctionBar;

    @Override

    public Object getClassInstance(){
        return this;
    }
    @Override

    protected int getContentViewId(){
        return R.layout.act_driving_record_display;
    }
    @Override

    protected void initMember(){
        super.initMember();
    }
    @Override

    protected void findWidget(){
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_driving_record_display_topfunctionbar);
        super.findWidget();
    }
    @Override

    protected void initWidget(){
        // Registers this activity as the bar's callback target. The popup is built before
        // super.initWidget runs.
        topFunctionBar.setResponse(this);
        initPopupWindow();
        super.initWidget();
    }
    @Override

    public void onClickBack(){
        finish();
    }
    @Override

    public void onClickFunctionBtn(){
    }
    @Override

    public void onClickTextBtn(){
    }

    /**
     * Inflates the popup layout with no parent. The popup is given a background drawable from
     * UtilAssist and is made outside-touchable.
     */
    public void initPopupWindow(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.list_item_popupwindow_devices, null);
        new PopupWindowBtnListener();
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度,
        // 第三个参数是PopupWindow的高度
        pwMyPopWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 如果要在在PopupWindow之外点击后退消失，就要像下面代码中这样，在初始化PopupWindow的时候给它设置一个背景颜色，
        // 创建一个实际为空的背景，这样在PopupWindow外点击后退才会消失
        pwMyPopWindow.setBackgroundDrawable(UtilAssist.getDrawable());
        // 设置PopupWindow外可点击
        pwMyPopWindow.setOutsideTouchable(true);
    }

    /**
     * pwMyPopWindow is set only by initPopupWindow, so this must not be called before initWidget
     * has run.
     */
    public void hidePopupWindow(){
        if(pwMyPopWindow.isShowing()){
            pwMyPopWindow.dismiss();
        }
    }
    
    /**
     * Handles popup clicks: the flush button dismisses the popup, and any other id is ignored.
     */
    private class PopupWindowBtnListener implements View.OnClickListener{
        @Override

        public void onClick(View arg0){
            Logd("150121 - onClick - arg0.getId() = " + arg0.getId());
            switch(arg0.getId()){
                case R.id.popupwindows_btn_flush:
                    pwMyPopWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
	@Override
	public void onClickMore(boolean bState) {
		
	}
}
