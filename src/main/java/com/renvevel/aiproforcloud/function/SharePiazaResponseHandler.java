/*
 * Handles the text reply of a share post. It shows a success or failure toast, and in both cases
 * deletes the local file whose path was given to the constructor. This removes the temporary share
 * file whatever the outcome.
 */
package com.renvevel.aiproforcloud.function;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class SharePiazaResponseHandler extends TextHttpResponseHandler{
	private String mFilePath;
	
	public SharePiazaResponseHandler(String filePath)
	{
		 mFilePath=filePath;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Application.showToast(R.string.common_tip_share_failure);
		File file = new File(mFilePath);
		// Deletion is skipped if the file is already gone, and the result of delete is ignored.
		if(file.exists()){
			file.delete();
			}
	
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		Application.showToast(R.string.common_share_success);
		File file = new File(mFilePath);
		if(file.exists()){
			file.delete();
			}
	
	}
	

}
