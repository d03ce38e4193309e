/*
 * Implements the share-detail data operations, mostly by passing the caller's handler straight to
 * a matching AiproInternet static call. Thumbnail and picture loading take two steps. First a
 * download-URL request is made, and its response is checked for session timeout and a "DFERROR"
 * data marker. Only then does the real download start with the caller's handler. Sharing builds a
 * page link from the share fragment and hands it to ShareSdkUtils. The class keeps no state, so
 * one instance can serve any number of calls.
 */
package com.renvevel.aiproforcloud.activity.shareDetail.model;

import android.content.Context;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.function.AiproInternet;
import com.renvevel.aiproforcloud.function.GsonDeal;
import com.renvevel.aiproforcloud.function.HandleSessionStatus;
import com.renvevel.aiproforcloud.function.ShareSdkUtils;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ShareDetailModelImpl implements IShareDetailModel {

    @Override
    public void approve(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.addApproval(shareId, textHttpResponseHandler);
    }

    @Override
    public void cancelApproval(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.cancelApproval(shareId, textHttpResponseHandler);
    }

    @Override
    public void collect(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.addCollect(shareId, textHttpResponseHandler);
    }

    @Override
    public void cancelCollection(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.cancelCollect(shareId, textHttpResponseHandler);
    }

    @Override
    public void share(String shareUrl, String imagePath, Context contxet) {
        // The fragment sits between the fixed path and the ".koala" suffix, for example "abc"
        // becomes ".../piazza/abc.koala".
        String url = "http://www.share-host.example/cloud-ws/user/share/piazza/" + shareUrl + ".koala";
        ShareSdkUtils shareUtils = new ShareSdkUtils(contxet);
        shareUtils.toShareImage(url, imagePath, false, null, null, false);

    }

    @Override
    public void comment(String content, String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.addComment(content, shareId, textHttpResponseHandler);
    }

    @Override
    public void focus(String otherUserId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.addFocus(otherUserId, textHttpResponseHandler);
    }

    @Override
    public void cancelFocus(String otherUserId, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.cancelFocus(otherUserId, textHttpResponseHandler);
    }

    @Override
    public void loadThumb(final String resourceId, final String fileName, final int type, final AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Differs from loadPicture only in the boolean passed (true here, false there) and in how
        // a "DFERROR" reply is handled.
        AiproInternet.getResoureDownloadUrl(fileName, resourceId, true, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // A failed URL lookup is only toasted; the caller's asyncHttpResponseHandler is
                // never invoked, so the caller receives no callback for this case.
                Application.showToast("arg0 = " + arg0);
                Application.showToast(arg2);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // The session-timeout check runs before parsing. The retry hook is left empty, so
                // after handleSessionTimeOut the thumbnail request is not repeated.
                if(HandleSessionStatus.isSessionTimeOut(arg2)) {
                    new HandleSessionStatus(){
                        @Override
                        public void callPreviousRequest() {

                        }
                    }.handleSessionTimeOut();
                }else {
                    NormalReturn response = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
                    // On "DFERROR" the thumbnail is skipped without any message, unlike
                    // loadPicture, which shows a download-failure toast.
                    if (!response.getData().equals("DFERROR")) {
                        // The download is keyed by fileName and type; the URL response's data is
                        // used only as a gate, not passed on.
                        AiproInternet.loadThumb(fileName, type, asyncHttpResponseHandler);
                    }
                }
            }
        });
    }

    @Override
    public void loadPicture(String resourceId, final String fileName, final AsyncHttpResponseHandler asyncHttpResponseHandler) {
        AiproInternet.getResoureDownloadUrl(fileName, resourceId, false, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Application.showToast("arg0 = " + arg0);
                Application.showToast(arg2);

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                if(HandleSessionStatus.isSessionTimeOut(arg2)) {
                    new HandleSessionStatus(){
                        @Override
                        public void callPreviousRequest() {

                        }
                    }.handleSessionTimeOut();
                }else {
                    NormalReturn response = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
                    // Same gate as loadThumb, but the user is told the download failed instead of
                    // the request being silently dropped.
                    if (response.getData().equals("DFERROR")) {
                        Application.showToast(R.string.common_tip_download_failure);
                    } else {
                        AiproInternet.loadPicture(fileName, asyncHttpResponseHandler);
                    }
                }
            }
        });
    }

    @Override
    public void getAllcomments(String shareId, TextHttpResponseHandler handler) {
        AiproInternet.getAllComment(shareId, handler);
    }

    @Override
    public void loadVideoUrl(String resourceId, String fileName, TextHttpResponseHandler textHttpResponseHandler) {
        AiproInternet.getVideoUrl(resourceId, fileName, textHttpResponseHandler);
    }
}
