/*
 * Inflates the footer view and gives it one look per state: a progress bar with the loading hint,
 * the release hint, the no-more-data hint, or the normal hint for every other state. A
 * pull-to-refresh list drives it through the ILoadingLayout methods, reading its height and state
 * and setting new states.
 */
package com.wl.nah.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wl.nah.R;

/**
 * The footer at the end of a pull-to-refresh list: a progress bar while more is loading, or a
 * hint.
 */
public class FooterLoadingLayout extends LinearLayout implements ILoadingLayout {
	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Starts at NONE so that the constructor's setState(RESET) is not skipped by the same-state
	 * check and sets the first hint.
	 */
	private State mState = State.NONE;

	public FooterLoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, true);
		mContent = findViewById(R.id.pull_to_load_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		setState(State.RESET);
	}

	@Override
	public int getContentSize() {
		// This is the height of the inflated content view, which is 0 before the first layout.
		return mContent.getHeight();
	}

	@Override
	public void setState(State state) {
		// Calls that repeat the current state change nothing, so setting the state on every drag
		// move costs nothing.
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_footer_hint_ready);
			break;
		case NO_MORE_DATA:
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_no_more_data);
			break;
		// Covers RESET, PULL_TO_REFRESH and any other state without a case above.
		default:
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal2);
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
		// The footer does not move; only its state shows the pull.
	}
}
