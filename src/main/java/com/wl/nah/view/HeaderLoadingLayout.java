package com.wl.nah.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wl.nah.R;

/**
 * The header above a pull-to-refresh list: an arrow, a hint and the last update time. Its height
 * is set by PullToRefreshBase as the list is pulled; the content keeps its own height and sits at
 * the bottom, so pulling reveals it from below.
 */
public class HeaderLoadingLayout extends LinearLayout implements ILoadingLayout {
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private State mState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		setState(State.RESET);
	}

	/**
	 * Shows "最后更新时间：" and the label; an empty label hides the line.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			mTimeTextView.setVisibility(View.GONE);
		} else {
			mTimeTextView.setText(getResources().getString(R.string.pull_to_refresh_header_last_time) + label);
			mTimeTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getContentSize() {
		return mContent.getHeight();
	}

	@Override
	public void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case REFRESHING:
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		default:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
		// The arrow follows the state (setState), not the pulled distance.
	}
}
