/*
 * Fetches an image over HTTP without blocking the caller, then decodes it and hands it on.
 * getImage starts the request. A reply that HandleSessionStatus reports as a session timeout is
 * passed to its timeout handling, with a callback that repeats the same request. A status 200 body
 * goes to dealImage. dealImage decodes the bytes and passes the bitmap to
 * UtilAssist.writeBitmapToCache under keyName. It can also show the bitmap in the given view and
 * write it as a PNG file.
 */
package com.renvevel.aiproforcloud.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class NetImage {

	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	public void getImage(final String picUrl, final Context context,
			final String keyName, final ImageView imageBtn,
			final boolean isSave) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The 6000 ms timeout applies only to this client, since each getImage call builds its
		// own.
		client.setTimeout(6000);
		try {
			client.get(picUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					String responseText = null;
					try {
						// The body is read as UTF-8 text only to test for a session-timeout reply.
						// In that case no image is decoded, and the callback re-runs getImage with
						// the same five arguments.
						responseText = new String(responseBody, "UTF-8");
						if (HandleSessionStatus.isSessionTimeOut(responseText)) {
							new HandleSessionStatus() {
								@Override
								public void callPreviousRequest() {
									getImage(picUrl, context, keyName, imageBtn,
											isSave);
								}
							}.handleSessionTimeOut();
							return;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// Success codes other than 200 are dropped without a log entry.
					if (statusCode == 200) {
						dealImage(context, keyName, imageBtn, responseBody,
								isSave);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
					Logd("failure:" + picUrl);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealImage(Context context, String keyName, ImageView imageBtn,
			byte[] responseBody, boolean isSave) {
			try {
				  BitmapFactory.Options opts = new BitmapFactory.Options();
			      opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;  
			      opts.inScaled = true;  
			      // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and it keeps
			      // no alpha channel.
			      opts.inPreferredConfig = Bitmap.Config.RGB_565;  
			    Bitmap bmp = BitmapFactory.decodeByteArray(responseBody, 0,
					 responseBody.length, opts);
			      // A null result means the bytes could not be decoded. Then nothing is cached,
			      // shown or saved.
			      if(bmp!=null)
			      {
			    	  UtilAssist.writeBitmapToCache(keyName, bmp);
			      if (imageBtn != null)
			      {

							// An INVISIBLE view still receives the bitmap; only GONE skips it.
							if (imageBtn.getVisibility() != View.GONE) {
								imageBtn.setImageBitmap(bmp);
							}

							if (isSave) {
								// The cache directory string is joined directly to keyName, so
								// keyName serves as the file name.
								String fileName = FileSystemManager.getInstance()
										.getFileCacheDirectory() + keyName;
								OutputStream out = new FileOutputStream(fileName);
								bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.close();
							}
					
			      }
			      }
			      
					} catch (Exception e) {
					// Any failure in decoding, caching, display or file writing is only logged,
					// and the caller gets no signal.
					Logd(e.toString());
				}
	}

}
