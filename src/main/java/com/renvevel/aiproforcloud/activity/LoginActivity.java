/*
 * Signs a user in and, once the account details load, opens the main screen. A tap on the login
 * button, or an automatic tap from stored credentials, runs loginAccount and then getUserInfo, one
 * request after the other. Both requests share one blocking dialog that every response path hides.
 * The shared UserInfoRecord singleton receives the session id, login time and account. A Handler
 * sets the JPush alias, first to an empty string and after a good login to the account name.
 */
package com.renvevel.aiproforcloud.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.renvevel.aiproforcloud.widget.AutoHideTip;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private TextView mRegisterTv;
	private TextView mForgetPasswordTv;
	private Button mLoginBtn;
	private AutoCompleteTextView mAccountAutoTv;
	private EditText mPasswordEt;
	private ImageButton mAccountClearImgBtn;
	private ImageButton mPasswordClearImgBtn;
	private AutoHideTip mAutoHideTip;

	private static final int MSG_SET_ALIAS = 1;
	/**
	 * Created with no Looper argument, so it runs its messages on the thread that builds the
	 * activity. setAlias is only ever reached by posting MSG_SET_ALIAS with the alias as msg.obj.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 Handler 来异步设置别名
				JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
				break;

			}
		}
	};

	/**
	 * Only result code 6002 is acted on: the same alias is posted again 60000 ms (1000 * 60)
	 * later. There is no retry limit, so each new 6002 schedules another attempt, and all other
	 * codes are ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// 延迟 60 秒来调用 Handler 设置别名
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			}

		}
	};
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_userlogin;
	}

	@Override
	public void initMember() {
		// Posts an empty alias before any login. setAlias then runs on a later turn of the
		// handler's queue rather than inside this call.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}

	@Override
	public void findWidget() {
		mRegisterTv = (TextView) findViewById(R.id.fragment_login_btn_register);
		// Html.fromHtml with a <u> wrapper underlines the label's own text, so these two labels
		// read like links.
		mRegisterTv.setText(Html.fromHtml("<u>" + mRegisterTv.getText().toString() + "</u>"));
		mForgetPasswordTv = (TextView) findViewById(R.id.fragment_login_btn_forgetPWD);
		mForgetPasswordTv.setText(Html.fromHtml("<u>" + mForgetPasswordTv.getText().toString() + "</u>"));
		mLoginBtn = (Button) findViewById(R.id.fragment_login_btn_login);
		mAccountAutoTv = (AutoCompleteTextView) findViewById(R.id.fragment_login_et_username);
		mPasswordEt = (EditText) findViewById(R.id.fragment_login_et_userpasswd);
		mAccountClearImgBtn = (ImageButton) findViewById(R.id.imgBtn_login_account_clear);
		mPasswordClearImgBtn = (ImageButton) findViewById(R.id.imgBtn_login_password_clear);
		mAutoHideTip = (AutoHideTip) findViewById(R.id.act_autohidetip);
		// Pre-fills the account box only when a user name has been stored.
		if (UserInfoRecord.getInstance().getLoginUserName() != null) {
			mAccountAutoTv.setText(UserInfoRecord.getInstance().getLoginUserName());
		}
	}

	@Override
	public void initWidget() {
		// The suggestion list holds exactly one entry, the stored login name.
		mAccountAutoTv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new String[] { UserInfoRecord.getInstance().getLoginUserName() }));
		mAccountAutoTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the account wipes the password, so a password typed for one account
				// is never sent with another.
				mPasswordEt.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mRegisterTv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent int_CallRegister = new Intent(LoginActivity.this, RegisterAct.class);
				startActivity(int_CallRegister);
			}
		});

		mForgetPasswordTv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent int_CallRegister = new Intent(LoginActivity.this, FindPwd.class);
				startActivity(int_CallRegister);
			}
		});

		mLoginBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is handed on to loginAccount, and from there to getUserInfo. The
				// response callbacks hide it on every path, and no code here does.
				UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(LoginActivity.this, R.string.title_login_aipro, R.string.dialog_tip_register);
				loginAccount(mAccountAutoTv.getText().toString(), mPasswordEt.getText().toString(), obstructControlHandler);
			}
		});
	}

	@Override
	public void initOther() {
		// Auto-login runs only when the user did not log out by hand (handLogout is not 1) and
		// both a name and a password are stored. The password is filled in here, after the account
		// text. Account edits clear the password through the watcher above, so any later account
		// change would undo this.
		if (UserInfoRecord.getInstance().getHandLogout() != 1 && UserInfoRecord.getInstance().getLoginUserName() != null && UserInfoRecord.getInstance().getLoginUserPassword() != null) {
			mPasswordEt.setText(UserInfoRecord.getInstance().getLoginUserPassword());
			// performClick goes through the same click listener as a manual tap, dialog included.
			mLoginBtn.performClick();
		}
	}
    
	@Override
	protected void onRestart() {
		super.onRestart();
		// back from the register screen, whose new account has logged in
		if (UserInfoRecord.getInstance().getLoginState()) {
			startActivity(new Intent(LoginActivity.this, MainAct.class));
			finish();
		}
	}
    
    public void loginAccount(String account, String password, UtilAssist.ObstructControlHandler obstructControlHandler) {
        Logd("150325 -- loginAccount -- account = " + account);
        final String accountEx = account;
        final String passwordEx = password;
        final UtilAssist.ObstructControlHandler obstructControlHandlerEx = obstructControlHandler;
        // The title change relies on the dialog already being shown by the caller.
        obstructControlHandlerEx.ObstructDialogChangeTitle(R.string.dialog_tip_login_info);
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150321 - arg2 = " + responseString + "状态码 " + statusCode);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("150321 -- onSuccess -- arg2 = " + responseString);
				NormalReturn normalReturn = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
                // Login counts as successful only when data equals this exact server message. A
                // null data, or any other text, takes the error branch below.
                if(normalReturn.getData() != null && normalReturn.getData().equals("登录成功")) {
                    Application.header = headers;
                    // Keep the session id from the JSESSIONID cookie
                    for (int i = 0; i < headers.length; i++) {
                        Log.d("yzy", "head:" + headers[i].getName());
                        if (headers[i].getName().equals("Set-Cookie")) {
                            if (headers[i].getValue().indexOf("JSESSIONID=") != -1) {
                                String sessionId = headers[i].getValue();
                                // Takes the text between the value's first '=' and its first ';'.
                                // For example, "JSESSIONID=ABC1; Path=/" yields "ABC1". Appending
                                // ";" makes a value with no ';' run to its end, so
                                // "JSESSIONID=ABC1" also yields "ABC1".
                                UserInfoRecord.getInstance().setSessionId(sessionId.substring(sessionId.indexOf("=")+1, (sessionId + ";").indexOf(";")));
                            }
                        }
                    }
                    Logd("150321 -yzy- username = " + accountEx);
                    Date dt = new Date();
                    // Integer division keeps whole seconds, so 5250 ms becomes 5.
                    long lSysTime1=dt.getTime()/1000;
                    UserInfoRecord.getInstance().setLoginTime(lSysTime1);
                    // Resetting handLogout to 0 lets initOther auto-login on a later start.
                    UserInfoRecord.getInstance().setHandLogout(0);
                    UserInfoRecord.getInstance().setLoginUserNameAndPassword(accountEx, passwordEx, true);
                    // The dialog stays up, because getUserInfo hides it when its own request ends.
                    getUserInfo(accountEx, passwordEx, obstructControlHandlerEx);
                }
                else {
                	Application.showToast(normalReturn.getErrorMessage());
                	obstructControlHandlerEx.ObstructDialogHide();
                }
			}
		});
    }
    
    public void getUserInfo(final String strAccount, final String strPassword, final UtilAssist.ObstructControlHandler obstructControlHandler) {
        final UtilAssist.ObstructControlHandler obstructControlHandlerEx = obstructControlHandler;
        AiproInternet.getUserInfo(new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("150303 - onSuccess - arg2 = " + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getBoolean throws JSONException when "success" is missing or not a boolean.
                    // That case is caught below and still reaches the dialog hide.
                    if(jsonObject.getBoolean("success")==true) {
                        AccountInfoReturn loginReturnObject = GsonDeal.jsonObjectFromString(responseString, AccountInfoReturn.class);
                        UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
                        // the login record carries the id the account info has just stored
                        HttpRequestHandle.triggerLocation();

						// Replaces the earlier empty alias with the account name, through the same
						// retry path.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, strAccount));
						
                        Intent intent = new Intent(LoginActivity.this, MainAct.class);
                        startActivity(intent);
                        // finish removes this screen, so back navigation from MainAct does not
                        // return to the login form.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try whether the response succeeded, reported success false, or
                // failed to parse. On success false the user stays here with no message.
                obstructControlHandlerEx.ObstructDialogHide();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Unlike a failed login, a failed info request hides the dialog without showing a
				// toast.
				obstructControlHandlerEx.ObstructDialogHide();
			}
		});

    }
}
