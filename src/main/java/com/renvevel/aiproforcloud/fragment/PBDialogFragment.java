/*
 * Builds a spinner-style progress dialog that the user cannot dismiss. Its title and message come
 * from the fragment arguments written by the newInstance factories. Each text can arrive as a
 * string or as a resource id, and onCreateDialog uses the id only when the string is absent.
 */
package com.renvevel.aiproforcloud.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.renvevel.aiproforcloud.R;

public class PBDialogFragment extends DialogFragment {
	/**
	 * getInt returns this value when an id key is missing, so a missing id leaves the title or
	 * message unset; an id actually passed as -1 is treated the same way.
	 */
	private static final int DEFAULT = -1;

	ProgressDialog mProgressDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The bundle is null only when setArguments was never called; the dialog then shows no
		// title and no message.
		Bundle bundle = PBDialogFragment.this.getArguments();
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (bundle != null) {
			// if title != null, ignore title id
			String strTitle = bundle.getString("Title");
			if (strTitle != null) {
				mProgressDialog.setTitle(bundle.getString("Title"));
			} else {
				// Example: newInstance(titleId, messageId) stores no "Title" string, so getString
				// returns null and this branch sets the title from the id.
				int titleId = bundle.getInt("TitleId", DEFAULT);
				if (titleId != DEFAULT) {
					mProgressDialog.setTitle(titleId);
				}
			}

			// if message != null, ignore message id
			String strMessage = bundle.getString("Message");
			if (strMessage != null) {
				mProgressDialog.setMessage(bundle.getString("Message"));
			} else {
				int messageId = bundle.getInt("MessageId", DEFAULT);
				if (messageId != DEFAULT) {
					// The message id is resolved through the activity's resources, while the title
					// id goes straight to setTitle(int); both paths end with the same text.
					String strMsg = getActivity().getResources().getString(messageId);
					mProgressDialog.setMessage(strMsg);
				}
			}
		}
		mProgressDialog.setIcon(R.drawable.ic_launcher);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The fragment applies its own cancelable flag to the dialog, so it must match.
		setCancelable(false);

		return mProgressDialog;
	}

	/**
	 * Passing a null message stores a null string, and no "MessageId" is written, so getInt falls
	 * back to -1 and the dialog shows no message.
	 */
	public static PBDialogFragment newInstance(String title, String message) {

		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putString("Message", message);
		PBDialogFragment pbDialogFragment = new PBDialogFragment();
		pbDialogFragment.setArguments(bundle);
		return pbDialogFragment;
	}

	/**
	 * Mixes a literal title with a message resource id; the "TitleId" key stays unset, but it is
	 * never read because the title string is present.
	 */
	public static PBDialogFragment newInstance(String title, int messageId) {

		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putInt("MessageId", messageId);
		PBDialogFragment pbDialogFragment = new PBDialogFragment();
		pbDialogFragment.setArguments(bundle);
		return pbDialogFragment;
	}

	public static PBDialogFragment newInstance(int titleId, int messageId) {

		Bundle bundle = new Bundle();
		bundle.putInt("TitleId", titleId);
		bundle.putInt("MessageId", messageId);
		PBDialogFragment pbDialogFragment = new PBDialogFragment();
		pbDialogFragment.setArguments(bundle);
		return pbDialogFragment;
	}

}
