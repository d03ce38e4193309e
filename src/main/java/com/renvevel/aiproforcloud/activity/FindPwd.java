/*
 * Drives a password-reset screen where the user enters a mobile number, asks for a check code,
 * then submits the code with a new password typed twice. The get-code handler disables its button
 * and starts a one-second Timer that counts the shared count field down on the UI thread. At the
 * same moment it sends the account through AiproInternet.userFindPwd. The submit listener runs
 * checkUserAndPassword before sending account, both passwords and the code. An SMS broadcast
 * receiver is created in initOther and registered in onResume, and it fills the code field from
 * messages sent by one number. On a successful reset the countdown stops, and the screen closes
 * two seconds later.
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
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.widget.AutoHideTip;
import com.renvevel.aiproforcloud.widget.TopFunctionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPwd extends BaseActivity implements TopFunctionBarInterface
{
	public static final String TAG = "FindPwd" ;
	/**
	 * Writes a debug log line under this screen's tag; every log call in the file goes through it.
	 */
	public void Logd(String strLog){Log.d(TAG,strLog) ;} 
	
	/**
	 * Inclusive length bounds checked in checkUserAndPassword: a 6-character password passes and a
	 * 19-character one fails.
	 */
	public static final int PASSWORD_MIN_LENGTH = 6 ;
	public static final int PASSWORD_MAX_LENGHT = 18 ;
	
	TopFunctionBar topFunctionBar ;
	Button mBtnRegister ;
	EditText mETAccount ;
	EditText mETCheckCode ;
	EditText mETPassword ;
	EditText mETPasswordAffirm ;

	/**
	 * Countdown timer for the get-code button; it is replaced on each accepted request and
	 * cancelled on success and in onDestroy.
	 */
	Timer timer;
	/**
	 * Seconds left on the get-code button; it is changed only on the UI thread and set back to 60
	 * when a countdown ends.
	 */
	int count = 60;
	/**
	 * Created in initOther, so it exists before onResume registers it.
	 */
	SmsReciver smsreciver;
	
	AutoHideTip mAutoHideTip ;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false ;
	}

	void initMemeber(){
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
	protected void onResume() {
		// Registration happens on every resume, so SMS codes are only read while the screen is in
		// the foreground.
		IntentFilter filter = new IntentFilter ();  
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		//注册广播接收器，第一个参数为广播对象，第二个为过滤器  
		this.registerReceiver(smsreciver, filter);  
		super.onResume();
	}
	
 
	@Override 
	protected void onDestroy () {
		// Unregisters the receiver and stops the countdown so no tick touches the views after the
		// activity is gone.
		unregisterReceiver(smsreciver) ;
		if(timer != null){
			timer.cancel() ;
			timer = null ;
		}
		super.onDestroy() ;
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_register_topfunctionbar) ;
		mBtnRegister = (Button)findViewById(R.id.act_register_btn_register) ;
		mETAccount = (EditText)findViewById(R.id.act_register_et_account) ;
		mETPassword = (EditText)findViewById(R.id.act_register_et_password) ;
		mETPasswordAffirm = (EditText)findViewById(R.id.act_register_et_password_affirm) ;
		mETCheckCode = (EditText)findViewById(R.id.act_register_et_CheckCode) ;
		mAutoHideTip = (AutoHideTip)findViewById(R.id.act_register_autohidetip) ;
	}
	
	String getUserName(){
		return mETAccount.getText().toString() ; 
	}
	
	String getUserPassword(){
		return mETPassword.getText().toString() ;
	}
	
	
	void clearRegisterInfo(){
		mETAccount.setText("");
		mETPassword.setText("") ;
		mETPasswordAffirm.setText(null) ;
	}
	

	
	/**
	 * Invoked with the tapped button as view, which is cast to Button. A number that fails
	 * isMobileNO only shows a tip, and nothing is sent.
	 */
	public void getCheckCode(View view){
		String userAccount = mETAccount.getText().toString() ;
		
		
		if(!UtilAssist.isMobileNO(userAccount)){
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile) ;
		}else{
			final Button bt_view = (Button)view ;
			// The button stays disabled for the whole countdown, so a second timer cannot be
			// started while one is running.
			bt_view.setEnabled(false) ;
			//倒计时刷新按钮
			timer = new Timer() ;
			// The task runs on the Timer's own thread, so the view changes are posted through
			// runOnUiThread.
			TimerTask task = new TimerTask () {
				@Override
				public void run () {
					Logd("timer is in") ;
					FindPwd.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Trace: count starts at 60, the first tick shows 59, and the tick at
							// count 2 shows 1. The next tick finds count at 1 and ends the
							// countdown, so the label returns after about a minute.
							if(count <= 1){
								timer.cancel() ;
								bt_view.setEnabled(true) ;
								bt_view.setText(R.string.et_register_tip_get_check_code) ;
								count = 60 ;
							}else{
								count -- ;
								bt_view.setText(String.valueOf(count)) ;
							}
						}
					}) ;
				}
			};
			// First run with no delay, then one run every 1000 ms.
			timer.schedule(task , 0, 1000) ;//立即开始，每秒调度一次
			// The request is sent as the countdown starts; the countdown does not wait for or
			// depend on the reply.
			AiproInternet.userFindPwd(userAccount,new RegisterResponseHandler() {
				@Override
				public void registerObject(String state) {
					Logd("150410 -- registerObject - state = " + state) ;
					// The reply is parsed as a NormalReturn; on success its data string itself is
					// shown as the tip.
					NormalReturn normalReturn = GsonDeal.jsonObjectFromString(state, NormalReturn.class) ;
					if(!normalReturn.isSuccess()){
						mAutoHideTip.showTip(normalReturn.getErrorMessage()) ;
					}else{
						mAutoHideTip.showTip(normalReturn.getData()) ;
					}
				} 
			
				@Override
				public void onFailure(String arg0) {
		            // Failures are left to the base handler.
		            super.onFailure(arg0) ;
				}
			}) ;
		}
	}
	
	//校验通过返回true，否则提示错误并返回false
	boolean checkUserAndPassword(String strAccount,String strPassword,String strPasswordAffirm){
		// Checks run in order: account format, password length, then match. Only the first failing
		// check shows its tip. Here the account may be a mobile number or an email.
		boolean res = false ;
		if(UtilAssist.isMobileNO(strAccount) || UtilAssist.isEmail(strAccount)){
			if(strPassword.length() >= PASSWORD_MIN_LENGTH && strPassword.length() <= PASSWORD_MAX_LENGHT){
				if(strPasswordAffirm.equals(strPassword)){
					res = true ;
				}else{
					mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent) ;
				}
			}else{
				mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror) ;
			}
		}else{
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror) ;
		}
		return res ;
	}
	
	
	@Override
	protected void initOther() {
		topFunctionBar.setResponse(this) ;
		
		//创建短信获取广播监听器
	    smsreciver= new SmsReciver (); 
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAccount = mETAccount.getText().toString() ;
				String strPassword = mETPassword.getText().toString() ;
				String strPasswordAffirm = mETPasswordAffirm.getText().toString() ;
				String strActiationCode = mETCheckCode.getText().toString() ;
				// The typed check code is not checked locally; the server decides whether it is
				// right.
				if(checkUserAndPassword(strAccount, strPassword, strPasswordAffirm)){
					// A blocking dialog stays up during the request. It is hidden on an error
					// reply or failure, and retitled on success.
					final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(FindPwd.this,R.string.aipro_findpwd,R.string.dialog_tip_findpwd) ;
					AiproInternet.userFindPwd(strAccount,strPassword,strPasswordAffirm,strActiationCode,new RegisterResponseHandler() {
						@Override
						public void registerObject(String state) {
							Logd("150410 -- registerObject - state = " + state) ;
							NormalReturn normalReturn = GsonDeal.jsonObjectFromString(state, NormalReturn.class) ;
							if(!normalReturn.isSuccess()){
								obstructControlHandler.ObstructDialogHide() ;
								mAutoHideTip.showTip(normalReturn.getErrorMessage()) ;
							}else{
								// timer is null if no code was requested on this screen.
								if(timer != null){
									timer.cancel() ;
								}
								obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_modified_password_success) ;
								// A separate timer closes the screen 2000 ms later so the success
								// title stays visible first.
								Timer time = new Timer () ;
								time.schedule(new TimerTask() {
									@Override
									public void run () {
										FindPwd.this.finish() ;
									}
								},2000) ;
							}
						} 
					
						@Override
						public void onFailure(String arg0) {
							obstructControlHandler.ObstructDialogHide() ;
							Logd("150303 - onFailure - arg2 = " + arg0) ;
				            super.onFailure(arg0) ;
						}
					}) ;
				}
			}
		});
	}	
	
	@Override
	public Object getClassInstance() {
		return this ;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_findpwd ;
	}

	@Override
	public void onClickBack() {
		finish() ;
	}

	@Override
	public void onClickFunctionBtn() {
		 
	}

	@Override
	public void onClickTextBtn() {

	}

	@Override
	public void onClickMore(boolean bState) {

	}


	/**
	 * Turns each PDU into an SmsMessage and logs its sender, body and time. When the sender equals
	 * the fixed number, it copies the first run of four digits in the body into the check-code
	 * field.
	 */
	public class SmsReciver extends BroadcastReceiver{  

		@Override  
		public void onReceive(Context context, Intent intent) {  
			Bundle bundle = intent.getExtras();         //获得内容参数     
			Logd("----------SmsReciver ----------onReceive") ;
			if (bundle != null){      
				// The "pdus" extra holds one raw byte array per message part.
				Object messages[] = (Object[]) bundle.get("pdus"); 
				SmsMessage smsMessage[] = new SmsMessage[messages.length];      
				for (int n = 0; n < messages.length; n++){     
					// PDU协议类型介绍     
					// Pdu是Protocol Data Unit的缩写, 指的是点对点或者点对多点的短信息单元, 具体可以搜索PDU进行详细的了解.      
					smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);  
					Date date=new Date(smsMessage[n].getTimestampMillis());//时间  
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					String receiveTime = format.format(date);  
					System.out.println("number:" + smsMessage[n].getOriginatingAddress()    
							+ "   body:" + smsMessage[n].getDisplayMessageBody()  
							+"  time:" + smsMessage[n].getTimestampMillis());  
					// 判断是否是本服务商发的验证码，根据自己的需要写条件  
					if (smsMessage[n].getOriginatingAddress().equals("10650000000000")){  
						// 正则表达式，就是如果是数字，则匹配，即四个数字  
						Pattern pattern = Pattern.compile("[0-9]{4}");  
						Matcher matcher = pattern.matcher(smsMessage[n].getDisplayMessageBody());  
						// Example: for the body "code 123456", find returns "1234". A body with no
						// four-digit run leaves the field unchanged.
						if (matcher.find()){  
							String res = matcher.group();  
							mETCheckCode.setText(res);
						}  

					}
				}      
			}   
		}                 
	}
}
