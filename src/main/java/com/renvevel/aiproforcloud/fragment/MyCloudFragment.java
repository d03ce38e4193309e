/*
 * Shows three cloud entries (driving record, micro video, picture) and two navigation buttons.
 * Each entry has both an image button and a row layout, and both open the same activity. The
 * navigation buttons hand their clicks to the host activity through the two nested callback
 * interfaces. findWidget fills the view fields from mView, and initWidget then attaches listeners
 * to them, so findWidget must have run first or initWidget dereferences null fields. initMember
 * and initOther do nothing here.
 */
package com.renvevel.aiproforcloud.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.activity.CloudDrivingRecordActivity;
import com.renvevel.aiproforcloud.activity.CloudMicroVideoActivity;
import com.renvevel.aiproforcloud.activity.CloudPictureActivity;
import com.renvevel.aiproforcloud.app.MainFragment;

public class MyCloudFragment extends MainFragment {
	private ImageButton mDrivingRecordImgBtn;
	private ImageButton mMicroVideoImgBtn;
	private ImageButton mPictureImgBtn;

	private LinearLayout mDrivingRecordLly;
	private LinearLayout mMicroVideoLly;
	private LinearLayout mPictureLly;

	private Button mBtnSquare;
	private Button mFocusBtn;

	@Override
	public void initMember() {
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.my_cloud_fragment;
	}

	@Override
	public void findWidget() {
		mDrivingRecordImgBtn = (ImageButton) mView.findViewById(R.id.imgBtn_myCloudFragment_drivingRecord);
		mMicroVideoImgBtn = (ImageButton) mView.findViewById(R.id.imgBtn_myCloudFragment_microVideo);
		mPictureImgBtn = (ImageButton) mView.findViewById(R.id.imgBtn_myCloudFragment_picture);

		mDrivingRecordLly = (LinearLayout) mView.findViewById(R.id.lly_myCloudFragment_drivingRecord);
		mMicroVideoLly = (LinearLayout) mView.findViewById(R.id.lly_myCloudFragment_microVideo);
		mPictureLly = (LinearLayout) mView.findViewById(R.id.lly_myCloudFragment_picture);

		mBtnSquare = (Button) mView.findViewById(R.id.btn_myCloudFragment_navigation_square);
		mFocusBtn = (Button) mView.findViewById(R.id.btn_myCloudFragment_navigation_focus);
	}

	@Override
	public void initWidget() {
		// The image button and the row layout of each entry get separate but identical listeners,
		// so tapping the icon or anywhere on the row starts the same activity.
		mDrivingRecordImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CloudDrivingRecordActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mDrivingRecordLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CloudDrivingRecordActivity.class);
				getActivity().startActivity(intent);
			}
		});

		mMicroVideoImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CloudMicroVideoActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mMicroVideoLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CloudMicroVideoActivity.class);
				getActivity().startActivity(intent);
			}
		});

		mPictureImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CloudPictureActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mPictureLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CloudPictureActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// The fragment does not handle this click itself; it only forwards the click to the host
		// activity.
		mBtnSquare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The instanceof check makes the click a silent no-op when the host activity does
				// not implement the callback, instead of failing on the cast.
				if (getActivity() instanceof BtnSquareClickListener) {
					BtnSquareClickListener btnSquareListener = (BtnSquareClickListener) getActivity();
					btnSquareListener.onBtnSquareClick();
				}
			}
		});
		mFocusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same pattern as the square button: nothing happens unless the host implements
				// BtnFocusClickListner.
				if (getActivity() instanceof BtnFocusClickListner) {
					BtnFocusClickListner btnFocusClickListner = (BtnFocusClickListner) getActivity();
					btnFocusClickListner.onBntFocusClick();
				}
			}
		});

	}

	@Override
	public void initOther() {
	}

	/**
	 * Implemented by the host activity to learn that the square navigation button was tapped.
	 */
	public interface BtnSquareClickListener {
		public void onBtnSquareClick();
	}

	/**
	 * Implemented by the host activity to learn that the focus navigation button was tapped; the
	 * interface and method names are used as spelled.
	 */
	public interface BtnFocusClickListner {
		public void onBntFocusClick();
	}

}
