/*
 * Lets the user drag the first child left to reveal the second child beside it, then snaps fully
 * open or shut when the finger lifts. A ViewDragHelper does the dragging, and its callback moves
 * both children by the same dx so they stay edge to edge. The reveal width is the second child's
 * measured width, computed in onMeasure. onInterceptTouchEvent feeds events to the helper and
 * claims the gesture once the finger has moved 10 px horizontally, and computeScroll drives the
 * settle animation frame by frame. The layout needs at least two children, since onFinishInflate
 * uses child 1 without checking.
 */
package com.renvevel.aiproforcloud.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

	private ViewDragHelper viewDragHelper;

	private View contentView;

	private View actionView;

	/**
	 * Width of the action view in px; the clamp bounds, the halfway test and the open position all
	 * derive from it.
	 */
	private int dragDistance;

	/**
	 * Left edge last reported by onViewPositionChanged; onViewReleased compares it with half of
	 * dragDistance.
	 */
	private int draggedX;

	private float touchDownX;

	/**
	 * Becomes true once horizontal travel since ACTION_DOWN reaches 10 px; returning it from
	 * onInterceptTouchEvent takes the gesture away from the children.
	 */
	private boolean mScrolling;

	// The speed limit to open (px/s).
	private final double AUTO_OPEN_SPEED_LIMIT = 800.0;

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
	}

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		// Child order matters: index 0 is the content and index 1 is the action view, which stays
		// hidden until the first drag.
		contentView = getChildAt(0);
		actionView = getChildAt(1);
		actionView.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A GONE child is skipped by the measure above, and the action view stays GONE until the
		// first drag.
		measureChild(actionView, widthMeasureSpec, heightMeasureSpec);
		dragDistance = actionView.getMeasuredWidth();
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Either child can be grabbed; onViewPositionChanged then moves the other one to
			// match.
			return child == contentView || child == actionView;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			draggedX = left;
			// 拖动actionView
			if (changedView == contentView) {
				// Shifting the other child by the same dx keeps the two edges touching.
				actionView.offsetLeftAndRight(dx);
			}
			// 拖动contentView
			else {
				contentView.offsetLeftAndRight(dx);
			}

			if (actionView.getVisibility() == GONE) {
				actionView.setVisibility(VISIBLE);
			}

			invalidate();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			final int leftBound;
			final int rightBound;

			// 如果是contentView，移动的边界为[-getPaddingLeft() - dragDistance, 0]
			if (child == contentView) {
				// Example: with padding 0 and dragDistance 200, content left is held in [-200, 0],
				// so it slides left by exactly the action width and never right.
				leftBound = -getPaddingLeft() - dragDistance;
				rightBound = 0;
			}
			// 如果是actionView，移动的边界为[getPaddingLeft() + contentView.getMeasuredWidth() -
			// dragDistance, getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight()]
			else {
				// Example: with padding 0, content width 1000 and dragDistance 200, action left is
				// held in [800, 1000], which mirrors the content range.
				leftBound = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;
				rightBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
			}

			final int newLeft = Math.min(Math.max(left, leftBound), rightBound);
			return newLeft;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range marks the children as horizontally draggable for the helper.
			return dragDistance;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			// 手指抬起后缓慢移动到指定位置
			boolean settleToOpen = false;
			// A fling faster than 800 px/s decides by direction; otherwise position decides. With
			// dragDistance 200, draggedX of -100 or less opens and -99 closes. Integer division
			// means 201 also gives -100.
			if (xvel > AUTO_OPEN_SPEED_LIMIT) {// 向右快速滑动，则关闭侧滑菜单
				settleToOpen = false;
			} else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {// 向左快速移动，则打开侧滑菜单
				settleToOpen = true;
			} else if (draggedX <= -dragDistance / 2) {
				settleToOpen = true;
			} else if (draggedX > -dragDistance / 2) {
				settleToOpen = false;
			}

			final int settleDestX;
			if (settleToOpen) {// 打开侧滑菜单
				settleDestX = -dragDistance;
			} else {// 关闭侧滑菜单
				settleDestX = 0;
			}

			// Only contentView is slid; actionView follows through onViewPositionChanged.
			viewDragHelper.smoothSlideViewTo(contentView, settleDestX, 0);
			ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Lets the helper see the event; its own intercept verdict is ignored, and the 10 px rule
		// below decides instead.
		viewDragHelper.shouldInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("onInterceptTouchEvent ACTION_DOWN");
			touchDownX = ev.getX();
			mScrolling = false;
			viewDragHelper.processTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			viewDragHelper.processTouchEvent(ev);
			System.out.println("onInterceptTouchEvent ACTION_MOVE");
			// Measured from the ACTION_DOWN x, so moving back within 10 px resets the flag to
			// false.
			if (Math.abs(touchDownX - ev.getX()) >= 10.0f) {
				mScrolling = true;
			} else {
				mScrolling = false;
			}
			break;

		case MotionEvent.ACTION_UP:
			System.out.println("onInterceptTouchEvent ACTION_UP");
			mScrolling = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}

		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		viewDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture flowing to the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// continueSettling advances the slide one step; posting an invalidate brings computeScroll
		// back next frame until it returns false.
		if (viewDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
