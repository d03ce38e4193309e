/*
 * Shows the app's About screen, built on BaseActivity's hook methods: getContentViewId supplies
 * the layout, findWidget looks up the top navigation bar, and initWidget registers this activity
 * as that bar's listener. Most other hooks just defer to BaseActivity, and of the bar's callbacks
 * only the back action does anything.
 */
package com.renvevel.aiproforcloud.activity;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

/**
 * 类描述： App 的关于页面
 */
public class AppAboutActivity extends BaseActivity implements TopFunctionBarInterface {

    private TopFunctionBar mNavigationTfb;

    /*********************************
     *
     *本类的重写函数
     *
     ***********************************/
    @Override
    public Object getClassInstance() {
        return this;
    }

    /**
     * 设置布局资源文件
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_app_about;
    }

    /**
     * 初始化成员变量
     */
    @Override
    protected void initMember() {
        super.initMember();
    }

    /**
     * 初始化沉浸式
     */
    @Override
    public void initImmerse() {
        super.initImmerse();
    }

    /**
     * 查找控件
     */
    @Override
    protected void findWidget() {
        // The cast relies on the view with this id being a TopFunctionBar; findWidget must run
        // before initWidget, or setWidgetListener would call on a null field.
        mNavigationTfb = (TopFunctionBar) findViewById(R.id.tfb_navigation);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initWidget() {
        setWidgetListener();
    }

    /**
     * 其他类的初始化放这里
     */
    @Override
    protected void initOther() {
        super.initOther();
    }

    /************************************
     *
     *本类的一般函数
     *
     ************************************/

    /**
     * 设置控件的一些监听器
     */
    private void setWidgetListener() {
        // Passing this routes the bar's back, text-button, function-button and more callbacks to
        // the overrides below.
        mNavigationTfb.setResponse(this);
    }

    /*************************************
     *
     *本类的监听器
     *
     ************************************/

    /**
     * 顶部标题单击返回
     */
    @Override
    public void onClickBack() {
        // Closing the activity is the only response to the bar; the other callbacks are left
        // empty.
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
