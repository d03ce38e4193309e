/*
 * Wraps the app's cloud web-service calls as static, fire-and-forget methods on the loopj
 * AsyncHttpClient, with results reaching the caller only through the handler passed in. Each
 * method builds a URL, either by string concatenation or from UrlFactory. It then either issues a
 * GET or serializes a request object to JSON and POSTs it through AsyncHttpPost,
 * AsyncHttpPostByTimeOut, AsyncHttpPost2 or AsyncHttpPost3. UserInfoRecord is the shared state: it
 * supplies the logged-in user id used in many paths and bodies, and the session id that addHeader
 * sends as a JSESSIONID cookie. Most methods create a fresh client per call; getInstance and
 * AsyncHttpPost2 share the static one.
 */
package com.renvevel.aiproforcloud.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.LogoutResponseHandler;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.factory.UrlFactory;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ApprovalInfo;
import com.renvevel.aiproforcloud.jsonobject.ChangeEmailRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangePasswordRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangeTelephoneRequest;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordCommand;
import com.renvevel.aiproforcloud.jsonobject.FindPwdObject;
import com.renvevel.aiproforcloud.jsonobject.LoginObject;
import com.renvevel.aiproforcloud.jsonobject.ModifyPassword;
import com.renvevel.aiproforcloud.jsonobject.ProductNumber;
import com.renvevel.aiproforcloud.jsonobject.RegisterObject;
import com.renvevel.aiproforcloud.jsonobject.UserBasicInfo;
import com.renvevel.aiproforcloud.jsonobject.UserLoginInfo;
import com.renvevel.aiproforcloud.manager.UserInfoRecord;
import com.renvevel.aiproforcloud.requestobject.DrivingRequest;
import com.renvevel.aiproforcloud.requestobject.PiazzaCommentAddRequest;
import com.renvevel.aiproforcloud.requestobject.PictureListRequest;
import com.renvevel.aiproforcloud.requestobject.ResouceseListRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequestByList;
import com.renvevel.aiproforcloud.requestobject.ResourceShareToPiaza;
import com.renvevel.aiproforcloud.requestobject.VideoDownLoadRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

public class AiproInternet {
	/**
	 * Log tag used by Logd for every debug line written here.
	 */
	public static final String TAG = "AiproInternet-AiproInternet";
	/**
	 * Shared client, created lazily by getInstance; AsyncHttpPost2 reassigns and reconfigures it,
	 * while the other methods build their own.
	 */
	public static AsyncHttpClient client;
	/**
	 * Check-then-create: the first call builds the client and later calls return that same object.
	 */
	public static AsyncHttpClient getInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}
	/**
	 * Central debug logger so all request URLs and bodies here appear under one tag.
	 */
	public static void Logd(String message) {
		Log.d(TAG, message);
	}
	/**
	 * Login is the one request sent without a session cookie: AsyncHttpPost3 skips addHeader
	 * because no session exists yet, and it waits up to 60 seconds.
	 */
	public static void userLogin(String id, String pwd,
			TextHttpResponseHandler textHttpResponseHandler) {
		LoginObject loginInfo = new LoginObject(id, pwd);
		String strJsonContent = JsonAssist.toJSON(loginInfo);
		AsyncHttpPost3(UrlFactory.getUrl(UrlFactory.URL_LOGIN), strJsonContent,
				textHttpResponseHandler);
	}
	/**
	 * Plain client with no cookie; asks a fixed lookup URL for JSON and passes the response text
	 * unchanged to the caller's handler.
	 */
	public static void requestUserLoginAddress(TextHttpResponseHandler textHttpResponseHandler)
	{
		AsyncHttpClient  client = new AsyncHttpClient();
		String url = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
		client.get(url, textHttpResponseHandler);
	}
	//添加用户登录信息
	public static void addUserLoginInfo(long  userId,String loginAddress,TextHttpResponseHandler textHttpResponseHandler)
	{
		// The record carries the user id, the caller's address string and two fixed labels, a
		// mobile-phone device label and the platform name "android".
		UserLoginInfo loginInfo = new UserLoginInfo(userId,loginAddress,"手机","android");
		String strJsonContent = JsonAssist.toJSON(loginInfo);
		String url = "http://www.media-host.example/cloud-ws/user/loginRecord.koala";
		AsyncHttpPost(url, strJsonContent,
				textHttpResponseHandler);
	}
	public static void addUserLogoutInfo(TextHttpResponseHandler textHttpResponseHandler)
	{
		String url = "http://www.media-host.example/cloud-ws/user/loginoutRecord.koala";
		// Body is hand-built rather than serialized, and the id goes in unquoted, so the server
		// gets a number: a stored id of 42 yields {"userId":42}.
		String strJsonContent = "{\"userId\":"+UserInfoRecord.getInstance().getLoginUserId()+"}";
		AsyncHttpPost(url, strJsonContent,
				textHttpResponseHandler);
	}
	//get the product info from the register
	public static void getProductIdByProductSerial(String productSerial, TextHttpResponseHandler textHttpResponseHandler)
	{
		// The serial goes into the path as-is, so "ABC123" requests .../productId/ABC123.koala;
		// the session cookie is attached before the GET.
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		String url = "http://www.media-host.example/cloud-ws/user/product/productId/"+productSerial+".koala";
		client.get(url, textHttpResponseHandler);
	}
	// get user number of product
	public static void getUserNumberOfProduct(String productId, TextHttpResponseHandler textHttpResponseHandler)
	{
		// Same pattern as the serial lookup, but keyed by product id; the count arrives as the
		// handler's response text.
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		String url = "http://www.media-host.example/cloud-ws/user/product/countUser/"+productId+".koala";
		client.get(url, textHttpResponseHandler);
	}
	public static void userRegister(String id, String pwd, String pwdConfirm,String activation_code,
			AsyncHttpResponseHandler responseHandlerInterface) {
		// Only the account, both password fields and the activation code are filled; the first and
		// last two constructor slots are left null.
		RegisterObject registerInfo = new RegisterObject(null, id, pwd, pwdConfirm, activation_code, null, null);
		String strJsonContent = JsonAssist.toJSON(registerInfo);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_REGISTER), strJsonContent,
				responseHandlerInterface);
	}
	
	/**
	 * Submits the new password pair together with the uuid; the one-argument overload of the same
	 * name instead GETs the validate endpoint for a user name.
	 */
	public static void userFindPwd(String id, String pwd, String pwdConfirm, String uuid, AsyncHttpResponseHandler responseHandlerInterface)	{
	
		FindPwdObject findPwdInfo = new FindPwdObject( id, pwd, pwdConfirm, uuid);
		String strJsonContent = JsonAssist.toJSON(findPwdInfo);
		AsyncHttpPost("http://www.media-host.example/cloud-ws/user/findPwd.koala", 
				strJsonContent, responseHandlerInterface);
	}
	
	public static void modifyPassword(String pwdNew, TextHttpResponseHandler textHttpResponseHandler)
	{
		ModifyPassword modifyPwd = new ModifyPassword(pwdNew);
		// Serialized with GsonDeal rather than JsonAssist, yet posted to the same
		// URL_CHANGE_PASSWORD endpoint as userChangePassword, which sends a different body shape.
		String jsonContentStr = GsonDeal.toJson(modifyPwd);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_CHANGE_PASSWORD), jsonContentStr, textHttpResponseHandler);
	}
		
	public static void userRegisterGetCheckCode(String userName,
			AsyncHttpResponseHandler responseHandlerInterface) {
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		// The user name becomes a path segment of the register-validate endpoint, and the session
		// cookie is attached.
		client.get("http://www.media-host.example/cloud-ws/user/register/validate/"+userName+".koala", responseHandlerInterface);
	}
	
	public static void userFindPwd(String userName,
			AsyncHttpResponseHandler responseHandlerInterface) {
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		client.get("http://www.media-host.example/cloud-ws/user/findPwd/validate/"+userName+".koala", responseHandlerInterface);
	}
	
	public static void userChangeEmail(String userEmail, TextHttpResponseHandler textHttpResponseHandler){
		// The request repeats the stored id, user name and password from UserInfoRecord next to
		// the new email, so those must already be recorded from login before this is called.
		ChangeEmailRequest request = new ChangeEmailRequest(UserInfoRecord.getInstance()
				.getLoginUserId(), UserInfoRecord.getInstance()
				.getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), userEmail);
		String strJsonContent = JsonAssist.toJSON(request);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_CHANGE_EMAIL), strJsonContent,
				textHttpResponseHandler);
	}
	
	public static void userChangeTelephone(String userTele, TextHttpResponseHandler textHttpResponseHandler){
		// Mirrors userChangeEmail with a telephone number in the last slot.
		ChangeTelephoneRequest request = new ChangeTelephoneRequest(UserInfoRecord.getInstance()
				.getLoginUserId(), UserInfoRecord.getInstance()
				.getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), userTele);
		String strJsonContent = JsonAssist.toJSON(request);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_CHANGE_TELEPHONE), strJsonContent,
				textHttpResponseHandler);
	}
	
	public static void userChangePassword(String pwd, TextHttpResponseHandler textHttpResponseHandler){
		// Sends the stored user name, the new password and the stored current password, in that
		// order.
		ChangePasswordRequest request = new ChangePasswordRequest(UserInfoRecord.getInstance()
				.getLoginUserName(), pwd, UserInfoRecord.getInstance().getLoginUserPassword());
		String strJsonContent = JsonAssist.toJSON(request);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_CHANGE_PASSWORD), strJsonContent,
				textHttpResponseHandler);
	}
	
	public static void judgeSessionLapse( TextHttpResponseHandler textHttpResponseHandler)	{
		// GET with the current session cookie; whatever the server replies about this session
		// reaches the handler as text.
		String strUrl = "http://www.media-host.example/cloud-ws/user/session.koala";
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		client.get(strUrl,textHttpResponseHandler);
	}
	
	// get the user basic info by the uuid
	public static void getUserInfoById(String uuid,TextHttpResponseHandler textHttpResponseHandler)
	{
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		// The String overload treats its argument as a uuid path segment; the long overload uses
		// the separate /user/id/ path.
		String strUrl = "http://www.media-host.example/cloud-ws/user/"+uuid+".koala";
		client.get(strUrl,textHttpResponseHandler);
	}
	
	public static void getUserInfoById(long id,TextHttpResponseHandler textHttpResponseHandler)
	{
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		String strUrl = "http://www.media-host.example/cloud-ws/user/id/"+id+".koala";
		client.get(strUrl,textHttpResponseHandler);
	}
	
	public static void getUserPortrait(String url, AsyncHttpResponseHandler handler)
	{
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		String strUrl ="http://www.media-host.example"+url;
		client.get(strUrl,handler);
	}
	
	public static void getUserInfo(TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		// The endpoint comes from UrlFactory; the server identifies the user from the session
		// cookie.
		client.get(UrlFactory.getUrl(UrlFactory.URL_GET_USER_INFO), textHttpResponseHandler);
	}

	public static void setUserInfo(
			String name, String description, int usex, String region,
			TextHttpResponseHandler textHttpResponseHandler) {
		// Name, description, numeric sex code and region are serialized as given, with no checks
		// here.
		UserBasicInfo userInfo  = new UserBasicInfo(name, description, usex, region);
		String strJsonContent = JsonAssist.toJSON(userInfo);
		AsyncHttpPost("http://www.media-host.example/cloud-ws/user/changeUserBasicInfo.koala", strJsonContent,
				textHttpResponseHandler);
	}

	public static void getPhotoResource(int pagecount, int pictureCounts, TextHttpResponseHandler textHttpResponseHandler)
	{
		// pagecount and pictureCounts pass through as page number and page size; the endpoint is
		// shared with getVideoResource.
		PictureListRequest PicRequest = new PictureListRequest(UserInfoRecord.getInstance().getLoginUserId(),pagecount, pictureCounts);
		String strJsonContent = JsonAssist.toJSON(PicRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_GET_DRIVING_RESOUCE), strJsonContent, textHttpResponseHandler);
	}
	
	public static void downloadCarRecordThumb(String recordIDs,TextHttpResponseHandler textHttpResponseHandler)	{
		AsyncHttpClient  client = new AsyncHttpClient();
		// recordIDs is inserted as one path segment after the user id, so any multi-id form must
		// already be joined by the caller.
		String strUrl = "http://www.media-host.example/cloud-ws/driving/downloadDRThumbnail/"+
				UserInfoRecord.getInstance().getLoginUserId()+"/"+recordIDs+".koala";
		addHeader(client);
		client.get(strUrl,textHttpResponseHandler);
	}

	public static void downloadOtherHeadImage(long id, TextHttpResponseHandler textHttpResponseHandler)
	{
		AsyncHttpClient  client = new AsyncHttpClient();
		String url = "http://www.media-host.example/cloud-ws/user/downloadPhoto/"+id+".koala";
		addHeader(client);
		client.get(url, textHttpResponseHandler);
	}
	
	/**
	 * Loads the file as a bitmap with 200 and 200 as the size arguments, rotates it by type,
	 * re-encodes it as JPEG at quality 90 and posts it as multipart "file" with the user id.
	 */
	public static void uploadUserImage(String fileName,int type,
			TextHttpResponseHandler textHttpResponseHandler) throws FileNotFoundException {
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		RequestParams params = new RequestParams();
		Bitmap bitmap = UtilAssist.getLoacalBitmap(fileName, 200, 200);
		bitmap = UtilAssist.rotatingImageView (type,bitmap);
        // The compressed bytes are buffered in memory before being wrapped as the upload stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// If the bitmap could not be produced, no request is sent and the handler gets no callback
		// at all.
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			params.put("file", new ByteArrayInputStream(baos.toByteArray()));
			params.put("userId", UserInfoRecord.getInstance().getLoginUserId());
			client.post(
					UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_USER_IMAGE), params,
					textHttpResponseHandler);
		}
	}

	public static void downloadUserImage(TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		client.get(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_DOWNLOAD_USER_IMAGE), textHttpResponseHandler);
	}

	public static void uploadDrThumb(String recordId,String fileName,
			TextHttpResponseHandler textHttpResponseHandler) {
		File imageFile = new File(fileName);
		FileInputStream fis = null;
		try {
			// A missing file is only printed; fis stays null and the post below is skipped.
			fis = new FileInputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		RequestParams params = new RequestParams();
		// With no stream, nothing is posted and the handler is never called, so callers get no
		// error signal.
		if (fis != null) {
			// RequestParams holds the open stream and the library reads it while sending the
			// multipart body.
			params.put("file", fis);
			params.put("userId", UserInfoRecord.getInstance().getLoginUserId());
			params.put("recordId", recordId);
			String url = "http://www.media-host.example/cloud-ws/driving/uploadDRThumbnail.koala";
			client.post(
					url, params,
					textHttpResponseHandler);
		}

	}
	
	/**
	 * 根据浏览器资源表 ID 删除行车记录信息
	 * @param resouceIds
	 * @param textHttpResponseHandler
	 */
	public static void deleteDrivingResourceByResourceId(String[] resouceIds,
			TextHttpResponseHandler textHttpResponseHandler) {
		// The id array is serialized as a JSON array, for example ["a","b"], to the same delete
		// endpoint that deleteDrivingByList uses.
		String stringJsonContent = JsonAssist.toJSON(resouceIds);
		AsyncHttpPost("http://www.media-host.example/cloud-ws/driving/delete.koala", 
				stringJsonContent,
				textHttpResponseHandler);
	}
	
	public static void getIsFocus(String userId, TextHttpResponseHandler responseHandler){
		// Path order is the logged-in user first, then the user being checked.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/share/isfocus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+userId+".koala";
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		client.get(url, responseHandler);
		
	}

	public static void getUserShareCounts(long userId,
			TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		// Count for any user id, not only the logged-in one.
		String strUrl = "http://www.media-host.example/cloud-ws/user/piazza/share/count/"+userId+".koala";
		client.get(strUrl,textHttpResponseHandler);
	}
	public static void getUserShare(long userId, int pagecount,
			TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client = new AsyncHttpClient();
		// Page size is fixed at 10 in the path: userId 7 and page 2 give .../page/7/2/10.koala.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/share/page/"+userId+"/"+pagecount+"/10.koala";
		Logd("url:" + url);
		// Share pages get an 8-second timeout instead of the library default.
		client.setTimeout(8000);
		addHeader(client);
		client.get(url, textHttpResponseHandler);
	}

	public static void getSharePiaza(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client = new AsyncHttpClient();
		// All users' shares, paged ten at a time like getUserShare.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/allshare/page/"+pagecount+"/10.koala";
		Logd("url:" + url);
		addHeader(client);
		client.setTimeout(8000);
		client.get(url, textHttpResponseHandler);		
	}

	public static void deleteShare(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client =  new AsyncHttpClient();
		// Deletion is a GET keyed by the logged-in user id and the share id.
		String url =  "http://www.media-host.example/cloud-ws/user/piazza/share/delete/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+shareId+".koala";
		addHeader(client);
		client.get(url,textHttpResponseHandler);
	}
	
	//getIsApproval
	public static void getIsApproval(String Shareid, TextHttpResponseHandler responseHandler){
		// Path is the logged-in user then the share id; the existence answer comes back as
		// response text.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/approval/exist/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+Shareid+".koala";
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		client.get(url, responseHandler );
	}
	
	//getIsCollection
	public static void getIsCollection(String Shareid, TextHttpResponseHandler responseHandler){
		// Same pattern as getIsApproval but for collections, with the URL also logged under a
		// separate tag.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/collection/exist/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+Shareid+".koala";
		Log.d("AiproDebug", "getIsCollection:" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		client.get(url, responseHandler );
	}

	// deleteResId
	public static void deleteResId(String resId,TextHttpResponseHandler textHttpResponseHandler){
		// Single-resource deletion via GET; the URL is logged before the request is sent.
		String strUrl = "http://www.media-host.example/cloud-ws/resource/deletion/"+resId+".koala";
		Logd(strUrl);
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);
	}
	
	//批量删除
	public static void deleteResIdByList(List<String> resId,TextHttpResponseHandler textHttpResponseHandler){
		String strUrl = "http://www.media-host.example/cloud-ws/resource/deletion/files.koala";
		Logd(strUrl);
		// GsonUtil turns the list into a JSON array body such as ["r1","r2"].
		AsyncHttpPost(strUrl,GsonUtil.toJson(resId), textHttpResponseHandler);
	}
	//批量删除
	public static void deleteDrivingByList(List<String> resId,TextHttpResponseHandler textHttpResponseHandler){
		String strUrl = "http://www.media-host.example/cloud-ws/driving/delete.koala";
		Logd(strUrl);
		// Same endpoint as deleteDrivingResourceByResourceId, taking a List instead of an array.
		AsyncHttpPost(strUrl,GsonUtil.toJson(resId), textHttpResponseHandler);
	}
	
	public static void addFocus(String userId, TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		// focus and unfocus paths mirror each other: logged-in user, then target user.
		String strUrl = "http://www.media-host.example/cloud-ws/user/piazza/share/focus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+
		userId+".koala";
		addHeader(client);
		client.get(strUrl,textHttpResponseHandler);
	}
	
	public static void cancelFocus(String userId, TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		String strUrl = "http://www.media-host.example/cloud-ws/user/piazza/share/unfocus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+
		userId+".koala";
		addHeader(client);
		client.get(strUrl,textHttpResponseHandler);
	}

	public static void addShareToPiaza(AsyncHttpClient client, Map<String, String> carRecordId, String text, TextHttpResponseHandler textHttpResponseHandler) {
		// The record-id map and share text are serialized with GsonUtil and posted with a 5-second
		// timeout.
		ResourceShareToPiaza request = new ResourceShareToPiaza(carRecordId, text);
		String strJsonContent = GsonUtil.toJson(request);
		
		AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_SHARE_PIAZA),strJsonContent,textHttpResponseHandler, 5000);
	}
	
	public static void addApproval(String shareId,TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		String strUrl = "";
		final ApprovalInfo informationInfo =  new ApprovalInfo(shareId);
		String strJsonContent = JsonAssist.toJSON(informationInfo);
		// Only the share id goes into the body; the post goes through AsyncHttpPost with its
		// 30-second timeout and the session cookie.
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_approval_add), strJsonContent, textHttpResponseHandler);
		Logd(strUrl);
	}
	
	public static void cancelApproval(String shareId, TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		// Removing an approval is a GET keyed by the logged-in user and the share id, the reverse
		// of the POST in addApproval.
		String strUrl = "http://www.media-host.example/cloud-ws/user/piazza/approval/delete/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+
		shareId+".koala";
		addHeader(client);
		client.get(strUrl,textHttpResponseHandler);
	}
	
	//add collection
	public static void addCollect(String shareId,TextHttpResponseHandler textHttpResponseHandler){
		String strUrl = "";
		// Collections reuse the ApprovalInfo body shape, posted to the collection-add URL instead.
		final ApprovalInfo informationInfo =  new ApprovalInfo(shareId);
		String strJsonContent = JsonAssist.toJSON(informationInfo);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_collect_add), strJsonContent, textHttpResponseHandler);
		Logd(strUrl);
	}
	
	public static void getUserCollect(int pagecount,TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		// Collection pages use the fixed page size of 10 and the 8-second timeout.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/collection/page/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pagecount+"/10.koala";
		Logd("url:" + url);
		client.setTimeout(8000);
		addHeader(client);
		client.get(url, textHttpResponseHandler);
	}
	
	public static void getShareInfoById(String id,TextHttpResponseHandler textHttpResponseHandler){
		// The id string itself is the body, sent as application/json with no wrapping object, so
		// an id of 15 is sent as the bare text 15.
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Share_ById), id,textHttpResponseHandler);
	}
	
	public static void addComment(String content,String piazzaShareId,TextHttpResponseHandler responseHandler){
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Comment_Add);
		// Content and share id go into one request object, posted via AsyncHttpPost with the
		// session cookie.
		PiazzaCommentAddRequest piazzaCommentAddRequest = new PiazzaCommentAddRequest(content, piazzaShareId);
		String strJsonContent = JsonAssist.toJSON(piazzaCommentAddRequest);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
		Logd(strUrl);
	}

	public static void cancelCollect(String shareId, TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		// Same delete-by-GET shape as cancelApproval, on the collection path.
		String strUrl = "http://www.media-host.example/cloud-ws/user/piazza/collection/delete/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+
		shareId+".koala";
		addHeader(client);
		client.get(strUrl,textHttpResponseHandler);
	}
	public static void getVideoUrl(String resourceId, String fileName, TextHttpResponseHandler responseHandler){
		// The resulting request is posted with a 5-second timeout; the handler receives the
		// server's reply about the video's location.
		ResourceDownLoadRequest request = new ResourceDownLoadRequest(fileName, resourceId);
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Video_Url);
		String strJsonContent = GsonUtil.toJson(request);
		AsyncHttpPostByTimeOut(url, strJsonContent, responseHandler, 5000);
	}
	
	public static void downloadVideo(String resourceId, String fileName,
			AsyncHttpResponseHandler responseHandlerInterface) {
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		// The path is user id, resource id and file name, so "42", "r9" and "clip" give
		// .../videoFile/42/r9/clip.koala; a plain AsyncHttpResponseHandler lets callers take raw
		// bytes.
		String url = "http://www.media-host.example/cloud-ws/resource/download/videoFile/"
				+ UserInfoRecord.getInstance().getLoginUserId()
				+ "/"
				+ resourceId
				+ "/"
				+ fileName + ".koala";
		addHeader(client);
		client.get(url, responseHandlerInterface);
	}
	
	public static void getAllComment(String shareId, TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		// Fetches every comment on one share in a single GET, with no paging.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/comment/all/"+shareId+".koala";
		Logd("url:" + url);
		addHeader(client);
		client.get(url, textHttpResponseHandler);
	}
	
	public static void getFocusUserList(int pageCount,TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		// Ten users per page; the 8-second timeout is set before the request goes out.
		String url = "http://www.media-host.example/cloud-ws/user/piazza/share/focusList/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pageCount+"/10.koala";
		Logd("url:" + url);
		client.setTimeout(8000);
		client.get(url, textHttpResponseHandler);
	}
	public static void getDrivingById(String drivingId,TextHttpResponseHandler textHttpResponseHandler){
		// Looks up one driving record by id through a GET path.
		String url = "http://www.media-host.example/cloud-ws/driving/userDrivingRecord/"+drivingId+".koala";
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		client.get(url,textHttpResponseHandler);
	}
	public static void getVideoDownloadByList(Map<String, String> resourcesId, String fileName, TextHttpResponseHandler textHttpResponseHandler)
	{
		// The map and file name are sent together; batch downloads get a 20-second timeout.
		VideoDownLoadRequest request = new VideoDownLoadRequest(resourcesId, fileName);
		String strJsonContent = GsonUtil.toJson(request);
		AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Video_Lot_Download), strJsonContent, textHttpResponseHandler, 20000);
		
	}
	//根据行车记录id获取行车记录信息
	public static void getDrivingResourceByID(Long recordId,TextHttpResponseHandler textHttpResponseHandler)
	{
		// Requests records for the logged-in user, with recordId in the second slot of the
		// request.
		DrivingRequest rivingRequest = new DrivingRequest(UserInfoRecord.getInstance().getLoginUserId(),recordId);
		String  strJsonContent = JsonAssist.toJSON(rivingRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_GET_DEIVING_RECORD), strJsonContent,textHttpResponseHandler);
	}
	
	// get driving resource.
	public static void getDrivingResource(TextHttpResponseHandler textHttpResponseHandler) {
		// Sends one POST per product in the recorded list, all to the same handler, so the handler
		// fires once per product in arrival order; an empty list sends nothing.
		for (ProductInfoReturn productInforeturn : UserInfoRecord.getInstance()
				.getProductInfoList()) {
			DrivingRequest rivingRequest = new DrivingRequest(UserInfoRecord.getInstance().getLoginUserId(),(long)productInforeturn.getId());
			String  strJsonContent = JsonAssist.toJSON(rivingRequest);
			AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_GET_DEIVING_RECORD), strJsonContent,textHttpResponseHandler);
		}
	}

	//getDrivingResourceByPage
	public static void getDrivingResourceByPage(int pageCount,TextHttpResponseHandler textHttpResponseHandler)
	{
		// The page size of 10 is baked into the path after the page number.
		String strUrl = "http://www.media-host.example/cloud-ws/driving/record/page/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pageCount+"/10"+".koala";
		AsyncHttpClient  client = new AsyncHttpClient();
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);
	}
	/**
	 * Unlike getDrivingResource, every product id is collected into one command and sent in a
	 * single POST; an empty product list still posts a command with no ids.
	 */
	public static void getAllDrivingResource(TextHttpResponseHandler textHttpResponseHandler) {
		DrivingRecordCommand drivingRequest = new DrivingRecordCommand(UserInfoRecord.getInstance().getLoginUserId());
		Logd("150403 -- UserInfoRecord.getInstance().getProductInfoList() = " + UserInfoRecord.getInstance().getProductInfoList().size());
		for (ProductInfoReturn productInforeturn : UserInfoRecord.getInstance().getProductInfoList()) {
			drivingRequest.addProductId(productInforeturn.getId());
		}		
		String  strJsonContent = JsonAssist.toJSON(drivingRequest);
		Logd("150403 -- strJsonContent = " + strJsonContent + " UrlFactory.URL_GET_DRIVING_RESOURCE_ALL) = " + UrlFactory.getUrl(UrlFactory.URL_GET_DRIVING_RESOURCE_ALL));
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_GET_DRIVING_RESOURCE_ALL), strJsonContent,textHttpResponseHandler);
	}
	
	public static void getResourceDrivingResource(AsyncHttpClient client,String id,Long recordId,TextHttpResponseHandler textHttpResponseHandler)	{
		// Path order here is resource id first and user id second; the caller supplies the client,
		// and the cookie is added to it.
		String strUrl = "http://www.media-host.example/cloud-ws/driving/resource/"+id+"/"+UserInfoRecord.getInstance().getLoginUserId()+".koala";
		Logd("150320 -- getResourceDrivingResource -- strUrl = " + strUrl);
		addHeader(client);
		
		client.get(strUrl, textHttpResponseHandler);
	}

	//download
	public static void getResoureDownloadUrl(String recordId,String type,boolean IsThumb,TextHttpResponseHandler textHttpResponseHandler){
		ResourceDownLoadRequest resourceDownLoadRequest = new ResourceDownLoadRequest(recordId,type);
		String strJsonContent = JsonAssist.toJSON(resourceDownLoadRequest);
		// Thumbnails go to the factory URL with 60 seconds; full files go to file.koala with 300
		// seconds, that is five minutes.
		if(IsThumb)
			AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL),strJsonContent,textHttpResponseHandler, 60000);
		else
			AsyncHttpPostByTimeOut("http://www.media-host.example/cloud-ws/resource/download/file.koala"
					,strJsonContent,textHttpResponseHandler, 300000);
		
	}
	
	public static void getResoureDownloadUrlByList(Map<String ,String> resourcesId,boolean IsThumb,TextHttpResponseHandler textHttpResponseHandler){
		ResourceDownLoadRequestByList resourceDownLoadRequest = new ResourceDownLoadRequestByList(resourcesId);
		String strJsonContent = GsonUtil.toJson(resourceDownLoadRequest);
		// Batch thumbnails get 20 seconds; full files share the single-file endpoint and its
		// 300-second timeout.
		if(IsThumb)
			AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL),strJsonContent,textHttpResponseHandler, 20000);
		else
			AsyncHttpPostByTimeOut("http://www.media-host.example/cloud-ws/resource/download/file.koala"
					,strJsonContent,textHttpResponseHandler, 300000);	
	}
	
	/**
	 * The two overloads send the same GET; Java picks one at compile time from the argument's
	 * declared type.
	 */
	public static void userLogout(final LogoutResponseHandler logoutResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String strUrl = "http://www.media-host.example/cloud-ws/user/logout.koala";
		addHeader(client);
		client.get(strUrl, logoutResponseHandler);
		// Logged after dispatch; because the call is asynchronous, this line usually appears
		// before the response.
		Logd("150305 - userLogout - strUrl = " + strUrl);
	}
	
	public static void userLogout(final TextHttpResponseHandler logoutResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String strUrl = "http://www.media-host.example/cloud-ws/user/logout.koala";
		addHeader(client);
		client.get(strUrl, logoutResponseHandler);
		Logd("150305 - userLogout - strUrl = " + strUrl);
	}

	public static void getProductList(TextHttpResponseHandler textHttpResponseHandler) {
		Logd("150323 -- getProductList");
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		// GET with the session cookie to the product-list URL from UrlFactory.
		client.get(UrlFactory.getUrl(UrlFactory.URL_GET_PRODUCT_LIST),textHttpResponseHandler);
	}

	// Bind device
	public static void bindDevice(String productNumber, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Pairs the entered product number with the logged-in user id in one body.
		ProductNumber productInfo = new ProductNumber(productNumber, UserInfoRecord.getInstance().getLoginUserId());
		String strJsonContent = JsonAssist.toJSON(productInfo);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_BINDING_PRODUCT),strJsonContent,asyncHttpResponseHandler);
	}
	
	public static void unbindDevice(String productId,AsyncHttpResponseHandler responseHandlerInterface){
		// Reuses the ProductNumber shape with the product id in the first slot, posted to the
		// unbinding URL.
		ProductNumber productInfo = new ProductNumber(productId, UserInfoRecord.getInstance().getLoginUserId());
		String strJsonContent = JsonAssist.toJSON(productInfo);
		Logd("14927 - bindDevice - strJsonContent - " + strJsonContent);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_UNBINDING_PRODUCT), strJsonContent,responseHandlerInterface);
	}

	public static void getVideoResource(int pagecount,
			TextHttpResponseHandler textHttpResponseHandler) {
		// Fixed "Video" type and page size 10, posted to the same resource-list endpoint as
		// getPhotoResource.
		ResouceseListRequest PicRequest = new ResouceseListRequest(UserInfoRecord.getInstance().getLoginUserId(),"Video", pagecount, 10);
		String strJsonContent = JsonAssist.toJSON(PicRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.URL_GET_DRIVING_RESOUCE), strJsonContent, textHttpResponseHandler);
		
	}
	
	public static void getGpsInfoFromDriving(AsyncHttpClient client, String recordId,Long mPacketIndex,TextHttpResponseHandler textHttpResponseHandler)
	{
		// Uses the caller's client; concatenating a null packet index puts the text "null" into
		// the path.
		String strUrl = "http://www.media-host.example/cloud-ws/driving/device/gps/"+recordId+"/"+mPacketIndex+".koala";
		Logd(strUrl);
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);
		
	}

	public static void getGpsInfoFromDrivingByPage(String recordId,Long mPacketIndex,TextHttpResponseHandler textHttpResponseHandler,int CurPage,int PageSize)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		// String.valueOf renders each part, so record "r1", packet 3, page 1 and size 20 give
		// .../gps/r1/3/1/20.koala; a null index becomes "null".
		String strUrl = "http://www.media-host.example/cloud-ws/driving/device/gps/"+recordId+"/"+String.valueOf(mPacketIndex)+"/"+String.valueOf(CurPage)+"/"+String.valueOf(PageSize)+".koala";
		Logd(strUrl);
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);
	}	
	
	/**
	 * Main JSON POST: a new client with a 30-second timeout and the session cookie sends the UTF-8
	 * body as application/json.
	 */
	public static void AsyncHttpPost(String strUrl, String strJsonContent,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// The application context is passed to post so the library can group requests by that
		// context.
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		addHeader(client);
		try {
			// UTF-8 turns each Chinese character into three bytes, so the logged character count
			// can be smaller than the body size: "密码" counts 2 but sends 6 bytes.
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			// the body may carry passwords, so only its length is logged
			Logd("150316 -- AsyncHttpPost strJsonContent length = " + strJsonContent.length());
			client.post(context, strUrl, byteArrayEntity, "application/json",
					asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	

	public static void getAlarmRecord(long userIdLong,int page, int pageSize,
			TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient  client = new AsyncHttpClient();
		// The user id is a parameter here, not read from UserInfoRecord, and the page size is
		// chosen by the caller.
		String strUrl= "http://www.media-host.example/cloud-ws/alarm/record/byUser/"+userIdLong+"/"+page+"/"+pageSize+".koala";
		Logd(strUrl);
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);		
	}
	
	

	public static void deleteAlarmRecord(ArrayList<String> alarmRecordId,
			TextHttpResponseHandler textHttpResponseHandler) {
		String strUrl = "http://www.media-host.example/cloud-ws/alarm/delete/deviceRecords.koala";
		// Ids are serialized as a JSON array with GsonDeal and posted with the default 30-second
		// timeout.
		String strJsonContent = GsonDeal.toJson(alarmRecordId);
		AsyncHttpPost(strUrl, strJsonContent, textHttpResponseHandler);
		
	}
	
	
	/**
	 * Same steps as AsyncHttpPost, but the timeout in milliseconds comes from the caller and the
	 * full body is logged.
	 */
	public static void AsyncHttpPostByTimeOut(String strUrl, String strJsonContent,
			AsyncHttpResponseHandler asyncHttpResponseHandler,int time) {
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(time);
		addHeader(client);
		try {
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			Logd("150316 -- AsyncHttpPost strJsonContent = " + strJsonContent);
			client.post(context, strUrl, byteArrayEntity, "application/json",
					asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the shared static client, so its 60-second timeout and the added cookie also apply to
	 * any later user of getInstance.
	 */
	public static void AsyncHttpPost2(String strUrl, String strJsonContent,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Context context = Application.getInstance();
		client = getInstance();
		client.setTimeout(60000);
		addHeader(client);
		try {
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			Logd("150316 -- AsyncHttpPost strJsonContent = " + strJsonContent);
			client.post(context, strUrl, byteArrayEntity, "application/json",
					asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The one POST helper without addHeader, so no session cookie is sent; it is the path
	 * userLogin uses.
	 */
	public static void AsyncHttpPost3(String strUrl, String strJsonContent,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		try {
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			// the body carries login credentials, so only its length is logged
			Logd("150316 -- AsyncHttpPost strJsonContent length = " + strJsonContent.length());
			client.post(context, strUrl, byteArrayEntity, "application/json",
					asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the session id when called, so the cookie reflects the current login; a session id of
	 * "abc" gives the header "JSESSIONID=abc", and a null one gives "JSESSIONID=null".
	 */
	public static void addHeader(AsyncHttpClient client) {
		client.addHeader("Cookie", "JSESSIONID=" + UserInfoRecord.getInstance().getSessionId());
	}



	
	/**
	 * Type codes accepted by loadThumb to pick the URL form.
	 */
	public static final int PICTURE = 0;
	public static final int VIDEO = 1;
	public static void loadThumb(String usrid, int type,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String url = null;
		// A picture thumbnail is .../download/{userId}/ldpi-{name}; a video thumbnail adds ".jpg"
		// to that. For any other type, url stays null when handed to get.
		if (type == PICTURE) {
			url = "http://www.media-host.example/download/"
					+ UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-"
					+ usrid;
		} else if (type == VIDEO) {
			url = "http://www.media-host.example/download/"
					+ UserInfoRecord.getInstance().getLoginUserId() + "/ldpi-"
					+ usrid + ".jpg";
		}
		client.get(url, asyncHttpResponseHandler);
	}

	public static void loadImage(String url,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// The URL is used exactly as given; only the session cookie is added.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		client.get(url, asyncHttpResponseHandler);
	}

	public static void loadPicture(String usrid,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		// Full-size path without the "ldpi-" prefix that loadThumb uses.
		String url = "http://www.media-host.example/download/"
				+ UserInfoRecord.getInstance().getLoginUserId() + "/" + usrid;
		client.get(url, asyncHttpResponseHandler);
	}
}
