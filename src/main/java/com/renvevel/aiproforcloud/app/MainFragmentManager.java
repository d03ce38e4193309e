/*
 * Shows one main fragment at a time inside a single container view, hiding whichever fragment was
 * current, and keeps each fragment it has shown in a map keyed by integer id so a later request
 * for that id reuses the same instance. SetFragmentManager must be called first, and calling it
 * again resets the map and the current selection. addFragment looks for the id first in its own
 * map, then in the FragmentManager by tag, and only then has MainFragmentFactory build a new
 * fragment. clickMore and onBack forward to the current fragment. The two "Pre" ids are static, so
 * every instance reads and writes the same values.
 */
package com.renvevel.aiproforcloud.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.renvevel.aiproforcloud.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforcloud.factory.MainFragmentFactory;
import com.renvevel.aiproforcloud.fragment.FocusUser;
import com.renvevel.aiproforcloud.fragment.LocalMicroVideoFragment;
import com.renvevel.aiproforcloud.fragment.LocalPictureFragment;
import com.renvevel.aiproforcloud.fragment.MyCloudFragment;
import com.renvevel.aiproforcloud.fragment.Remote2Fragment;
import com.renvevel.aiproforcloud.fragment.SquareFragment;
import com.renvevel.aiproforcloud.fragment.UserInfoFragment;

import java.util.HashMap;

// 对MainFragment 的管理
public class MainFragmentManager {
	static final String TAG = "Aipro-MainFragmentManager";

	void Logd(String string) { Log.d(TAG, string); }
	void Loge(String string) { Log.e(TAG, string); }

	FragmentManager		mFragmentManager;
	/**
	 * Fragments already shown, keyed by the id passed to addFragment; null until initMember runs.
	 */
	private HashMap<Integer, MainFragment> 	mFragments;

	int 					mViewContainerId;	////	Fragment的容器内部View的Id
	boolean 				mbHaveFragment;
	/**
	 * Null until the first addFragment, and clickMore, onBack and the hide steps all rely on it
	 * once set.
	 */
	public MainFragment 	mCurrentFragment;
	/**
	 * -1 means no fragment has been requested since the last reset.
	 */
	int 					mCurrentFragmentId;
	/**
	 * Static, so the defaults of 5 and 7 apply only until any instance calls a setter, and the
	 * values outlive any single manager.
	 */
	private static int mPreCloudTrackId = 5;
	private static int mPreLocalId = 7;

	public static enum Fragment_Name{
		FRAGMENT_NULL,
		FRAGMENT_SYNC,
		FRAGMENT_LOCALFILE,
		FRAGMENT_REMOTE,
		FRAGMENT_CLOUDSOURCE,
		FRAGMENT_SHARED
	}

	public int getPreCloudTrackId(){
		return mPreCloudTrackId;
	}
	public int getPreLocalId(){
		return mPreLocalId;
	}
	public void setPreCloudTrackId(int id){
		mPreCloudTrackId = id;
	}

	public void setPreLocalId(int id){
		mPreLocalId = id;
	}
	MainFragmentManagerInterface mainFragmentManagerInterface;

	public MainFragmentManager(MainFragmentManagerInterface mainFragmentManagerInterface) {
		this.mainFragmentManagerInterface = mainFragmentManagerInterface;
	}

	/**
	 * Drops the references to earlier fragments, so after a second SetFragmentManager those
	 * fragments can only be found again through the tag lookup in addFragment.
	 */
	void initMember() {
		mFragments = new HashMap<Integer, MainFragment>();
		mbHaveFragment = false;
		mCurrentFragmentId = -1;
		mCurrentFragment = null;
	}

	public void SetFragmentManager(FragmentManager fragmentManager, int viewContainerId) {
		mFragmentManager = fragmentManager;
		mViewContainerId = viewContainerId;
		initMember();
	}

	public void addFragment(int fragmentId)
	{
		if(mFragmentManager == null)
		{
			Loge("Your forget SetFragmentManager for MainFragmentManager, So it's can work normal");
			return;
		}

		// Recorded before the fragment is known to exist, so getIndex reports the requested id
		// even while a new fragment is still being added.
		mCurrentFragmentId = fragmentId;
		// Cached path: hiding the old fragment and showing the new one in one transaction makes
		// the swap a single commit.
		if (mFragments.containsKey(fragmentId) && (mFragments.get(fragmentId) != null)) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();

			if(mCurrentFragment != null) {
				ft.hide(mCurrentFragment);
				mCurrentFragment.toHideFragment();
			}
			mCurrentFragment = mFragments.get(fragmentId);
			ft.show(mCurrentFragment);
			ft.commit();
			// commit only schedules the transaction, so showFragment runs before the hide and show
			// are actually applied.
			mCurrentFragment.showFragment();
		}
		else {
			// Covers fragments the FragmentManager still holds under the id's tag but the map does
			// not, such as after a reset by SetFragmentManager.
			if ( null != mFragmentManager.findFragmentByTag(fragmentId + "")) {

				Fragment fragment = mFragmentManager.findFragmentByTag(fragmentId + "");

				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if(mCurrentFragment != null) {
					ft.hide(mCurrentFragment);
					mCurrentFragment.toHideFragment();
				}
				// Each cast throws ClassCastException if the fragment found under that tag is not
				// of the expected type.
				switch (fragmentId) {
					case MainFragmentFactory.LOCAL_PICTURE_FRAGMENT:
						mCurrentFragment = (LocalPictureFragment) fragment;
						break;
					case MainFragmentFactory.LOCAL_VIDEO_FRAGMENT:
						mCurrentFragment = (LocalMicroVideoFragment) fragment;
						break;
					case MainFragmentFactory.FOCUS_FRAGMENT:
						mCurrentFragment = (FocusUser) fragment;
						break;
					case MainFragmentFactory.MY_CLOUD_FRAGMENT:
						mCurrentFragment = (MyCloudFragment) fragment;
						break;
					case MainFragmentFactory.REMOTEMOTORING_FRAGEMENT:
						mCurrentFragment = (Remote2Fragment) fragment;
						break;
					case MainFragmentFactory.USER_FRAGEMENT:
						mCurrentFragment = (UserInfoFragment) fragment;
						break;
					case MainFragmentFactory.SQUARE_FRAGMENT:
						mCurrentFragment = (SquareFragment) fragment;
						break;
					default:
						break;
				}

				ft.show(mCurrentFragment);
				ft.commit();

				// This branch calls showFragment, as the cached branch does.
				mCurrentFragment.showFragment();
				// Caching it here sends the next request for this id down the faster map path.
				mFragments.put(fragmentId,mCurrentFragment);
			}
			else {
				addNewFragment(fragmentId);
			}
		}

	}

	/**
	 * Does not check mFragmentManager and does not update mCurrentFragmentId, so direct callers
	 * must have called SetFragmentManager and must not expect getIndex to change.
	 */
	public void addNewFragment(int fragmentId)
	{
		Logd("150321 -- addNewFragment");
		MainFragment mainFragment = MainFragmentFactory.getFunctionItem(fragmentId);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if(mCurrentFragment != null) {
			ft.hide(mCurrentFragment);
			mCurrentFragment.toHideFragment();
		}
		Logd("150227 -- mainFragment = " + mainFragment);
		// The tag is the id as a decimal string, for example id 3 gives "3", which is the tag
		// addFragment searches for.
		ft.add(mViewContainerId, mainFragment,fragmentId + "");
		ft.commit();
		mCurrentFragment = mainFragment;
		mFragments.put(fragmentId,mainFragment);
	}

	/**
	 * Requires a current fragment; before any addFragment this throws NullPointerException.
	 */
	public void clickMore(View view) {
		mCurrentFragment.clickMore(view);
	}

	public boolean onBack() {
		return mCurrentFragment.onBack();
	}

	public MainFragment getMainFragment(){
		return mCurrentFragment;
	}

	/**
	 * Returns the last id passed to addFragment, or -1 after a reset.
	 */
	public int getIndex(){
		return mCurrentFragmentId;
	}
}
