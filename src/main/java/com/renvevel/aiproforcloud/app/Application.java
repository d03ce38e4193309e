/*
 * Sets up the app process. In the main process it starts the push and map SDKs, wires
 * RemoteManager as the network library's callback, loads the user record, creates a .nomedia
 * marker and registers a connectivity receiver. Processes whose name contains "remote" skip all of
 * that. BaseApplication.onCreate runs initMember then init, and this override calls
 * super.initMember last so the activity record and callback registration still happen. Toasts are
 * posted to a main-thread handler that shows them only while the app is in the foreground, and two
 * helpers ask the media scanner to index saved files.
 */
package com.renvevel.aiproforcloud.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.baidu.mapapi.SDKInitializer;
import com.loopj.android.http.PersistentCookieStore;

import java.io.File;

import org.apache.http.Header;

public class Application extends BaseApplication{
    public static final int MONITOR_MSG = 0x1111;
    
    /**
     * Null until initMember runs during onCreate; getInstance() returns it as is.
     */
    static Application app;
    public static boolean bTest;

    /**
     * Hides BaseApplication.toastHandler, and is assigned only in the main process. The static
     * showToast methods of this class post to this handler, which adds the foreground check.
     */
    static ToastHandler toastHandler;
    private InternetStateBoradcastReceiver receiver;
    public static final String EXCEPTIONDIRECTORY = "/AiproException";

	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
    

	//cookie信息
	public static PersistentCookieStore myCookieStore;
	public static Header[] header;
	public static final int TOAST_MSG = -1;
	public static final String STRING_KEY = "string_key";
	
	//整个APP所有变量的初始化
    @Override void initMember() {
        //init variable
		app = this;
		
		String strProgressName = getCurProgressName(this);
        Logd("程序名称：" + strProgressName);
        // If no process matches the pid, getCurProgressName returns an empty string, which
        // contains no "remote" and is handled as the main process.
        if(!strProgressName.contains("remote")) {
            JPushInterface.init(this);
            SDKInitializer.initialize(this);
            Logd("150331 - initMember");
            receiver = new InternetStateBoradcastReceiver();
            toastHandler = new Application.ToastHandler();
            remoteManager = RemoteManager.getInstance();
			// Network library events are delivered to the RemoteManager singleton from here on.
			LibNetwork.getInstance().setCallbackObject(remoteManager);
            userInfoRecord = UserInfoRecord.getInstance();
            userInfoRecord.init();
            LibNetwork.getInstance().OpenOrCloseLog(1);
            
            // A .nomedia file in the cache directory tells Android media scanners to skip that
            // folder.
            CreateFileNoMedia();
            //调用注册广播事件
            IntentFilter intentFilter = new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, intentFilter);
        }
        
        // Runs last so the base class creates the activity record and its own handler;
        // BaseApplication.onCreate then calls init(), which registers this object as the record
        // callback.
        super.initMember();
    }

    @Override void init() {
        super.init();
    }

	RemoteManager remoteManager;
    UserInfoRecord userInfoRecord;

	public static Application getInstance(){
		Log.d("Application", "150124 - getInstance - app = " + app);
		return app;
	}
	
	/**
	 * 获取字符串资源(strings.xml)
	 */
	public String getResourceStr(int resourceId){
		return getResources().getString(resourceId);
	}

	public void CreateFileNoMedia() {
		Log.d("yzy", "CreateFileNoMedia");
		// If the cache directory does not exist, createNewFile throws; the exception is printed
		// and startup continues.
		File file = new File(FileSystemManager.getInstance().getFileCacheDirectory()+"/.nomedia");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}
	
    //通知栏的高度
    public int getNotificationHeight(){
        int result = 0;
        
        // Returns the top of the visible display frame of the most recently added activity's
        // window, and 0 when no activity is recorded.
        if(getLastActivity() != null) {
            Rect rectangle= new Rect();
            Window window= getLastActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
             result = rectangle.top;
        }
        return result;
    }
	
	@Override
	public void addFirstActivity() {
		
	}

	@Override
	public void callActivityEmpty() {
		
	}
	
	/**
	 * Created in initMember on the main thread, so it handles messages on the main looper and
	 * toasts can be requested from any thread.
	 */
	class ToastHandler extends Handler{
		public void handleMessage(Message msg) {
	         //Here is the place where you update your UI
			if(UtilAssist.isRnningForeground()) {
    	        // what is either TOAST_MSG (-1), with the text in the bundle, or a string resource
    	        // id; Android resource ids are positive, so they cannot collide with -1.
    	        if(msg.what == TOAST_MSG) {
    	        	//通过Message传递Toast显示内容
    	            Toast.makeText(app, msg.getData().getString(STRING_KEY), Toast.LENGTH_SHORT).show();
    	        } else {
    	        	//通过Message传递Toast显示内容
    	            Toast.makeText(app, getInstance().getAppString(msg.what), Toast.LENGTH_SHORT).show();
    	        }
			}
            super.handleMessage(msg);
		}
	}

	public static void showToast(int resourceId){
		// The resource id travels as message.what and is resolved with getAppString when handled.
		toastHandler.sendEmptyMessage(resourceId);
	}
	
	public static void showToast(String strContent){
		Message message = toastHandler.obtainMessage();
		
		message.what = TOAST_MSG;
		
		Bundle bundle = new Bundle();
		bundle.putString(STRING_KEY, strContent);
		message.setData(bundle);
		
		toastHandler.sendMessage(message);
	}
	
	/**
	 * 显示加载中提示
	 */
	public static void showNetWorkConnectToast(){
		Message message = toastHandler.obtainMessage();
				
		message.what = TOAST_MSG;
		Bundle bundle = new Bundle();
		
		String strContent = getInstance().getResources().getString(R.string.common_dialog_message_loading);
		bundle.putString(STRING_KEY, strContent);
		message.setData(bundle);
		
		toastHandler.sendMessage(message);
	}
	
	/**
	 * 网络连接广播
	 */
	class InternetStateBoradcastReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
    	// Connectivity changes are ignored unless the user is logged in and the repeat-login state
    	// is not 1.
    	if(UserInfoRecord.getInstance().getLoginState() && RemoteManager.getInstance().getRepeatLoginState() != 1) {
        	// gets the connectivity manager   
          	if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {   
        	 Logd("ConnectivityManager.Connectivity_ACTION");  
	         	ConnectivityManager connectivityManager = (ConnectivityManager) context
	                          .getSystemService(Context.CONNECTIVITY_SERVICE);
	         	//wifi network's state
	         	NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
	         	//mobile network's state
	         	NetworkInfo.State mobile = (null == connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ? null : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	         	// Branch order: wifi down with mobile up only logs; both down shows a toast and
	         	// closes the loading dialog; wifi up only logs. For example, a device with no
	         	// mobile info and wifi DISCONNECTED reaches the final else and gets no toast.
	         	if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {  
		         	Logd( "mobile network");
	         	}else if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile) {  
		         	showToast(R.string.common_tip_network_null);
		         	Logd("no network 1"); 
		         	
		         	//判断现在是否有文件正在打开或下载，如果有，则关掉对话框
		         	if(RemoteManager.getInstance().ismIsLoadingFile()){
		         		RemoteManager.getInstance().dialogDismiss();
		         	}
	         	}else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
		         	Logd( "wifi network"); 
	         	}else {   
		         	Logd( "no network 2"); 
	         	}
          	}
    	}
      }
    }
    
    /**
     * 扫描文件，让媒体库更新，否则相册看不见图片
     * @param strFilePath
     */
    public void scanFileAsync(String strFilePath) {
         Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
         scanIntent.setData(Uri.fromFile(new File(strFilePath)));
         // Uses the broadcast scan intent; scanFileAsync2 does the same through
         // MediaScannerConnection with a completion callback that does nothing.
         app.sendBroadcast(scanIntent);
    }
   
    public void scanFileAsync2(String strFilePath) {
         MediaScannerConnection.scanFile(this, new String[]{strFilePath}, null, 
                                          new MediaScannerConnection.OnScanCompletedListener() {
              
              public void onScanCompleted(String path, Uri uri) {
                   // 扫描完成以后回调此函数  
              }
         });
    }
    /**
	 * 显示数据为空
	 */
	public static void showNoDataToast(){
		Message message = toastHandler.obtainMessage();
				
		message.what = TOAST_MSG;
		Bundle bundle = new Bundle();
		
		String strContent = getInstance().getString(R.string.common_tip_data_null);
		bundle.putString(STRING_KEY, strContent);
		message.setData(bundle);
		
		toastHandler.sendMessage(message);
	}
	
	 private String getCurProgressName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the current pid against the running processes; the first match's name is
        // returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
