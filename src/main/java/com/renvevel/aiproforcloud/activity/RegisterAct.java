/*
 * Registers a new account and logs it in. getCheckCode asks the server to text a verification code
 * to a mobile number and runs a 60-second countdown on the pressed button. Meanwhile a receiver,
 * registered in onResume, copies the first four-digit run from a fixed sender's SMS into the code
 * field. The register button validates the account and passwords locally and then sends the
 * registration with the code. On success it cancels the countdown and calls loginAccount with the
 * same credentials under the same blocking dialog. loginAccount takes the session id from
 * Set-Cookie, records the credentials and has UserInfoRecord fetch user info.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.aiprohttpResponseHandler.RegisterResponseHandler;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.widget.AutoHideTip;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 *	 注册界面，通过短信广播自动填入手机验证码
 */
public class RegisterAct extends BaseActivity implements TopFunctionBarInterface {

	public static final String TAG = "HappyPlayer-LoginAct";
	/**
	 * Password length is accepted inclusively between these bounds, so 6 and 18 characters pass
	 * while 5 and 19 are rejected in checkUserAndPassword.
	 */
	public static final int PASSWORD_MIN_LENGTH = 6;
	public static final int PASSWORD_MAX_LENGHT = 18;
	TopFunctionBar topFunctionBar;
	EditText mETAccount;
	EditText mETPassword;
	EditText mETPasswordAffirm;//确认密码
	EditText mETCheckCode;
	Button mBtnRegister;//注册按钮
	Timer timer;
	/**
	 * Seconds left on the get-code button; the countdown task lowers it once per tick and puts it
	 * back to 60 when it reaches 1, so the next countdown starts fresh.
	 */
	int count = 60;
	AutoHideTip mAutoHideTip;
	
	@Override
	public void Logd(String msg){
		Log.d(TAG, msg);
	}
	
	@Override
	protected void onStop() {
		Logd("150321 -- onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Logd("150321 -- onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {//注册监听器
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Listens for the SMS_RECEIVED broadcast so the code can be filled in without typing; the
        // matching unregister is in onDestroy.
        registerReceiver(smsreciver, filter);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {//取消监听器
		unregisterReceiver(smsreciver);
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	public class SmsReciver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            
            Logd("----------SmsReciver ----------onReceive");
            
            if (bundle != null)
            {
                // "pdus" holds the raw PDUs of the received message, and each one is parsed and
                // checked on its own.
                Object[] smsObj = (Object[]) bundle.get("pdus");
                for (Object object : smsObj)
                {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                    Date date = new Date(msg.getTimestampMillis());//时间
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.format(date);
                    System.out.println("number:" + msg.getOriginatingAddress()
                            + "  time:"+msg.getTimestampMillis());
                    // Only messages from this fixed sender address are examined; every other SMS
                    // is ignored.
                    if(msg.getOriginatingAddress().equals("10600000000000")){
                    	// Takes the first run of four consecutive digits in the body; for a body
                    	// such as "code 52817", find() matches "5281", the first four digits of
                    	// the longer run.
                    	Pattern pattern = Pattern.compile("[0-9]{4}");
                    	Matcher matcher = pattern.matcher(msg.getDisplayMessageBody());
                    	if(matcher.find()){
                    		String res = matcher.group();
                    		// A receiver registered with registerReceiver runs on the main thread
                    		// by default, so the field is set directly.
                    		mETCheckCode.setText(res);
                    	}
                    }
                }
            }
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this screen.
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_register;
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_register_topfunctionbar);
		mBtnRegister = (Button) findViewById(R.id.act_register_btn_register);
		mETAccount = (EditText) findViewById(R.id.act_register_et_account);
		mETPassword = (EditText) findViewById(R.id.act_register_et_password);
		mETPasswordAffirm = (EditText) findViewById(R.id.act_register_et_password_affirm);
		mETCheckCode = (EditText) findViewById(R.id.act_register_et_CheckCode);
		mAutoHideTip = (AutoHideTip) findViewById(R.id.act_register_autohidetip);
	}
	
	String getUserName(){
		return mETAccount.getText().toString();
	}
	
	String getUserPassword(){
		return mETPassword.getText().toString();
	}
	/**
	 * Clears the account and both password fields; the check-code field keeps its text.
	 */
	void clearRegisterInfo(){
		mETAccount.setText("");
		mETPassword.setText("");
		mETPasswordAffirm.setText(null);
	}
	
	/*
	 * 获取验证码
	 */
	public void getCheckCode(View v){
		String userAccount = mETAccount.getText().toString();
		// Only a mobile number can receive a code here, while registration itself also accepts an
		// email address.
		if(!UtilAssist.isMobileNO(userAccount)){
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile);
			return;
		}
		
		/*
		 * 设置不可点击,并开启线程计时
		 */
		final Button bt_view = (Button)v;
		// Disabling the button blocks a second request until the countdown task enables it again.
		bt_view.setEnabled(false);
		timer = new Timer();
		TimerTask task = new TimerTask()
        {
            public void run() {
            	Logd("timer is in");
            	// Timer runs its task on a background thread, so the button changes are posted to
            	// the main thread.
            	runOnUiThread(new Runnable() {
                    public void run() {
               	 		// Starting from 60, the tick at delay 0 shows 59 and the tick one second
               	 		// later shows 58. The tick that brings count to 1 shows "1". The next tick
               	 		// cancels the timer, restores the label and resets count, so the button
               	 		// stays locked for about 59 seconds.
               	 		if(count <=1){
   	    					timer.cancel();
   	    					bt_view.setEnabled(true);
   	    					bt_view.setText(R.string.et_register_tip_get_check_code);
   	    					count = 60;
   	    				}else{
   	    					count--;
   	    					bt_view.setText(String.valueOf(count));
   	    				}
                    }
                });
            }
        };
        // First tick fires immediately, then one every 1000 ms.
        timer.schedule(task, 0, 1000);
		
		// The request goes out after the countdown has started, so the button stays locked for the
		// full countdown whatever the server answers.
		AiproInternet.userRegisterGetCheckCode(userAccount, new RegisterResponseHandler() {
					
					@Override
					public void registerObject(String httpReturnString) {
						Logd("150410 -- registerObject - state = " + httpReturnString);
						
						NormalReturn mNormalReturn = GsonDeal.jsonObjectFromString(httpReturnString, NormalReturn.class);
						// Both outcomes end in a tip: the server's error message on failure, or
						// its data field on success.
						if(!mNormalReturn.isSuccess()){
							mAutoHideTip.showTip(mNormalReturn.getErrorMessage());
						} else {
							mAutoHideTip.showTip(mNormalReturn.getData());
						}
					}
					
					@Override
					public void onFailure(String arg2) {
						super.onFailure(arg2);
					}
				});
	}
	
	/*
	 * 查看用户协议
	 */
	public void readUserProtocol(View v){
		startActivity(new Intent(this, UserProtocolAct.class));
	}
	
	boolean checkUserAndPassword(String strAccount,String strPassword,String strPasswordAffirm){
		boolean checkResult = false;
		
		// The checks run in order and only the first failing one shows its tip; the account must
		// be either a mobile number or an email.
		if(!UtilAssist.isMobileNO(strAccount)
					&& !UtilAssist.isEmail(strAccount)){
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
		} else if ( (strPassword.length() < PASSWORD_MIN_LENGTH )
							|| (strPassword.length() > PASSWORD_MAX_LENGHT ) ){
			mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
		} else if ( ! strPasswordAffirm.equals(strPassword) ){
			mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
		} else {
			checkResult = true;
		}
		
		return checkResult;
	}

	/**
	 * 初始化其他：注册界面几个控件的监听器
	 */
	@Override
	protected void initOther() {
		topFunctionBar.setResponse(this);
		// The receiver instance is created here, and onResume and onDestroy register and
		// unregister this same object.
		smsreciver = new SmsReciver();
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String strAccount = mETAccount.getText().toString();
				final String strPassword = mETPassword.getText().toString();
				String strPasswordAffirm = mETPasswordAffirm.getText().toString();//确认密码
				String strActiationCode = mETCheckCode.getText().toString();
				// Only account and passwords are validated locally; the check code is sent as
				// typed, even when empty.
				if(checkUserAndPassword(strAccount, strPassword,strPasswordAffirm)){//用户名密码再次确认
					// The dialog stays open through registration, login and the user-info fetch,
					// and each failure path hides it.
					final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(RegisterAct.this, 
							R.string.title_register_aipro, R.string.dialog_tip_register);//提示注册
					
					AiproInternet.userRegister(strAccount, strPassword,strPasswordAffirm,strActiationCode,
							new RegisterResponseHandler() {
								
								@Override
								public void registerObject(String httpReturnString) {
									Logd("150410 -- registerObject - state = " + httpReturnString);
									
									NormalReturn mNormalReturn = GsonDeal.jsonObjectFromString(httpReturnString, NormalReturn.class);
									if(!mNormalReturn.isSuccess()){
										obstructControlHandler.ObstructDialogHide();
										mAutoHideTip.showTip(mNormalReturn.getErrorMessage());
									} else {
										// timer is still null if no code was requested during this
										// screen's life.
										if(timer != null){
											timer.cancel();//注册成功，立即取消计时器
										}
										// The same dialog handle is carried into loginAccount, so
										// one dialog covers both steps.
										obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_getuser_info);//获取用户信息
										//登录
										loginAccount(strAccount, strPassword,obstructControlHandler);
									}
								}
								
								@Override
								public void onFailure(String arg2) {
									// Hiding the dialog lets the user correct the input and press
									// register again.
									obstructControlHandler.ObstructDialogHide();
									Logd("150303 - onFailure - arg2 = " + arg2);
									super.onFailure(arg2);
								}
							});
				}
			}
		});
	}
	
	SmsReciver smsreciver;
	
	
	void initMemeber(){
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public void onClickMore(boolean moreBoolean) {
		
	}
	
	public void loginAccount(final String account, final String password,final UtilAssist.ObstructControlHandler obstructControlHandler2){
		// Retitles the dialog already shown by the register step instead of opening a new one.
		obstructControlHandler2.ObstructDialogChangeTitle(R.string.dialog_tip_registertologin_info);
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("150310 -- Header -- arg1 = " + arg1);
				// Every header is scanned; if more than one Set-Cookie header contains JSESSIONID,
				// the last one's value is stored.
				for(int i = 0 ; i< arg1.length;i++){
					if(arg1[i].getName().equals("Set-Cookie") && 
								arg1[i].getValue().indexOf("JSESSIONID=") != -1) {
						String sessionString = arg1[i].getValue();
						// Keeps the text between the first "=" and the first ";"; e.g.
						// "JSESSIONID=abc123; Path=/" stores "abc123". A cookie with no ";" keeps
						// the text up to its end.
						int sessionEnd = sessionString.indexOf(";");
						if(sessionEnd == -1){
							sessionEnd = sessionString.length();
						}
						UserInfoRecord.getInstance().setSessionId(sessionString.substring(sessionString.indexOf("=") + 1,sessionEnd));
					}
				}
				// Any successful HTTP response counts as a login: the body in arg2 is not
				// inspected before the credentials are recorded.
				UserInfoRecord.getInstance().setLoginUserNameAndPassword(account, password, true);
				// The dialog handle is passed on so the user-info step can retitle or close it.
				UserInfoRecord.getInstance().getUserInfo(RegisterAct.this, obstructControlHandler2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Closes the dialog that has been open since registration began and reports the
				// failed login as a toast.
				obstructControlHandler2.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150305 - arg2 = " + arg2);
			}
		});
	}

}
