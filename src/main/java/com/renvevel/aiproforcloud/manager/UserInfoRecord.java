/*
 * Keeps the signed-in user's session, account, product list and cloud driving-record and media
 * lists in one process-wide object, and mirrors login data to SharedPreferenceManager so values
 * survive restarts. init() must run first: it creates the lists and the preference manager that
 * many other methods use, restores the login state, and if the user is logged in it starts
 * RemoteManager's network and fetches the product list. Each network method sends a request
 * through AiproInternet. When the reply reports a session timeout, the method re-issues itself
 * through HandleSessionStatus. Otherwise it parses the JSON with GsonDeal, usually fills these
 * shared lists, and announces the result with a UtilAssist broadcast. Screens read the lists back
 * through getters that return the live collections.
 */
package com.renvevel.aiproforcloud.manager;

import android.app.Activity;
import android.util.Log;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudDrivingRecordActivity;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.database.ProductDatabaseControl;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.SharedPreferenceManager;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.httpreturn.GetProductListReturn;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordReturn;
import com.renvevel.aiproforcloud.jsonobject.GeneralReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfoReturn;
import com.renvevel.aiproforcloud.model.HttpRequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose only constructor is private; the single instance lives in the nested holder
 * class.
 */
public class UserInfoRecord {

    static final int NUMBER_ZERO = 0;
    static final String TAG = "Aipro-UserInfoRecord";

    public static void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    /**
     * Session token cached in memory; a null or empty value makes getSessionId read the stored
     * copy instead.
     */
    private String                      sessionId;
    private AccountInfo                 accountInfo;
    private String                      mUserName;
    private String                      mUserPassword;
    private String                      mUserSaveMainKey;
    /**
     * In-memory login flag; setLoginState updates it and, when asked, the stored copy as well.
     */
    private boolean                     mLoginState;
    /**
     * Set after a saved main key is recorded, or by init when it restores a logged-in state; any
     * switch to logged-out clears it.
     */
    private boolean                     mLoginSaveHistory;
    private List<ProductInfoReturn>     mProductInfoList;
    private ArrayList<String>           mStrListDevice;
    /**
     * Position in drivingRecordInfoList that getCurrentDrivingRecordInfo reads; clearing or
     * refilling that list does not reset it.
     */
    private int                         currentDrivingRecordIndex;
    private ArrayList<DeviceGPSData>    deviceGPSDataList;
    private ArrayList<DrivingRecordInfo> drivingRecordInfoList;
    private ArrayList<ResourceInfo>     resourceInfoList;
    private ArrayList<ResourceInfo>     resourceVideoList;
    /**
     * Public lists created in init; the two OneDriving lists are filled and emptied through the
     * add and clear helpers below.
     */
    public ArrayList<ResourceInfo>      PreViewResource;
    public ArrayList<ResourceInfo>      mOneDrivingPictureLists;
    public ArrayList<ResourceInfo>      mOneDrivingVideoLists;
    private SharedPreferenceManager     mSharedPreferenceManager;
    private String                      mDefaultPlayProductNumber;
    private int                         mCurrentPlayVideoCount;
    private CloudDrivingRecordActivity  mCloudDrivingRecordActivity;
    /**
     * Driving records grouped by product, keyed by the product id turned into a string; only
     * getDrivingResource fills it.
     */
    private Map<String, List<DrivingRecordInfo>> mMapProductDrivingRecordInfos;
    /**
     * Zero means no login time is set in memory, so getLoginTime falls back to the stored time.
     */
    private long loginTime;
    private String mLoginAddress;
    /**
     * 30 × 60 = 1800 seconds; only getLoginExpires reads it, and nothing here changes it.
     */
    private int loginExpires = 30 * 60;  // 30min

    /**
     * Private so instances come only from getInstance; the lists and preference manager stay null
     * until init() runs.
     */
    private UserInfoRecord() {
        Logd("150317 -- UserInfoRecord -- Constructor");
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, the first time
     * getInstance reads the field.
     */
    private static class UserInfoRecordProduce {
        private static UserInfoRecord instance = new UserInfoRecord();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public static UserInfoRecord getInstance() {
        return UserInfoRecordProduce.instance;
    }

    public String getLoginAddress() {
        return mLoginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        mLoginAddress = loginAddress;
    }

    public ArrayList<ResourceInfo> getPreViewResource() {
        return PreViewResource;
    }

    public ArrayList<ResourceInfo> getOneDrivingPictureLists() {
        return mOneDrivingPictureLists;
    }

    public ArrayList<ResourceInfo> getOneDrivingVideoLists() {
        return mOneDrivingVideoLists;
    }

    /**
     * The list is created in init, so these helpers need init to have run.
     */
    public void addInfoToOneDrivingPictureLists(ResourceInfo resourceInfo) {
        mOneDrivingPictureLists.add(resourceInfo);
    }

    public void addInfoToOneDrivingVideoLists(ResourceInfo resourceInfo) {
        mOneDrivingVideoLists.add(resourceInfo);
    }

    public void clearOneDrivingPictureLists(){
        mOneDrivingPictureLists.clear();
    }

    public void clearOneDrivingVideoLists(){
        mOneDrivingVideoLists.clear();
    }

    public ArrayList<ResourceInfo> getResourceVideoList() {
        return resourceVideoList;
    }

    public Map<String, List<DrivingRecordInfo>> getMapProductDrivingRecordInfos() {
        return mMapProductDrivingRecordInfos;
    }

    /**
     * 获取登录时间
     * @return
     */
    public long getLoginTime() {
        // Zero in memory means the time has not been set since start, so the stored value is read,
        // with 0 as its default.
        if (loginTime == 0)
            return mSharedPreferenceManager.GetLoginTime(0L);

        return loginTime;
    }

    /**
     * Static counter shared by every driving-record request: getDrivingResource counts both
     * successes and failures, and so do getDrivingResource2 and the failure path of
     * getDrivingResourceByPage. Only getDrivingResource compares it with the product count and
     * resets it to 0.
     */
    public static int ResponNum = 0;

    public Boolean addPreViewResource(ResourceInfo resourceInfo) {
        // ArrayList.add always returns true, so this result carries no information.
        return PreViewResource.add(resourceInfo);
    }

    /**
     * 获取登录有效时长 in seconds
     * @return
     */
    public int getLoginExpires() {
        return loginExpires;
    }

    public String getLoginUserName() {
        // A null name means neither init nor setLoginUserNameAndPassword has stored one in memory,
        // so the saved name is read.
        if (mUserName == null)
            return mSharedPreferenceManager.getLoginUserName();
        return mUserName;
    }

    public String getLoginUserPassword() {
        // Same fallback as the user name: the stored password is used when none is held in memory.
        if (mUserPassword == null)
            return mSharedPreferenceManager.getLoginUserPassword();
        return mUserPassword;
    }

    public boolean getLoginState() {            // 获取登录状态
        Logd("150401 -- getLoginState -- mLoginState = " + mLoginState);
        return mLoginState;
    }

    public long getLoginUserId() {              // 获取登录用户的ID号
        Logd("150303 - accountInfo = " + accountInfo);
        // Before setAccount or init set an account, the id comes from the user info saved in
        // preferences.
        if (accountInfo == null)
            return mSharedPreferenceManager.getUserInfo().getId();
        return accountInfo.getId();
    }

    public void setLoginUserId(long id) {       // 设置登录用户的ID号
        Logd("150303 - accountInfo = " + accountInfo);
        // accountInfo must be non-null here; clearState checks this before calling.
        accountInfo.setId(id);
    }

    public String getSaveMainKey() {            // 获取保存的登录用户的密码
        // Reads the stored key on every call rather than the mUserSaveMainKey field.
        return mSharedPreferenceManager.getUserSaveMainKey();
    }

    public void recordUserInfo() {           // 记录用户信息
        mSharedPreferenceManager.RecordUserInfo(accountInfo);
    }

    public String getSessionId() {
        // Null and empty both count as missing, so the session saved in preferences is returned
        // instead.
        if (sessionId != null && !sessionId.equals("")) {
            Logd("getSessionId: from memory");
            return sessionId;
        } else {
            Logd("getSessionId is null! reading mSharedPreferenceManager.getSessionId()");
            return mSharedPreferenceManager.getSessionId();
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Also persisted, so getSessionId can still recover the session after the in-memory field
        // is lost.
        mSharedPreferenceManager.SetSessionId(sessionId);
    }

    public void setLoginUserNameAndPassword(String strUserName, String strUserPassword, boolean bStorageToSharedPreference) {
        mUserName = strUserName;
        Logd("14112915 - setLoginUserNameAndPassword - netWorkLogin - strUserName " + strUserName);
        mUserPassword = strUserPassword;
        // The flag only decides whether the credentials are saved. The login state below is always
        // set to true and persisted, which starts RemoteManager's network.
        if (bStorageToSharedPreference)
            mSharedPreferenceManager.recordLoginInfo(strUserName, strUserPassword);
        setLoginState(true, true);
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
        // Kept in memory and in preferences, so getLoginTime works before and after a restart.
        mSharedPreferenceManager.recordLoginTime(loginTime);
    }

    public void setHandLogout(int handLogOut) {
        mSharedPreferenceManager.setHandLogout(handLogOut);
    }

    public int getHandLogout() {
        return mSharedPreferenceManager.getHandLogout();
    }

    public void setLoginState(boolean loginState, boolean bStorageToSharedPreference) {
        mLoginState = loginState;
        if (bStorageToSharedPreference)
            mSharedPreferenceManager.recordLoginState(loginState);
        // Losing the login also drops the saved-history flag, so getLoginSaveHistory reports false
        // until setUserSaveMainKey runs again.
        if (!loginState)
            mLoginSaveHistory = false;
        // Logging in starts RemoteManager's network. Logging out closes it, sets its repeat-login
        // state to -1 and broadcasts the logout so listeners can react.
        if (loginState) {
            Logd("150331 -- setLoginState -- startNetwork");
            RemoteManager.getInstance().startNetwork();
        } else {
            Logd("150331 -- setLoginState -- closeNetwork");
            RemoteManager.getInstance().closeNetwork();
            RemoteManager.getInstance().setRepeatLoginState(-1);
            UtilAssist.Util_SendBroadCast("aiproforcloud_logout_success");
        }
    }

    public String getDefaultPlayProductNumber() {
        return mDefaultPlayProductNumber;
    }

    public void clearDefaultPlayProductNumber() {
        // Clears only the stored value; mDefaultPlayProductNumber in memory is left unchanged.
        mSharedPreferenceManager.clearDefaultPlayProductNumber();
    }

    public void setUserDeviceList(ArrayList<String> strListDevice) {
        mStrListDevice = strListDevice;
        // The in-memory list is set before saving, so if saving fails the exception is printed and
        // the new list is still kept.
        try {
            mSharedPreferenceManager.RecordUserDeviceList(strListDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getUserDeviceList() {
        return mStrListDevice;
    }

    public void clearUserDeviceList() {
        // Clears only preferences; mStrListDevice keeps its current value.
        mSharedPreferenceManager.clearUserDeviceList();
    }

    public void setUserSaveMainKey(String strSaveMainKey) {
        // Marks that a key was saved for this login; setLoginState(false, ...) removes the mark.
        mLoginSaveHistory = true;
        mUserSaveMainKey = strSaveMainKey;
        mSharedPreferenceManager.RecordUserSaveMainKey(strSaveMainKey);
    }

    public boolean getLoginSaveHistory() {
        return mLoginSaveHistory;
    }

    public void setCurrentPlayVideoCount(int iCurrentPlayVideoCount) {
        mCurrentPlayVideoCount = iCurrentPlayVideoCount;
    }

    public void setCloudDrivingRecordActivity(CloudDrivingRecordActivity cloudDrivingRecordActivity) {
        mCloudDrivingRecordActivity = cloudDrivingRecordActivity;
    }

    public int getCurrentPlayeVideoCOunt() {
        return mCurrentPlayVideoCount;
    }

    public String getNextPlayVideoUri() {
        return null;
    }

    public String getPrePlayVideoUri() {
        return null;
    }

    public void init() {
        Logd("150331 -- init");
        // The collections are created here, so add, clear and response handling on them fail with
        // a NullPointerException if used before init.
        mProductInfoList = new ArrayList<ProductInfoReturn>();
        mOneDrivingPictureLists = new ArrayList<ResourceInfo>();
        mOneDrivingVideoLists = new ArrayList<ResourceInfo>();
        deviceGPSDataList = new ArrayList<DeviceGPSData>();
        drivingRecordInfoList = new ArrayList<DrivingRecordInfo>();
        mMapProductDrivingRecordInfos = new HashMap<String, List<DrivingRecordInfo>>();
        resourceInfoList = new ArrayList<ResourceInfo>();
        resourceVideoList = new ArrayList<ResourceInfo>();

        PreViewResource = new ArrayList<ResourceInfo>();

        mSharedPreferenceManager = SharedPreferenceManager.getInstance();

        mLoginState = mSharedPreferenceManager.getLoginState();
        mUserName = mSharedPreferenceManager.getLoginUserName();
        // A restored logged-in state counts as having saved history.
        mLoginSaveHistory = mLoginState;

        Logd("14112915 - init - netWorkLogin mUserName = " + mUserName);
        mUserPassword = mSharedPreferenceManager.getLoginUserPassword();

        // Only a restored login reconnects, loads the account and devices, and refreshes products;
        // otherwise accountInfo and mStrListDevice stay null.
        if (mLoginState) {
            RemoteManager.getInstance().startNetwork();

            Logd("150316 -init- getProductList");
            accountInfo = mSharedPreferenceManager.getUserInfo();
            mStrListDevice = mSharedPreferenceManager.getUserDeviceList();
            getProductList();               // 获取设备列表
        }
    }

    public void setAccount(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        // The account is persisted first. Then the driving records, the first photo page and the
        // product list are all requested, so a new login refills every cloud list.
        mSharedPreferenceManager.RecordUserInfo(accountInfo);

        int iProductInfoListSize = mProductInfoList.size();
        getCloudSource();
        getProductList();
    }

    public AccountInfo getAccount() {
        return accountInfo;
    }

    public void getCloudSource() {
        // Two independent requests whose replies can arrive in either order.
        getDrivingResource();
        // Asks for page 1 with up to 20 items; page 1 also clears resourceInfoList when its reply
        // arrives.
        getPhotoResource(1, 20);
    }

    public void getDrivingResourceByPage(final int pageCount){
        //pageCount 页数
        AiproInternet.getDrivingResourceByPage(pageCount,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A timed-out session goes to HandleSessionStatus with a callback that re-issues
                // this request for the same page; nothing is parsed from this reply.
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getDrivingResourceByPage(pageCount);
                        }
                    }.handleSessionTimeOut();
                }else {
                    DrivingRecordReturn drivingRecordReturn = GsonDeal.jsonObjectFromString(s, DrivingRecordReturn.class);
                    DrivingRecordInfo[] drivingRecordInfos = drivingRecordReturn.getData();
                    Logd("150403 -- getAllDrivingResource -- arg2 = " + s);
                    // The list is cleared when the reply arrives, not before sending, so the old
                    // records stay visible while page 1 loads.
                    if(pageCount ==1){
                        drivingRecordInfoList.clear();
                    }
                    // A reply without data still sends the broadcast, so listeners redraw whatever
                    // the list holds.
                    if (drivingRecordInfos != null) for (DrivingRecordInfo drivingRecordInfo : drivingRecordInfos) {
                        drivingRecordInfoList.add(drivingRecordInfo);
                    }
                    SendBroardCast();
                }
            }
            public void SendBroardCast(){
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only status 0 shows the network toast; any other failure just logs, counts and
                // broadcasts the failure.
                if (i== 0 ){
                    Application.showToast(R.string.common_tip_internet_exception);
                }
                Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + s);
                // This adds to the shared counter that getDrivingResource compares with the
                // product count.
                ResponNum ++;
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record_failure");
            }
        });
    }

    public void getDrivingResource2() {
        // Unlike the paged form, the list is cleared before sending, so readers see it empty until
        // the reply lands.
        drivingRecordInfoList.clear();
        AiproInternet.getDrivingResource(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getDrivingResource2();
                        }
                    }.handleSessionTimeOut();
                }else {
                    DrivingRecordReturn drivingRecordReturn = GsonDeal.jsonObjectFromString(s, DrivingRecordReturn.class);
                    DrivingRecordInfo[] drivingRecordInfos = drivingRecordReturn.getData();
                    Logd("150403 -- getAllDrivingResource -- arg2 = " + s);
                    if (drivingRecordInfos != null) for (DrivingRecordInfo drivingRecordInfo : drivingRecordInfos) {
                        drivingRecordInfoList.add(drivingRecordInfo);
                    }
                    SendBroardCast();
                }
            }

            public void SendBroardCast(){
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + s);
                ResponNum ++;
                // A failure still sends the normal driving-record broadcast, so listeners refresh
                // even though the list stays empty.
                SendBroardCast();
            }
        });
    }

    public void getUserInfo(final Activity activity, final UtilAssist.ObstructControlHandler obstructControlHandler){
        // The activity is finished on success, and the handler's blocking dialog is hidden once
        // the request ends.
        AiproInternet.getUserInfo(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Logd("150303 - onSuccess - arg2 = " + s);
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                           getUserInfo(activity,obstructControlHandler);
                        }
                    }.handleSessionTimeOut();
                }else {
                    JSONObject jsonReturnObject;
                    try {
                        jsonReturnObject = new JSONObject(s);
                        // Only a reply whose success field is true sets the account, triggers a
                        // location update and finishes the activity; a false flag leaves the
                        // screen open.
                        if (jsonReturnObject.getBoolean("success")) {
                            AccountInfoReturn loginReturnObject = GsonDeal.jsonObjectFromString(s, AccountInfoReturn.class);
                            // setAccount in turn starts the driving-record, photo and product
                            // requests.
                            UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());

                            HttpRequestHandle.triggerLocation();

                            activity.finish();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is printed and ignored; the dialog below is still
                        // hidden.
                        e.printStackTrace();
                    }
                    // Runs after parsing whatever the success flag was, so any reply that is not a
                    // timeout closes the blocking dialog.
                    obstructControlHandler.ObstructDialogHide();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Transport failures also close the dialog, so the user is not left blocked.
                obstructControlHandler.ObstructDialogHide();
            }
        });
    }

    /**
     * 注销登录后 添加注销登录信息
     */
    public void addUserLogoutInfo(){
        AiproInternet.addUserLogoutInfo(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Logd(s);
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            addUserLogoutInfo();
                        }
                    }.handleSessionTimeOut();
                }else {
                    NormalReturn normalReturn = GsonDeal.jsonObjectFromString(s, NormalReturn.class);
                    // The outcome is only logged; nothing in this class depends on it.
                    if (normalReturn.isSuccess()){
                        Logd("添加注销信息成功");
                    }else {
                        Logd("添加注销信息失败");

                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Application.showToast(R.string.common_tip_internet_exception);
            }
        });
    }
    /**
     * 获取所有的行车记录
     */
    public void getDrivingResource(){

        // Both stores are emptied before the request, so the grouped map and the flat list are
        // rebuilt together from one reply.
        drivingRecordInfoList.clear();
        mMapProductDrivingRecordInfos.clear();
        AiproInternet.getDrivingResource(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getDrivingResource();
                        }
                    }.handleSessionTimeOut();
                }else {
                    DrivingRecordReturn drivingRecordReturn = GsonDeal.jsonObjectFromString(s, DrivingRecordReturn.class);
                    DrivingRecordInfo[] drivingRecordInfos = drivingRecordReturn.getData();
                    Logd("150403 -- getAllDrivingResource -- arg2 = " + s);

                    if (drivingRecordInfos != null) for (DrivingRecordInfo drivingRecordInfo : drivingRecordInfos) {
                        // Grouping example: records for products 5, 5 and 7 give the map {"5":
                        // [r1, r2], "7": [r3]} and a flat list of three records.
                        if (mMapProductDrivingRecordInfos.containsKey("" + drivingRecordInfo.getProductId())) {
                            List<DrivingRecordInfo> drivingRecordInfoList1 = mMapProductDrivingRecordInfos.get("" + drivingRecordInfo.getProductId());
                            drivingRecordInfoList1.add(drivingRecordInfo);
                        }else {
                            List<DrivingRecordInfo> drivingRecordInfoList1 = new ArrayList<DrivingRecordInfo>();
                            drivingRecordInfoList1.add(drivingRecordInfo);
                            mMapProductDrivingRecordInfos.put("" + drivingRecordInfo.getProductId(), drivingRecordInfoList1);
                        }

                        drivingRecordInfoList.add(drivingRecordInfo);
                    }
                    // Each successful reply adds one to the shared counter before the broadcast
                    // check.
                    ResponNum ++;
                    SendBroardCast();
                }
            }
            public void SendBroardCast(){
                Log.d("trace","ResponNum:"+ResponNum);
                // The all-records broadcast waits until the counter reaches the product count.
                // With two products, the first reply leaves 1 < 2 and sends nothing; the second
                // reaches 2, resets the counter to 0 and broadcasts. With no products, the first
                // reply fires it.
                if (ResponNum>=UserInfoRecord.getInstance().getProductInfoList().size()){
                    ResponNum = 0;
                    UtilAssist.Util_SendBroadCast("aiproforcloud_get_all_driving_record");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + s);
                // A failure counts as a reply, so a failed request still moves the counter toward
                // the broadcast.
                ResponNum ++;
                SendBroardCast();
            }
        });
    }

    public void deleteDrivingResourceByResourceId(final String resouceIdParam, final DrivingRecordInfo drivingRecordInfo, final int index, final int groupPosition){
        // The endpoint takes an array of ids, so the single id is wrapped in a one-element array.
        String[] resouceIdArraysParam = new String[1];
        resouceIdArraysParam[0] = resouceIdParam;

        AiproInternet.deleteDrivingResourceByResourceId(resouceIdArraysParam, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            deleteDrivingResourceByResourceId(resouceIdParam,drivingRecordInfo,index,groupPosition);
                        }
                    }.handleSessionTimeOut();
                }else {
                    GeneralReturn deleteDervingResourceReturn = GsonDeal.jsonObjectFromString(s, GeneralReturn.class);
                    if (deleteDervingResourceReturn.isSuccess()){
                        Application.showToast(R.string.user_info_driving_delete_success);
                        // index picks the list shown on CloudDrivingRecordActivity: 0 is the flat
                        // item adapter, and 1 is the child list of group groupPosition in the
                        // expandable adapter. Any other value updates no view.
                        // setCloudDrivingRecordActivity must have been called first.
                        if (index == 0){
                            mCloudDrivingRecordActivity.itemAdapter.remove(drivingRecordInfo);
                            mCloudDrivingRecordActivity.itemAdapter.notifyDataSetChanged();

                        }else if (index == 1){
                            mCloudDrivingRecordActivity.getmExAdapter().getmChildren().get(groupPosition).remove(drivingRecordInfo);
                            mCloudDrivingRecordActivity.getmExAdapter().notifyDataSetChanged();
                        }
                    }else {
                        Application.showToast(R.string.user_info_driving_delete_failure);
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Application.showToast(R.string.common_tip_internet_exception);
            }
        });
    }

    public void getDrivingResourceByID(final long devID, final UtilAssist.ObstructControlHandler obstructControlHandler) {

        // Cleared before sending, so the list holds only this device's records once the reply
        // arrives.
        drivingRecordInfoList.clear();
        AiproInternet.getDrivingResourceByID(devID,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getDrivingResourceByID(devID,obstructControlHandler);
                        }
                    }.handleSessionTimeOut();
                }else {
                    DrivingRecordReturn drivingRecordReturn = GsonDeal.jsonObjectFromString(s, DrivingRecordReturn.class);
                    DrivingRecordInfo[] drivingRecordInfos = drivingRecordReturn.getData();
                    Logd("150403 -- getAllDrivingResource -- arg2 = " + s);

                    if (drivingRecordInfos != null) for (DrivingRecordInfo drivingRecordInfo : drivingRecordInfos) {
                        drivingRecordInfoList.add(drivingRecordInfo);
                    }
                    SendBroardCast();
                }
            }

            public void SendBroardCast(){
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + s);
                // A failure shows the network toast and still broadcasts, so listeners redraw the
                // emptied list.
                Application.showToast(R.string.common_tip_internet_exception);
                SendBroardCast();
            }
        });
    }

    /**
     * 获取云端资源
     */
    public void getPhotoResource(final int pageIndex, final int pageCounts){
        AiproInternet.getPhotoResource(pageIndex,pageCounts,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // As with the paged driving records, only status 0 shows the toast; every failure
                // broadcasts the failure action.
                if (i== 0 ){
                    Application.showToast(R.string.common_tip_internet_exception);
                }
                Logd("getPhotoResourceFail:"+s);
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record_failure");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getPhotoResource(pageIndex,pageCounts);
                        }
                    }.handleSessionTimeOut();
                }else {
                    Logd("----------------getPhotoResource:" + s);
                    ResourceInfoReturn resourceInfoReturn = GsonDeal.jsonObjectFromString(s, ResourceInfoReturn.class);
                    ResourceInfo[] resourceInfos = resourceInfoReturn.getData();
                    // Page 1 replaces the photo list and later pages append; null entries in the
                    // reply are skipped.
                    if (pageIndex == 1) {
                        resourceInfoList.clear();
                    }
                    if (resourceInfos != null) for (ResourceInfo resourceInfo1 : resourceInfos) {
                        if (resourceInfo1 != null) resourceInfoList.add(resourceInfo1);
                    }
                    UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record");
                }
            }
        });
    }

    /**
     * 获取视频行车资源
     */
    public void getVideoResource(final int pageIndex){
        AiproInternet.getVideoResource(pageIndex, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logd("getVideoResourceFail:" + s);
                if (i== 0){
                    Application.showToast(R.string.common_tip_internet_exception);
                }
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record_failure");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getVideoResource(pageIndex);
                        }
                    }.handleSessionTimeOut();
                }else {

                    Logd("----------------getVideoResource:"+s);
                    ResourceInfoReturn resourceInfoReturn = GsonDeal.jsonObjectFromString(s, ResourceInfoReturn.class);
                    ResourceInfo[] resourceInfos = resourceInfoReturn.getData();

                    // Same paging as photos, but into resourceVideoList. For example, page 1 with
                    // 20 items and then page 2 with 5 leave 25.
                    if (pageIndex ==1){
                        resourceVideoList.clear();
                    }
                    if (resourceInfos != null) for (ResourceInfo resourceInfo : resourceInfos) {
                        if (resourceInfo!=null) resourceVideoList.add(resourceInfo);
                    }
                    UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record");
                }

            }
        });

    }

    /**
     * 批量下载视频
     */
    public void getVideoDownloadByList(final Map<String, String> map){
        // "Video" is passed as the resource kind; a successful reply is only logged.
        AiproInternet.getVideoDownloadByList(map, "Video", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (HandleSessionStatus.isSessionTimeOut(s)){
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getVideoDownloadByList(map);
                        }
                    }.handleSessionTimeOut();
                }else {
                    Logd("批量下载视频成功："+s);

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                Application.showToast(R.string.common_tip_internet_exception);
            }
        });

    }

    public ArrayList<DrivingRecordInfo> getCloudSourceDrivingRecord(){
        // Returns the live list, so callers see later clears and refills made by the request
        // methods.
        return drivingRecordInfoList;
    }

    public ArrayList<ResourceInfo> getResourceInfoList() {
        return resourceInfoList;
    }

    public void setResouceInfoList(ArrayList<ResourceInfo> resourceInfoList) {
        // Replaces the reference, so a list obtained earlier from getResourceInfoList no longer
        // receives page updates.
        this.resourceInfoList = resourceInfoList;
    }

    public void getProductList() {

        Logd("150317 -- getProductList");
        AiproInternet.getProductList(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                Logd("150317 -- getProductList -- onSuccess -- arg2 = " + s);
                if (HandleSessionStatus.isSessionTimeOut(s)) {
                    new HandleSessionStatus() {
                        @Override
                        public void callPreviousRequest() {
                            getProductList();
                        }
                    }.handleSessionTimeOut();
                } else {
                    GetProductListReturn bindingProductReturn = GsonDeal.jsonObjectFromString(s, GetProductListReturn.class);
                    // A fresh server list replaces the products and is saved to the database.
                    UserInfoRecord.getInstance().setProductInfoList(bindingProductReturn.getData(), true);
                    RemoteManager.getInstance().initCurrentDeviceNum();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // If the request fails, the products last saved in the database are loaded without
                // being written back.
                UserInfoRecord.this.setProductInfoList(ProductDatabaseControl.getInstance().getProductList(), false);
                RemoteManager.getInstance().initCurrentDeviceNum();
            }
        });
    }

    public List<ProductInfoReturn> getProductInfoList() {
        return mProductInfoList;
    }

    public int getCurrentDrivingRecordIndex() {
        return currentDrivingRecordIndex;
    }

    public DrivingRecordInfo getCurrentDrivingRecordInfo() {
        // Returns null when the index is at or past the end, e.g. with three records and index 3;
        // only the upper bound is checked.
        return drivingRecordInfoList.size() > currentDrivingRecordIndex ? drivingRecordInfoList.get(currentDrivingRecordIndex) : null;
    }

    public void setCurrentDrivingRecordIndex(int currentDrivingRecordIndex) {
        this.currentDrivingRecordIndex = currentDrivingRecordIndex;
    }

    /**
     * 设置设备信息, true: 设置数据且保存到数据库中
     * @param productInfoReturnList
     * @param isSaveDatabase
     */
    public void setProductInfoList(List<ProductInfoReturn> productInfoReturnList, boolean isSaveDatabase) {
        // Each product number is registered with RemoteManager, and then one status request covers
        // them all.
        mProductInfoList.clear();
        for (ProductInfoReturn productInfo : productInfoReturnList) {
            mProductInfoList.add(productInfo);

            RemoteManager.getInstance().addDeviceStatusInfo(productInfo.getNumber());
        }
        RemoteManager.getInstance().getDeviceStatus();

        if (isSaveDatabase)
            ProductDatabaseControl.getInstance().setProductList(productInfoReturnList);

        UtilAssist.Util_SendBroadCast("aiproforcloud_get_product_completely");

    }

    public void setProductInfoList(ProductInfoReturn[] productInfoReturns, boolean isSaveDatabase) {
        mProductInfoList.clear();
        for (ProductInfoReturn productInfo : productInfoReturns) {
            mProductInfoList.add(productInfo);

            RemoteManager.getInstance().addDeviceStatusInfo(productInfo.getNumber());
            Logd("getName:" + productInfo.getName() + " getNumber:" + productInfo.getNumber() +" getDescription" + productInfo.getDescription());
        }
        RemoteManager.getInstance().getDeviceStatus();

        // An empty array skips the database write, so the stored products stay as they were while
        // memory is cleared.
        if (isSaveDatabase && productInfoReturns.length != 0)
            ProductDatabaseControl.getInstance().setProductList(productInfoReturns);

        UtilAssist.Util_SendBroadCast("aiproforcloud_get_product_completely");
    }

    public ArrayList<DeviceGPSData> getDeviceGPSDataList() {
        return deviceGPSDataList;
    }

    public void setDeviceGPSDataList(DeviceGPSData[] deviceGPSDatas) {
        Logd("150325 -- setDeviceGPSDataList -- deviceGPSDataArray.size = " + deviceGPSDatas.length);

        // The contents are replaced in place, so lists already returned by getDeviceGPSDataList
        // see the new data.
        deviceGPSDataList.clear();
        for (DeviceGPSData deviceGPSData : deviceGPSDatas) {
            deviceGPSDataList.add(deviceGPSData);
        }
        Logd("150325 -- setDeviceGPSDataList -- deviceGPSDataList.size = " + deviceGPSDataList.size());
    }

    public void removeProductInfo(ProductInfoReturn productinfo) {
        // Removed from memory, device status and the database, in that order, and then the removal
        // is broadcast.
        mProductInfoList.remove(productinfo);
        RemoteManager.getInstance().removeDeviceStatus2(productinfo.getNumber());
        ProductDatabaseControl.getInstance().removeProduct(productinfo);
        UtilAssist.Util_SendBroadCast("aiproforcloud_remove_product");
    }

    public void removeProductInfo(int index) {
        // index must be within mProductInfoList.
        ProductInfoReturn temp= mProductInfoList.get(index);
        removeProductInfo(temp);
    }

    public void removeProductInfo(String strDevId) {
        // Matches by product number; unlike the object form, this form leaves the database
        // untouched.
        for(ProductInfoReturn product : mProductInfoList) {
            if(product.getNumber().equals(strDevId)) {
                mProductInfoList.remove(product);
                RemoteManager.getInstance().removeDeviceStatus2(strDevId);
                UtilAssist.Util_SendBroadCast("aiproforcloud_remove_product");
                // Returning right after the removal ends the for-each loop before its iterator is
                // used again on the changed list, which would throw
                // ConcurrentModificationException.
                return;
            }
        }
        // Reached only when no product number matched.
        Application.showToast(R.string.fragment_product_device_not_exist);
    }

    public void toLogoutState() {
        // Acts only while logged in, so a second call does nothing.
        if (mLoginState) {
            mSharedPreferenceManager.clearUserInfo();
            mSharedPreferenceManager.clearUserSaveMainKey();
            mSharedPreferenceManager.clearUserDeviceList();

            drivingRecordInfoList.clear();
            resourceInfoList.clear();
            // clearState empties the products and zeroes the account id before
            // setLoginState(false, true) closes the network and broadcasts the logout.
            clearState();


            RemoteManager.getInstance().clearDeviceStatusInfo();
            setLoginState(false, true);
            Logd("150323 -- toLogoutState -- MessageConstant.LOGOUT_SUCCESS");
        }
    }

    public void SetDrivingRecordInfoList(ArrayList<DrivingRecordInfo> lists) {
        // Replaces the reference; lists returned earlier by getCloudSourceDrivingRecord keep
        // pointing at the old list.
        drivingRecordInfoList = lists;
    }

    public void clearState() {
        mProductInfoList.clear();

        // setLoginUserId dereferences accountInfo, hence the null check; the account object itself
        // is kept, with its id set to 0.
        if (accountInfo != null) getInstance().setLoginUserId(0);
    }

}
