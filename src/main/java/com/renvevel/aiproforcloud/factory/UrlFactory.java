/*
 * Maps request kinds, given as an int code or a UrlEnum value, to HTTP endpoint URLs of a cloud
 * web service, and appends the ".koala" suffix through addKoala before returning them. Both getUrl
 * overloads fill a local string in a switch. A kind with no case leaves that string empty, and the
 * method then returns null instead of a suffixed URL. The endpoints that name the current user
 * read the login name or id from the UserInfoRecord singleton at call time, so they depend on that
 * shared record being set. The int overload covers only codes up to 18, while the enum adds
 * further endpoints.
 */
package com.renvevel.aiproforcloud.factory;

import android.util.Log;

import com.renvevel.aiproforcloud.manager.UserInfoRecord;

public class UrlFactory {
    /**
     * Int request codes accepted by getUrl(int). The first nineteen UrlEnum values are declared in
     * the same order, so each one's ordinal equals the matching code here; for example, URL_LOGOUT
     * is 10 in both.
     */
    public static final int URL_LOGIN = 0;
    public static final int URL_REGISTER = 1;
    public static final int URL_CHANGE_EMAIL = 2;
    public static final int URL_CHANGE_TELEPHONE = 3;
    public static final int URL_CHANGE_PASSWORD = 4;
    public static final int URL_GET_USER_INFO = 5;
    public static final int URL_GET_DRIVING_RESOUCE = 6;
    public static final int URL_GET_DEIVING_RECORD = 7;
    public static final int URL_GET_DEIVING_RECORD_RESOURCE = 8;
    public static final int URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL = 9;
    public static final int URL_LOGOUT = 10;
    public static final int URL_GET_PRODUCT_LIST = 11;
    public static final int URL_BINDING_PRODUCT = 12;
    public static final int URL_UNBINDING_PRODUCT = 13;
    public static final int URL_GET_DRIVING_RESOURCE_ALL = 14;
    public static final int URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL = 15;
    public static final int URL_Register_get_check_code = 16;
    public static final int URL_UPLOAD_USER_IMAGE = 17;
    public static final int URL_DOWNLOAD_USER_IMAGE = 18;
    /**
     * Request kinds for getUrl(UrlEnum). The values after URL_DOWNLOAD_USER_IMAGE have no int code
     * and are reachable only through the enum overload.
     */
    public enum UrlEnum {
        URL_LOGIN, URL_REGISTER, URL_CHANGE_EMAIL, URL_CHANGE_TELEPHONE, URL_CHANGE_PASSWORD, URL_GET_USER_INFO, URL_GET_DRIVING_RESOUCE, URL_GET_DEIVING_RECORD, URL_GET_DEIVING_RECORD_RESOURCE, URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL, URL_LOGOUT, URL_GET_PRODUCT_LIST, URL_BINDING_PRODUCT, URL_UNBINDING_PRODUCT, URL_GET_DRIVING_RESOURCE_ALL, URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL, URL_Register_get_check_code, URL_UPLOAD_USER_IMAGE, URL_DOWNLOAD_USER_IMAGE, URL_SHARE_PIAZA, URL_GET_SHARE_CARRECPRD, URL_approval_add, URL_collect_add, URL_Dvr_update_download, URL_UPLOAD_Drving_Thumb, URL_Get_Dvr_Version, URL_Get_Video_Url, URL_Video_Lot_Download,URL_Comment_Add,URL_Share_ById,URL_Login_History,URL_Logout_History
    }

    /**
     * Builds the endpoint for an enum kind, and passing null throws NullPointerException at the
     * switch. URL_GET_DEIVING_RECORD_RESOURCE and URL_Register_get_check_code have no case, so
     * they leave the url empty and the method returns null. Every other value returns a URL ending
     * in ".koala".
     */
    @SuppressWarnings("static-access")
    public static String getUrl(UrlEnum num) {
        String url = "";
        switch (num) {
            case URL_LOGIN:
                url = "http://www.service-host.example/cloud-ws/user/login";
                break;
            case URL_REGISTER:
                url = "http://www.service-host.example/cloud-ws/user/register";
                break;
            case URL_CHANGE_EMAIL:
                url = "http://www.service-host.example/cloud-ws/user/changeEmail";
                break;
            case URL_CHANGE_TELEPHONE:
                url = "http://www.service-host.example/cloud-ws/user/changePhone";
                break;
            case URL_CHANGE_PASSWORD:
                url = "http://www.service-host.example/cloud-ws/user/changePwd";
                break;
            case URL_GET_USER_INFO:
                // The account path ends with the login user name, read when the method is called;
                // for example, a name such as user1 gives .../user/account/user1.koala.
                url = "http://www.service-host.example/cloud-ws/user/account/"
                        + UserInfoRecord.getInstance().getLoginUserName();
                break;
            case URL_GET_DRIVING_RESOUCE:
                url = "http://www.service-host.example/cloud-ws/resource/type";
                Log.d("dev", "url:" + url);
                break;
            case URL_GET_DEIVING_RECORD:
                // The driving record list path ends with "/all/" followed by the login user id
                // taken from UserInfoRecord.
                url = "http://www.service-host.example/cloud-ws/driving/record/all/"
                        + UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL:
                url = "http://www.service-host.example/cloud-ws/resource/download/thumbnail";
                break;

            case URL_LOGOUT:
                url = "http://www.service-host.example/cloud-ws/user/logout";
                break;
            case URL_GET_PRODUCT_LIST:
                // Like the photo download path below, this one ends with the login user id, so the
                // returned URL differs for each logged-in user and should not be reused after the
                // user changes.
                url = "http://www.service-host.example/cloud-ws/user/products/"
                        + UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_BINDING_PRODUCT:
                url = "http://www.service-host.example/cloud-ws/user/product/binding";
                break;
            case URL_UNBINDING_PRODUCT:
                url = "http://www.service-host.example/cloud-ws/user/product/unBinding";
                break;
            case URL_GET_DRIVING_RESOURCE_ALL:
                url = "http://www.service-host.example/cloud-ws/driving/all";
                break;
            case URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL:
                url = "http://www.service-host.example/cloud-ws/resource/download/thumbnails";
                Log.d("dev", "url:" + url);
                break;
            case URL_UPLOAD_USER_IMAGE:
                url = "http://www.service-host.example/cloud-ws/user/uploadPhoto";
                break;
            case URL_DOWNLOAD_USER_IMAGE:
                url = "http://www.service-host.example/cloud-ws/user/downloadPhoto/"
                        + UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_SHARE_PIAZA:// 分享
                url = "http://www.service-host.example/cloud-ws/user/piazza/share/add";
                break;
            case URL_GET_SHARE_CARRECPRD:
                url = "http://www.service-host.example/cloud-ws/user/share/drivingRecord";
                break;
            case URL_approval_add:
                url = "http://www.service-host.example/cloud-ws/user/piazza/approval/add";
                break;
            case URL_collect_add:
                url = "http://www.service-host.example/cloud-ws/user/piazza/collection/add";
                break;
            case URL_Comment_Add:
                url = "http://www.service-host.example/cloud-ws/user/piazza/comment/add";
                break;
            case URL_Dvr_update_download:
                // A fixed path with no user-specific part, unlike the account, product and photo
                // endpoints.
                url = "http://www.service-host.example/cloud-ws/user/updating/download/M17W/2.0";
                break;
            case URL_UPLOAD_Drving_Thumb:
                url = "http://www.service-host.example/cloud-ws/driving/uploadDRThumbnail";
                break;
            case URL_Get_Dvr_Version:
                url = "http://www.service-host.example/cloud-ws/user/updating/getUpdateInfos";
                break;
            case URL_Get_Video_Url:
                url = "http://www.service-host.example/cloud-ws/resource/download/video";
                break;
            case URL_Video_Lot_Download:
                url = "http://www.service-host.example/cloud-ws/resource/download/files";
                break;
            case URL_Share_ById:
                url = "http://www.service-host.example/cloud-ws/user/piazza/shares";
                break;
            case URL_Login_History:
                url = "http://www.service-host.example/cloud-ws/user/loginRecord";
                break;
            case URL_Logout_History:
                url = "http://www.service-host.example/cloud-ws/user/loginoutRecord";
                break;
        }
        // Logged before the empty check, so a kind with no case still logs an empty url.
        Log.d("dev", "url:" + url);
        // An empty string means the switch matched no case, and returning here keeps addKoala from
        // turning it into a bare ".koala".
        if ("".equals(url)) {
            return null;
        }
        url = addKoala(url);
        return url;
    }

    /**
     * Builds the endpoint for an int code from the constants above. Codes 8 and 16, and any value
     * outside 0..18, match no case, so the method returns null. For example, getUrl(10) returns
     * .../user/logout.koala, while getUrl(19) returns null even though the enum has a twentieth
     * value.
     */
    @SuppressWarnings("static-access")
    public static String getUrl(int num) {
        String url = "";
        switch (num) {
            case URL_LOGIN:
                url = "http://www.service-host.example/cloud-ws/user/login";
                break;
            case URL_REGISTER:
                url = "http://www.service-host.example/cloud-ws/user/register";
                break;
            case URL_CHANGE_EMAIL:
                url = "http://www.service-host.example/cloud-ws/user/changeEmail";
                break;
            case URL_CHANGE_TELEPHONE:
                url = "http://www.service-host.example/cloud-ws/user/changePhone";
                break;
            case URL_CHANGE_PASSWORD:
                url = "http://www.service-host.example/cloud-ws/user/changePwd";
                break;
            case URL_GET_USER_INFO:
                url = "http://www.service-host.example/cloud-ws/user/account/"
                        + UserInfoRecord.getInstance().getLoginUserName();
                break;
            case URL_GET_DRIVING_RESOUCE:
                url = "http://www.service-host.example/cloud-ws/resource/type";
                Log.d("dev", "url:" + url);
                break;
            case URL_GET_DEIVING_RECORD:
                // Unlike the enum overload, no user id is appended to this path.
                url = "http://www.service-host.example/cloud-ws/driving";
                break;
            case URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL:
                url = "http://www.service-host.example/cloud-ws/resource/download/thumbnail";
                break;

            case URL_LOGOUT:
                url = "http://www.service-host.example/cloud-ws/user/logout";
                break;
            case URL_GET_PRODUCT_LIST:
                url = "http://www.service-host.example/cloud-ws/user/products/"
                        + UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_BINDING_PRODUCT:
                url = "http://www.service-host.example/cloud-ws/user/product/binding";
                break;
            case URL_UNBINDING_PRODUCT:
                url = "http://www.service-host.example/cloud-ws/user/product/unBinding";
                break;
            case URL_GET_DRIVING_RESOURCE_ALL:
                url = "http://www.service-host.example/cloud-ws/driving/all";
                break;
            case URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL:
                url = "http://www.service-host.example/cloud-ws/resource/download/thumbnails";
                Log.d("dev", "url:" + url);
                break;
            case URL_UPLOAD_USER_IMAGE:
                url = "http://www.service-host.example/cloud-ws/user/uploadPhoto";
                break;
            case URL_DOWNLOAD_USER_IMAGE:
                url = "http://www.service-host.example/cloud-ws/user/downloadPhoto/"
                        + UserInfoRecord.getInstance().getLoginUserId();
                break;
            default:
                break;
        }
        // unknown types leave the url empty and yield null
        if (null != url && !"".equals(url)) {
            url = addKoala(url);
            return url;
        }
        return null;
    }

    /**
     * Appends the ".koala" suffix that both getUrl overloads put on every URL they return; for
     * example, .../user/login becomes .../user/login.koala. String.valueOf turns a null argument
     * into "null", so null yields "null.koala" rather than an exception.
     */
    public static String addKoala(String url) {
        StringBuilder sb = new StringBuilder(String.valueOf(url));
        url = sb.append(".koala").toString();
        return url;

    }

}
