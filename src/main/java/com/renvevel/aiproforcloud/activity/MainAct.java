/*
 * Main screen: it shows one fragment at a time in a single container, switches between them from
 * the bottom navigation bar and from buttons inside the fragments, and keeps the login session
 * alive. Setup registers a logout broadcast receiver and an EventBus subscriber, hides any
 * fragments the system restored, and shows the cloud fragment. While logged in, a Timer runs
 * autoLogin when the stored login expires. autoLogin is static and guarded by a one-permit
 * semaphore: it asks the server whether the session has lapsed, logs in again with the stored
 * credentials if it has, then releases the permit and calls
 * HandleSessionStatus.callPreviousRequests with whether the session is usable. onActivityResult
 * turns picked images and videos into file paths, checks name, format and size, and passes them to
 * RemoteManager for upload.
 */
package com.renvevel.aiproforcloud.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.app.BaseActivity;
import com.renvevel.aiproforcloud.app.MainFragmentManager;
import com.renvevel.aiproforcloud.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforcloud.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforcloud.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforcloud.event.PhotoPathEvent;
import com.renvevel.aiproforcloud.factory.IntentFilterFactory;
import com.renvevel.aiproforcloud.factory.MainFragmentFactory;
import com.renvevel.aiproforcloud.factory.MapFactory;
import com.renvevel.aiproforcloud.fragment.FocusUser;
import com.renvevel.aiproforcloud.fragment.LocalMicroVideoFragment;
import com.renvevel.aiproforcloud.fragment.LocalPictureFragment;
import com.renvevel.aiproforcloud.fragment.MyCloudFragment;
import com.renvevel.aiproforcloud.fragment.Remote2Fragment;
import com.renvevel.aiproforcloud.fragment.SquareFragment;
import com.renvevel.aiproforcloud.fragment.UserInfoFragment;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GPSInfoSettingForJEPG;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.LocalResourceLibrary;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.manager.MapManager;
import com.renvevel.aiproforcloud.manager.RemoteManager;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.renvevel.aiproforcloud.widget.BottomNavigationBar;
import com.renvevel.aiproforcloud.widget.ResideMenuItem;

import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class MainAct extends BaseActivity implements TopFunctionBarInterface, BottomNavigationBarInterface, MainFragmentManagerInterface, View.OnClickListener ,
                                                        MyCloudFragment.BtnSquareClickListener, SquareFragment.BtnCloudListener, LocalMicroVideoFragment.BtnPictureClickListener, MyCloudFragment.BtnFocusClickListner, LocalPictureFragment.BtnVideoClickListener {

    /**
     * Menu items compared by identity in onClick: itemDown opens PhotoLocationAct and itemExit
     * finishes this activity.
     */
    private ResideMenuItem itemDown;
    private ResideMenuItem itemExit;
    private ResideMenuItem itemMap;
    boolean bShow ;

    /**
     * Cancels the expiry timer so no auto-login check runs while paused; onResume builds a new one
     * if the user is still logged in.
     */
    @Override
    protected void onPause() {
        Logd("150321 -- onPause");
        this.timerDestory();
        super.onPause();
    }

    /**
     * Nulls the field after cancelling because timerInit only builds a timer when the field is
     * null; a cancelled Timer cannot schedule again. Calling this with no timer does nothing.
     */
    public void timerDestory(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Request codes matched in onActivityResult; request code 3 is handled there as a literal and
     * opens the upload screen for mPhotoPath.
     */
    public static final int RESULT_SELECT_PICTURE = 1;
    public static final int RESULT_SELECT_VIDEO = 2;
    /**
     * One permit, static, so autoLogin runs once at a time across all instances: a second caller
     * blocks in acquire until the first call's HTTP callback releases the permit.
     */
    public static Semaphore sSemaphore = new Semaphore(1);

    public BottomNavigationBar bottomNavigationBar;
    /**
     * Created in initMember; initWidget gives it the FragmentManager and container before any
     * fragment is added.
     */
    MainFragmentManager mainFragmentManager;
    public Object getClassInstance() {
        return MainAct.this;
    }

    /**
     * Null whenever no expiry check is scheduled; see timerDestory and timerInit.
     */
    Timer timer;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * The activity is handed to RemoteManager before the base onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RemoteManager.getInstance().setActivity(MainAct.this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Login state is checked on every resume; timerInit does nothing if a timer already exists, so
     * this cannot schedule a second task.
     */
    @Override
    protected void onResume() {
        if(UserInfoRecord.getInstance().getLoginState()){
            timerInit();
        }
        super.onResume();

    }

    /**
     * Layout that holds the bottom navigation bar and the fragment container used in initWidget.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.act_main;
    }

    /**
     * Undoes what initMember registered, closes RemoteManager's network use, and deletes the file
     * cache directory after the base onDestroy has run.
     */
    @Override
    protected void onDestroy() {
    	Logd("-----------main onDestroy------");
    	unregisterReceiver(broadcastReciverForMainAct);
        this.timerDestory();
    	EventBus.getDefault().unregister(this);
        RemoteManager.getInstance().closeNetwork();
        super.onDestroy();
        UtilAssist.removeFile(new File(FileSystemManager.getInstance().getFileCacheDirectory()));
    }


    /**
     * The receiver is built before it is registered; it only acts on the logout-success action,
     * whatever else filter 0 lets through.
     */
    @Override
    protected void initMember() {
         broadcastReciverForMainAct = new BroadcastReceiverForMainAct();
         mainFragmentManager = new MainFragmentManager(this);
         registerReceiver(broadcastReciverForMainAct ,  IntentFilterFactory.getIntentFilter(0));
    	 EventBus.getDefault().register(this);
    	super.initMember();
    }

    @Override
    public boolean  onKeyDown(int keyCode, KeyEvent event) {
         return super.onKeyDown(keyCode, event);

    }
    @Override
    protected void findWidget() {
        bottomNavigationBar = (BottomNavigationBar)findViewById(R.id.act_main_bottomnavigationbar);
       
    }

    /**
     * The bar's click callbacks come back to onClickNavigationBtn. The fragment manager gets its
     * FragmentManager and container id first, because addFragment at the end needs them.
     */
    @Override
    protected void initWidget() {
        bottomNavigationBar.setResponse(this);
        mainFragmentManager.SetFragmentManager(getFragmentManager(), R.id.act_main_fragment_container);
        // 隐藏已恢复的Fragment
        if ( getFragmentManager().findFragmentByTag("3") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("3")).commit();
            ((Remote2Fragment)getFragmentManager().findFragmentByTag("3")).toHideFragment();
        }

        if ( getFragmentManager().findFragmentByTag("5") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("5")).commit();
            ((MyCloudFragment)getFragmentManager().findFragmentByTag("5")).toHideFragment();
        }

        if ( getFragmentManager().findFragmentByTag("6") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("6")).commit();
            ((SquareFragment)getFragmentManager().findFragmentByTag("6")).toHideFragment();
        }

        if ( getFragmentManager().findFragmentByTag("7") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("7")).commit();
            ((LocalPictureFragment)getFragmentManager().findFragmentByTag("7")).toHideFragment();
        }

        if ( getFragmentManager().findFragmentByTag("8") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("8")).commit();
            ((LocalMicroVideoFragment)getFragmentManager().findFragmentByTag("8")).toHideFragment();
        }

        if ( getFragmentManager().findFragmentByTag("4") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("4")).commit();
            ((UserInfoFragment)getFragmentManager().findFragmentByTag("4")).toHideFragment();
        }

        if ( getFragmentManager().findFragmentByTag("9") != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getFragmentManager().findFragmentByTag("9")).commit();
            ((FocusUser)getFragmentManager().findFragmentByTag("9")).toHideFragment();
        }

        // The cloud fragment is shown first, matching the cloud-track button that initOther
        // selects on the bar.
        mainFragmentManager.addFragment(MainFragmentFactory.MY_CLOUD_FRAGMENT);
    }

    @Override
    protected void initOther() {
        // Selects the button that matches the fragment shown at startup.
        bottomNavigationBar.setInitBtn(R.id.btn_bottomNavigationBar_cloudTrack);

        if ( UserInfoRecord.getInstance().getLoginState() ) {
            timerInit();
            LocalResourceLibrary.getInstance().loadLocalResourceInfoItems(true);          //获取本地资源库

        }

        super.initOther();
    }

    /**
     * Switches the container to the drive-file fragment for callers outside this activity.
     */
    public void updateHomeInterface(){
        mainFragmentManager.addFragment(MainFragmentFactory.DRIVEFILE_FRAGEMENT);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Created and registered in initMember, unregistered in onDestroy.
     */
    BroadcastReceiverForMainAct broadcastReciverForMainAct;
    /**
     * Reacts only to "aiproforcloud_logout_success"; any other action is logged and ignored.
     */
    public class BroadcastReceiverForMainAct extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
           Logd("150323 -- onReceive -- arg1.action = " + arg1.getAction());

                if (arg1.getAction().equals("aiproforcloud_logout_success")) {

                    try{
                        // Clears points, thumbnails and markers held by the shared MapManager so
                        // nothing from the last session stays on the map.
                        MapManager mapManager = MapFactory.getMapManager();
                        mapManager.clearPoints();
                        mapManager.clearThumbnailLists();
                        mapManager.clearMarkerOnMap();

                        // The login screen starts first, then every activity but LoginActivity is
                        // removed, then this one finishes. An exception at any step is printed,
                        // and the steps after it are skipped.
                        Intent intent = new Intent(MainAct.this, LoginActivity.class);
                        MainAct.this.startActivity(intent);
                        Application.getInstance().deleteActivityExcept(LoginActivity.class.getCanonicalName());
                        MainAct.this.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }


        }
    }

    /**
     * Set by PhotoPathEvent and read when request code 3 returns a result.
     */
    private String mPhotoPath;

    /**
     * EventBus delivers PhotoPathEvent here on the main thread because of the onEventMainThread
     * method name; registration happens in initMember.
     */
    public void onEventMainThread(PhotoPathEvent event)
    {
        mPhotoPath = event.getmPhotoPath();
    }


    /**
     * Builds and schedules a timer only when none exists, so repeated calls from initOther and
     * onResume do not stack tasks.
     */
    public void timerInit(){

        if(timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread and reads the login time again, since
                    // autoLogin may have reset it after the task was scheduled.
                    long NowTime = System.currentTimeMillis()/1000;
                    long loginTime = UserInfoRecord.getInstance().getLoginTime();
                    // Both times are in seconds since the epoch. A loginTime of 0 or less means no
                    // recorded login, and no auto-login happens then. The task is scheduled for
                    // the very second the login expires, so that second counts as expired.
                    if(NowTime - loginTime >= UserInfoRecord.getInstance().getLoginExpires() &&
                            loginTime > 0) {
                        Logd("logintime:" + loginTime + "; plus:"+ String.valueOf(NowTime - loginTime));
                        // Gives this background thread a Looper for the asynchronous HTTP response
                        // handlers that autoLogin creates; loop() then keeps the thread running
                        // their callbacks.
                        Looper.prepare();
                        autoLogin();
                        Looper.loop();
                    }

                }
            };
            // plusTime is the number of seconds since the last recorded login.
            long NowTime = System.currentTimeMillis() / 1000;
            long loginTime = UserInfoRecord.getInstance().getLoginTime();
            long plusTime = NowTime - loginTime;

            Logd("plusTime:" + plusTime);
            if(loginTime > 0 && plusTime > 0 && UserInfoRecord.getInstance().getLoginExpires() - plusTime > 0) {
                // Delay is the seconds left before the login expires, in the milliseconds
                // Timer.schedule takes. Example: expires 7200, plusTime 7000, so the task runs
                // after 200 s.
                timer.schedule(task, (UserInfoRecord.getInstance().getLoginExpires() - plusTime) * 1000);
            } else if(loginTime > 0 && plusTime > 0 && UserInfoRecord.getInstance().getLoginExpires() - plusTime < 0){
                // Login already expired: runs the task at once and then repeats with the expiry
                // as the period. When plusTime equals the expiry exactly, or loginTime or plusTime
                // is not positive, neither branch runs and no task is scheduled.
                timer.schedule(task, 0, UserInfoRecord.getInstance().getLoginExpires() * 1000L);
            }
        }


    }
    /**
     * Message code that mHandler turns into a push alias call.
     */
    private static final int MSG_SET_ALIAS = 3;

    /**
     * Static so the static autoLogin and mAliasCallback can post to it. MSG_SET_ALIAS sets the
     * push alias to the string in msg.obj; any other code does nothing.
     */
    static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(Application.getInstance(), (String) msg.obj, mAliasCallback);
                    break;
                default:
            }
        }
    };

    /**
     * Only result code 6002 makes a retry of the same alias; any other code ends the attempt.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
            }
        }
    };
    /**
     * Takes the single permit, then checks the session over HTTP. Each callback path releases the
     * permit exactly once and then calls callPreviousRequests: true when the session is still
     * valid or a new login succeeded, false otherwise.
     */
    public static void autoLogin(){

        try {
            sSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The first request only asks whether the current session has lapsed; a success reply
        // means it is still valid, and the else branch below ends the call.
        AiproInternet.judgeSessionLapse(new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s, NormalReturn.class);
                if (!normalReturn.isSuccess()) {
                    Log.d("判断session是否失效","session 失效");
                    // Session has lapsed: logs in again with the stored user name and password.
                    AiproInternet.userLogin( UserInfoRecord.getInstance().getLoginUserName(),UserInfoRecord.getInstance().getLoginUserPassword(), new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String s) {
                                    Log.d("MainAct","自动登录");
                                    NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s, NormalReturn.class);
                                    // Login counts as successful only when the reply's data equals
                                    // that exact text; anything else, including null data, takes
                                    // the failure branch.
                                    if (normalReturn.getData() != null && normalReturn.getData().equals("登录成功")){

                                        // Takes the session id from a Set-Cookie header that holds
                                        // JSESSIONID. The value is the text between the first '='
                                        // and the first ';'. Example: "JSESSIONID=abc; Path=/"
                                        // gives "abc"; with no ';' the value runs to the end.
                                        for (int i = 0 ; i < headers.length ; i ++){
                                            Log.d("AutoLogin","head:" + headers[i].getName());
                                            // If more than one Set-Cookie header holds JSESSIONID,
                                            // the last one in the array is the one stored.
                                            if (headers[i].getName().equals("Set-Cookie") && headers[i].getValue().indexOf("JSESSIONID=") != -1){
                                                String sessionId = headers[i].getValue();
                                                String session = sessionId.substring(sessionId.indexOf("=") + 1, (sessionId + ";").indexOf(";"));
                                                UserInfoRecord.getInstance().setSessionId(session);
                                            }
                                        }
                                        // 设置参数
                                        java.util.Date dt = new java.util.Date();
                                        // The new login time in seconds since the epoch; the timer
                                        // task compares against it, so the next expiry is counted
                                        // from now.
                                        long lSysTime1 = dt.getTime() / 1000;
                                        UserInfoRecord.getInstance().setLoginTime(lSysTime1); //（秒）

                                        // After a new login, location is triggered, the product
                                        // list is loaded again and the push alias is set through
                                        // mHandler.
                                        HttpRequestHandle.triggerLocation();
                                        UserInfoRecord.getInstance().getProductList();
                                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, UserInfoRecord.getInstance().getLoginUserName()));

                                        // The permit is released before callPreviousRequests, the
                                        // same order as every other path.
                                        sSemaphore.release();
                                        HandleSessionStatus.callPreviousRequests(true);

                                    }else{
                                        if(HandleSessionStatus.mIsPwdChanged) {//若密码被修改过
                                            Log.d("AutoLogin", "密码被修改");
                                            Application.showToast(R.string.activity_main_password_modified);
                                            HandleSessionStatus.mIsPwdChanged = false;
                                        } else {//登录失败
                                            Log.d("AutoLogin", "账号或密码错误过期");
                                            Application.showToast(normalReturn.getErrorMessage());
                                        }
                                        // Login refused: marks a manual logout with value 1, logs
                                        // out on the network side and puts the user record into
                                        // the logged-out state.
                                        UserInfoRecord.getInstance().setHandLogout(1);
                                        RemoteManager.getInstance().netWorkLogout();
                                        UserInfoRecord.getInstance().toLogoutState();

                                        sSemaphore.release();
                                        HandleSessionStatus.callPreviousRequests(false);
                                    }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                    // The login request itself failed: the user is logged out and
                                    // "aiproforcloud_logout_timeout" is broadcast, an action this
                                    // activity's receiver does not handle.
                                    UserInfoRecord.getInstance().toLogoutState();
                                    RemoteManager.getInstance().netWorkLogout();
                                    UtilAssist.Util_SendBroadCast("aiproforcloud_logout_timeout");
                                    sSemaphore.release();
                                    HandleSessionStatus.callPreviousRequests(false);
                                }
                            }
                    );//重连
                }else{
                    sSemaphore.release();
                    HandleSessionStatus.callPreviousRequests(true);

                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // The session check failed: no logout happens, only the permit is released and
                // callPreviousRequests gets false.
                sSemaphore.release();
                HandleSessionStatus.callPreviousRequests(false);
            }
        });

    }

    /**
     * Top-bar callbacks; this activity does nothing for them.
     */
    @Override
    public void onClickBack() {

    }

    @Override
    public void setTitle(String str) {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickTextBtn() {

    }

    /**
     * Bottom-bar clicks act only when account info exists and the user id is not 0; otherwise a
     * not-signed-in toast is shown and the user fragment is opened.
     */
    @Override
    public void onClickNavigationBtn(int id) {

        if(UserInfoRecord.getInstance().getAccountInfo() != null && UserInfoRecord.getInstance().getLoginUserId()!= 0)
        switch (id){
            case R.id.fragment_item_driverfile:


                // The drive-file fragment is shown first. With no bound product a toast follows;
                // with products but no cached driving records, records are fetched for the first
                // product in the list.
                mainFragmentManager.addFragment(MainFragmentFactory.DRIVEFILE_FRAGEMENT);
    
                if(UserInfoRecord.getInstance().getProductInfoList().size() < 1) {
                    Application.getInstance().showToast(R.string.activity_main_device_not_bind);
                } else {

                    if (UserInfoRecord.getInstance().getCloudSourceDrivingRecord().size() < 1) {
                        ProductInfoReturn productInfoReturn = (ProductInfoReturn) UserInfoRecord.getInstance().getProductInfoList().get(0);
                        UserInfoRecord.getInstance().getDrivingResourceByID(productInfoReturn.getId(), null);
                    }

                }

                break;
            case R.id.fragment_item_remotemotoring:

                mainFragmentManager.addFragment(MainFragmentFactory.REMOTEMOTORING_FRAGEMENT);
                break;
            case R.id.fragment_item_picturefile:
                mainFragmentManager.addFragment(MainFragmentFactory.PICTUREFILE_FRAGEMENT);
                break;
            case R.id.fragment_item_user:
                mainFragmentManager.addFragment(MainFragmentFactory.USER_FRAGEMENT);
                break;
            // Reopens the sub-screen last chosen in the cloud-track tab: 5 is the cloud fragment,
            // 6 the square and 9 the focus list, set by the fragment button callbacks below. Any
            // other value leaves the current fragment in place.
            case R.id.btn_bottomNavigationBar_cloudTrack:
                if(mainFragmentManager.getPreCloudTrackId() == 5){
                    mainFragmentManager.addFragment(MainFragmentFactory.MY_CLOUD_FRAGMENT);
                }else if(mainFragmentManager.getPreCloudTrackId() == 6){
                    mainFragmentManager.addFragment(MainFragmentFactory.SQUARE_FRAGMENT);
                }else if(mainFragmentManager.getPreCloudTrackId() == 9){
                    mainFragmentManager.addFragment(MainFragmentFactory.FOCUS_FRAGMENT);

                }
                break;
            // Same for the local tab: 7 reopens the local pictures and 8 the local videos; any
            // other value changes nothing.
            case R.id.btn_bottomNavigation_localFile:
                if(mainFragmentManager.getPreLocalId() == 7){
                    mainFragmentManager.addFragment(MainFragmentFactory.LOCAL_PICTURE_FRAGMENT);
                }else if(mainFragmentManager.getPreLocalId() == 8){
                    mainFragmentManager.addFragment(MainFragmentFactory.LOCAL_VIDEO_FRAGMENT);
                }
                break;

            default:
                break;

        }
        else{
        Application.getInstance().showToast(R.string.activity_main_login_not_signed);
            mainFragmentManager.addFragment(MainFragmentFactory.USER_FRAGEMENT);
        }

    }

    /**
     * Has no effect here.
     */
    @Override
    public void onClickMore(boolean bState) {

    }

    /**
     * Switches to the user fragment for callers outside this activity.
     */
    public void updateUserInterface(){
        mainFragmentManager.addFragment(MainFragmentFactory.USER_FRAGEMENT);
    }

    /**
     * Each button callback switches fragments and records the choice, so the next bottom-bar click
     * on that tab returns to it. The numbers match the fragment tags checked in initWidget.
     */
    @Override
    public void onBtnSquareClick() {
        mainFragmentManager.addFragment(MainFragmentFactory.SQUARE_FRAGMENT);
        mainFragmentManager.setPreCloudTrackId(6);
    }

    @Override
    public void onBtnCloudClick() {
        mainFragmentManager.addFragment(MainFragmentFactory.MY_CLOUD_FRAGMENT);
        mainFragmentManager.setPreCloudTrackId(5);
    }



    @Override
    public void onBntFocusClick() {
        mainFragmentManager.addFragment(MainFragmentFactory.FOCUS_FRAGMENT);
        mainFragmentManager.setPreCloudTrackId(9);
    }

    @Override
    public void onBtnPictureClick() {
        mainFragmentManager.addFragment(MainFragmentFactory.LOCAL_PICTURE_FRAGMENT);
        mainFragmentManager.setPreLocalId(7);
    }

    @Override
    public void onBtnVideoClick() {
        mainFragmentManager.addFragment(MainFragmentFactory.LOCAL_VIDEO_FRAGMENT);
        mainFragmentManager.setPreLocalId(8);
    }

    /**
     * Handles only the two reside-menu items; any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == itemDown){
            Intent int_CallPhotoLocationAct = new Intent(MainAct.this, PhotoLocationAct.class);
            startActivity(int_CallPhotoLocationAct);
        }else if(view == itemExit) {
        	this.finish();
        }
    }

    /**
     * Only RESULT_OK results are handled; the base method is called in every case, including after
     * the early breaks.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data ) {
        Logd("150331 -- onActivityResult");
        if (resultcode == Activity.RESULT_OK) {
            switch (requestcode) {
                case RESULT_SELECT_PICTURE:
                    String path = null;
                    // No scheme or a file: scheme uses the Uri path directly; content: looks up
                    // the DATA column. Any other scheme leaves the path null and nothing is
                    // uploaded.
                    String scheme = data.getData().getScheme();
                    if(scheme == null) {
                        path = data.getData().getPath();
                        Logd("150331 -- 1");
                    } else if(ContentResolver.SCHEME_FILE.equals(scheme)) {
                        path = data.getData().getPath();
                        Logd("150331 -- 2");
                    } else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        // The cursor is closed whenever the query returned one, whether or not a
                        // row or column was found.
                        Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                        if (null != cursor) {
                            if(cursor.moveToFirst()) {
                                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                if (idx > -1) {
                                    path = cursor.getString(idx);
                                }
                            }
                            cursor.close();
                        }
                        Logd("150331 -- 3");
                    }

                    Logd("150331 -- url = " + data.getData() + "dataPath = " + path);

                    if(path!= null){ //文件名含逗号时不上传
                    	// A comma anywhere in the path shows a toast and leaves the switch without
                    	// uploading.
                    	if(this.checkFileName(path) == true){
                    		Toast.makeText(this, Application.getInstance().getAppString(R.string.common_tip_name_not_meet), Toast.LENGTH_SHORT).show();
                    		break;
                    	}
                    	 
                    	// The suffix comes from the last '.' of the whole path. A path with no '.'
                    	// gets an empty suffix and is refused as an unsupported format.
                    	String suffixStr = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf(".")).toLowerCase(Locale.US);
                    	//只支持格式为jpg,png
                    	if(suffixStr.equals(".jpg") || 
                    			suffixStr.equals(".png")){

                    		// The compressed copy is what gets uploaded; the coordinates are read
                    		// from the original file.
                    		String tempPath = UtilAssist.compressLocalImage(path);
                    		//根据原图片路径，取得图片的地理位置信息
	                        float[] longLat = UtilAssist.readGPS(path);
	                        
	                        // uploadFile receives longLat[1] before longLat[0].
	                        String str_h = Float.toString(longLat[0]);
	                        String str_w = Float.toString(longLat[1]);
	                       
	                        // 1 - Picture, 3 - Video.
	                        RemoteManager.getInstance().uploadFile(tempPath, str_w, str_h, this, 1);
                    	}else {
                			Toast.makeText(this, R.string.activity_main_picture_format_limit, Toast.LENGTH_SHORT).show();
                		}	
                    }
                    break;
                case RESULT_SELECT_VIDEO:

                    String path_p = null;
                    String scheme_p = data.getData().getScheme();
                    if(scheme_p == null) {
                        path_p = data.getData().getPath();
                        Logd("150331 -- 1");
                    } else if(ContentResolver.SCHEME_FILE.equals(scheme_p)) {
                        path_p = data.getData().getPath();
                        Logd("150331 -- 2");
                    } else if(ContentResolver.SCHEME_CONTENT.equals(scheme_p)) {
                        Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                        if (null != cursor) {
                            if(cursor.moveToFirst()) {
                                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                if (idx > -1) {
                                    path_p = cursor.getString(idx);
                                }
                            }
                            cursor.close();
                        }
                        Logd("150331 -- 3");
                    }
                    if(path_p != null){
                    	
                    	if(this.checkFileName(path_p) == true){
                    		Toast.makeText(this, Application.getInstance().getAppString(R.string.common_tip_name_not_meet), Toast.LENGTH_SHORT).show();
                    		break;
                    	}
                    	 
                    	// Format is judged by UtilAssist.isVideo. The size limit is 40 * 1024 *
                    	// 1024 = 41,943,040 bytes, and a file of exactly that size is refused.
                    	if(UtilAssist.isVideo(path_p)) {
	                        File f = new File(path_p);
	                        if(f.length() < 40 * 1024 * 1024){
	                            // The coordinates are only logged; the upload always sends the
	                            // fixed text "00.00" for both.
	                            Logd("lat:" + GPSInfoSettingForJEPG.getLatitude(path_p) + ",lon:" + GPSInfoSettingForJEPG.getLongitude(path_p));

	                            RemoteManager.getInstance().uploadFile(path_p,"00.00" ,"00.00", this, 3);
	                        } else {
	                            Toast.makeText(this, R.string.activity_main_file_size_limit,Toast.LENGTH_SHORT).show();
	                        }
	                    }else {
	                        Toast.makeText(this, R.string.activity_main_video_format_limit,Toast.LENGTH_SHORT).show();
	                    }
                    }
                    break;

                // The path comes from the last PhotoPathEvent; it goes to
                // Application.scanFileAsync2 and then to UploadPictureActivity as "picturePath".
                case 3:

                    Intent intent = new Intent(MainAct.this, UploadPictureActivity.class);
                    intent.putExtra("picturePath", mPhotoPath);
                    Application.getInstance().scanFileAsync2(mPhotoPath);
                    startActivity(intent);

                    break;
            }
        }   
        super.onActivityResult(requestcode,resultcode,data);
    }
    
    /**
     * True when the whole path holds a comma anywhere, folders included: "/sdcard/a,b/x.jpg" gives
     * true. The pattern is compiled again on each call.
     */
    public boolean checkFileName(String fileName) {
    	
        String patter = ",";
        Pattern p = Pattern.compile(patter);
        Matcher mat = p.matcher(fileName);
        return mat.find();
    }

    /**
     * Index kept by the fragment manager for the fragment it tracks.
     */
    public int getFragmentIndex(){
        return mainFragmentManager.getIndex();
    }
}
