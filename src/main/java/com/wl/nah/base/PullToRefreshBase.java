package com.wl.nah.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wl.nah.view.HeaderLoadingLayout;
import com.wl.nah.view.ILoadingLayout;
import com.wl.nah.view.ILoadingLayout.State;

/**
 * A vertical layout of a header and a scrollable view. Pulling the view down from its top shows
 * the header; releasing it once the whole header shows refreshes (onPullDownToRefresh). Loading
 * more (onPullUpToRefresh) starts from the end of the view: by dragging up there when pull
 * loading is on, or as the subclass decides when scroll loading is on.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The header moves this many times slower than the finger.
	 */
	private static final float OFFSET_RADIO = 2.0f;

	private HeaderLoadingLayout mHeaderLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullDownRefreshing = false;
	private boolean mPullUpLoading = false;
	private boolean mIsHandledTouchEvent = false;
	/**
	 * true while the finger pulls the header down, false while it drags up at the end.
	 */
	private boolean mPullDown;
	private float mLastMotionY;
	private float mHeaderPull;
	private float mFooterPull;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * true when the view shows its first item at the top.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * true when the view shows its end.
	 */
	protected abstract boolean isReadyForPullUp();

	/**
	 * The footer that shows loading more, or null while there is none.
	 */
	protected abstract ILoadingLayout getFooterLoadingLayout();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * false shows "no more data" in the footer and stops loading more.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		ILoadingLayout footer = getFooterLoadingLayout();
		if (footer != null && !mPullUpLoading) {
			footer.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onPullDownRefreshComplete() {
		if (mPullDownRefreshing) {
			mPullDownRefreshing = false;
			resetHeader();
		}
	}

	/**
	 * Ends a load of more.
	 */
	public void onPullUpRefreshComplete() {
		if (mPullUpLoading) {
			mPullUpLoading = false;
			ILoadingLayout footer = getFooterLoadingLayout();
			if (footer != null) {
				footer.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
			}
		}
	}

	/**
	 * Starts loading more, unless a refresh or a load is running or there is no more.
	 */
	protected void startLoading() {
		if (mPullUpLoading || mPullDownRefreshing || !mHasMoreData) {
			return;
		}
		mPullUpLoading = true;
		ILoadingLayout footer = getFooterLoadingLayout();
		if (footer != null) {
			footer.setState(State.REFRESHING);
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		mPullDownRefreshing = true;
		mHeaderPull = mHeaderLayout.getContentSize();
		setHeaderHeight((int) mHeaderPull);
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void resetHeader() {
		mHeaderPull = 0;
		setHeaderHeight(0);
		mHeaderLayout.setState(State.RESET);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
		params.height = height;
		mHeaderLayout.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			if (!mIsHandledTouchEvent && Math.abs(deltaY) > mTouchSlop && !mPullDownRefreshing) {
				// A refresh may start while a load of more runs (its callback may never come).
				if (deltaY > 0 && isReadyForPullDown()) {
					mPullDown = true;
					mIsHandledTouchEvent = true;
				} else if (deltaY < 0 && !mPullUpLoading && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()
						&& getFooterLoadingLayout() != null) {
					mPullDown = false;
					mFooterPull = 0;
					mIsHandledTouchEvent = true;
				}
				if (mIsHandledTouchEvent) {
					mLastMotionY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHandledTouchEvent = false;
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsHandledTouchEvent) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			mLastMotionY = event.getY();
			if (mPullDown) {
				mHeaderPull = Math.max(0, mHeaderPull + deltaY / OFFSET_RADIO);
				setHeaderHeight((int) mHeaderPull);
				int size = mHeaderLayout.getContentSize();
				mHeaderLayout.setState(mHeaderPull > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				if (size > 0) {
					mHeaderLayout.onPull(mHeaderPull / size);
				}
			} else {
				ILoadingLayout footer = getFooterLoadingLayout();
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				int size = footer.getContentSize();
				footer.setState(mFooterPull > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				if (size > 0) {
					footer.onPull(mFooterPull / size);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHandledTouchEvent = false;
			if (mPullDown) {
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					resetHeader();
				}
			} else {
				ILoadingLayout footer = getFooterLoadingLayout();
				if (footer.getState() == State.RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					footer.setState(State.RESET);
				}
			}
			break;
		}
		return true;
	}
}
