// Stand-in for handmark's PullToRefresh library PullToRefreshBase: a vertical layout around a scrolling view that calls its refresh listener when the view is dragged down at its top or up at its bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** How far, in dp, a drag must go past the edge to start a refresh. */
	private static final int PULL_THRESHOLD_DP = 64;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private float mDownY;
	private boolean mReadyForPullStart;
	private boolean mReadyForPullEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top, so a drag down pulls. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item at the bottom, so a drag up pulls. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/** The direction of the refresh running or last run. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the refresh, so the next pull starts a new one. */
	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * Watches every touch without taking it: a drag that ends more than the threshold below (or
	 * above) where it began, begun while the view was at its top (or bottom), starts a refresh.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mReadyForPullStart = isReadyForPullStart();
			mReadyForPullEnd = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - mDownY;
			float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
			if (!mRefreshing) {
				if (dy > threshold && mReadyForPullStart && mMode.permitsPullFromStart()) {
					refresh(Mode.PULL_FROM_START);
				} else if (-dy > threshold && mReadyForPullEnd && mMode.permitsPullFromEnd()) {
					refresh(Mode.PULL_FROM_END);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void refresh(Mode direction) {
		mRefreshing = true;
		mCurrentMode = direction;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
