package com.evlazo.client.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多。
 * Wraps the list (an AdapterView or ScrollView among its children) with a header above and a
 * footer below. The header sits above the top edge by a negative top margin; a drag moves that
 * margin. Releasing with the header fully shown calls the header listener, releasing with the
 * footer fully shown calls the footer listener. The header or footer stays shown until the
 * matching ...RefreshComplete() call.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;

	/** 是否允许下拉刷新 */
	public boolean isHearderRefresh = false;
	/** 是否允许上拉加载 */
	public boolean isFooterefresh = false;

	private TextView mHeaderView;
	private TextView mFooterView;
	/** header and footer height in px */
	private int mRefreshHeight;
	private int mTouchSlop;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	/** y of the touch that the margin last followed */
	private int mLastMotionY;
	private int mPullState = PULL_NONE;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mRefreshHeight = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = newTipView("下拉刷新");
		mFooterView = newTipView("上拉加载更多");
	}

	private TextView newTipView(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list is one of the inflated children; the header goes first and the footer last.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
			}
			if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
			}
		}
		LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight);
		hp.topMargin = -mRefreshHeight;
		addView(mHeaderView, 0, hp);
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastMotionY stays at the down point, so the whole drag so far moves the margin once
			// onTouchEvent takes over.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			mLastMotionY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState != PULL_NONE || isRefreshViewScroll(y - mLastMotionY)) {
				moveBy(y - mLastMotionY);
				mLastMotionY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState != PULL_NONE) {
				moveBy(y - mLastMotionY);
				release();
			}
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Whether a drag of deltaY starts a pull: down when the list shows its first row at the top,
	 * up when it shows its last row at the bottom (an empty list is both).
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// A pull may start while a refresh is still running; the callers' tasks allow for that.
		if (Math.abs(deltaY) <= mTouchSlop) {
			return false;
		}
		boolean atTop = false;
		boolean atBottom = false;
		if (mAdapterView != null) {
			View first = mAdapterView.getChildAt(0);
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			atTop = first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop());
			atBottom = last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
		} else if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			atTop = mScrollView.getScrollY() == 0;
			atBottom = child == null || child.getHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		if (deltaY > 0 && isHearderRefresh && atTop) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && isFooterefresh && atBottom) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	/** Moves the header margin by deltaY within the current pull's direction and updates the tip. */
	private void moveBy(int deltaY) {
		int top = getHeaderTopMargin() + deltaY;
		if (mPullState == PULL_DOWN_STATE) {
			top = Math.max(top, -mRefreshHeight);
			mHeaderView.setText(top >= 0 ? "松开后刷新" : "下拉刷新");
		} else {
			top = Math.min(top, -mRefreshHeight);
			mFooterView.setText(top <= -2 * mRefreshHeight ? "松开后加载" : "上拉加载更多");
		}
		setHeaderTopMargin(top);
	}

	private void release() {
		int top = getHeaderTopMargin();
		if (mPullState == PULL_DOWN_STATE && top >= 0) {
			setHeaderTopMargin(0);
			mHeaderView.setText("正在刷新...");
			if (mOnHeaderRefreshListener != null) {
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			}
		} else if (mPullState == PULL_UP_STATE && top <= -2 * mRefreshHeight) {
			setHeaderTopMargin(-2 * mRefreshHeight);
			mFooterView.setText("正在加载...");
			if (mOnFooterRefreshListener != null) {
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
		} else {
			setHeaderTopMargin(-mRefreshHeight);
			mHeaderView.setText("下拉刷新");
			mFooterView.setText("上拉加载更多");
		}
	}

	private int getHeaderTopMargin() {
		return ((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/** 下拉刷新完成：收起头部 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mRefreshHeight);
		mHeaderView.setText("下拉刷新");
	}

	/** 上拉加载完成：收起底部 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mRefreshHeight);
		mFooterView.setText("上拉加载更多");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新回调 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载回调 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
