package com.wl.nah.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.wl.nah.R;

/**
 * An on/off switch: a CheckBox drawn as a rounded track with a round knob. A tap toggles it
 * (CheckBox does that), the knob sits right and the track is green while checked.
 */
public class CheckSwitchButton extends CheckBox {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mTrack = new RectF();
	private int mWidth, mHeight;

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No check mark: onDraw draws the switch.
		setButtonDrawable(null);
		float density = context.getResources().getDisplayMetrics().density;
		mWidth = (int) (50 * density);
		mHeight = (int) (28 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float radius = h / 2;
		mTrack.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? getResources().getColor(R.color.green) : 0xFFCCCCCC);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		float knob = radius - h / 14;
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, radius, knob, mPaint);
	}
}
