/*
 * Shows a change-password form, validates it locally and sends the new password to the server,
 * then closes itself when a success event arrives over EventBus. The confirm button's click
 * handler runs its checks in a fixed order: the typed original against the stored login password,
 * the new password's length, the confirmation match, and that the new password differs from the
 * old one. Only the first failing check shows a tip. Registering in initMember and unregistering
 * in onDestroy limits onEventMainThread to the activity's lifetime.
 */
package com.renvevel.aiproforcloud.activity.modifypassword.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.event.ModifyPasswordEvent;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.renvevel.aiproforcloud.widget.AutoHideTip;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

import de.greenrobot.event.EventBus;

/**
 *
 *修改密码页面
 */
public class ModifyPasswordActivity extends BaseActivity implements TopFunctionBarInterface {

    /**原密码编辑器*/
    private EditText mOriginalPwdEt;
    /**新密码编辑器*/
    private EditText mNewPwdEt;
    /**密码确认编辑器*/
    private EditText mConfirmPwdEt;
    /**密码提交按钮*/
    private Button mConfirmBtn;
    /**警告可自动消失窗*/
    private AutoHideTip mTipAht;
    /**顶部导航*/
    private TopFunctionBar mTopNavigationTfb;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initMember() {
        // Paired with the unregister in onDestroy; without it the bus would keep holding and
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initImmerse() {
        super.initImmerse();
    }

    @Override
    protected void findWidget() {
        mOriginalPwdEt = (EditText)findViewById(R.id.et_activityModifyPassword_original);
        mNewPwdEt = (EditText)findViewById(R.id.et_activityModifyPassword_new);
        mConfirmPwdEt = (EditText)findViewById(R.id.et_activityModifyPassword_confirm);
        mConfirmBtn = (Button)findViewById(R.id.btn_activityModifyPassword_confirm);
        mTipAht = (AutoHideTip)findViewById(R.id.aht_activityModifyPassword_tip);
        mTopNavigationTfb = (TopFunctionBar) findViewById(R.id.tfb_activityModifyPassword);
    }

    @Override
    protected void initWidget() {
        setWidgetListener();
    }

    @Override
    protected void initOther() {
        super.initOther();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 设置控件的点击响应事件
    private void setWidgetListener() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The original password is checked against the locally recorded login password, so
                // a wrong entry is rejected without any server request.
                String originPwd = UserInfoRecord.getInstance().getLoginUserPassword();

                if (originPwd.equals(mOriginalPwdEt.getText().toString())) {
                    String newPwd = mNewPwdEt.getText().toString();
                    int length = newPwd.length();

                    // Accepts lengths 6 through 18 inclusive: "abcde" (5) and a 19-character
                    // string show the length tip, "abcdef" (6) passes.
                    if (length>5 && length<19) {

                        if(newPwd.equals(mConfirmPwdEt.getText().toString())) {

                            // Reached only after all earlier checks pass; reusing the old password
                            // is still refused here.
                            if (newPwd.equals(originPwd)) {
                                mTipAht.showTip(R.string.dialog_tip_origin_new_consistent);
                            }else{
                                /*发起修改密码请求到服务端*/
                                HttpRequestHandle.modifyPassword(newPwd);
                            }

                        } else {
                            mTipAht.showTip(R.string.dialog_tip_passwordifdiffrent);
                        }

                    }else{
                        mTipAht.showTip(R.string.dialog_tip_passwordlengtherror);
                    }

                }else {
                    mTipAht.showTip(R.string.dialog_tip_origin_error);
                }
            }
        });

        // Routes the top bar's back, text, more and function button callbacks to this activity.
        mTopNavigationTfb.setResponse(this);
    }

    /*修改密码服务端响应成功后关闭页面*/
    public void onEventMainThread(ModifyPasswordEvent event){
        // A failed result leaves the page open with the user's input, so they can correct it and
        // submit again.
        if (event.isSuccess()) {
            finish();
        }
    }

    //导航栏按钮
    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * Required by TopFunctionBarInterface; this page gives the text, more and function buttons no
     * action.
     */
    @Override
    public void onClickTextBtn() {

    }

    @Override
    public void onClickMore(boolean bState) {

    }

    @Override
    public void onClickFunctionBtn() {

    }
}
