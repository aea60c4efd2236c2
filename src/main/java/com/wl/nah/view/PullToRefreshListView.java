package com.wl.nah.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.wl.nah.base.PullToRefreshBase;

/**
 * A pull-to-refresh ListView. With scroll loading on, the footer sits at the end of the list and
 * stopping a scroll at the end loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private ListView mListView;
	private FooterLoadingLayout mFooterLayout;
	private boolean mFooterAdded;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		mFooterLayout = new FooterLoadingLayout(context);
		return mListView;
	}

	@Override
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		super.setPullLoadEnabled(pullLoadEnabled);
		updateFooter();
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		updateFooter();
	}

	/**
	 * The footer is in the list while either way of loading more is on.
	 */
	private void updateFooter() {
		boolean show = isPullLoadEnabled() || isScrollLoadEnabled();
		if (show && !mFooterAdded) {
			mListView.addFooterView(mFooterLayout, null, false);
			mFooterAdded = true;
		} else if (!show && mFooterAdded) {
			mListView.removeFooterView(mFooterLayout);
			mFooterAdded = false;
		}
	}

	@Override
	protected ILoadingLayout getFooterLoadingLayout() {
		return mFooterAdded ? mFooterLayout : null;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		// the footer alone is no list to continue
		if (adapter == null || adapter.getCount() <= mListView.getFooterViewsCount() || mListView.getChildCount() == 0) {
			return false;
		}
		// the last row of data (the one before the footer) is on screen
		int lastItem = adapter.getCount() - 1 - mListView.getFooterViewsCount();
		return mListView.getLastVisiblePosition() >= lastItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && hasMoreData()
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
