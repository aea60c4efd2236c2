package com.wl.nah.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a picture scaled to cover the layout, so that the square frame in the middle takes in
 * only picture; the area outside the frame is darkened. clip() returns the part of the picture
 * inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView mImageView;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Space between the frame and the left and right edges, in px.
	 */
	private int mHorizontalPadding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	private int frameSize() {
		return Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int size = frameSize();
		if (size <= 0) {
			return;
		}
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		// dark mask around the frame
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), top, mPaint);
		canvas.drawRect(0, top + size, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, top, left, top + size, mPaint);
		canvas.drawRect(left + size, top, getWidth(), top + size, mPaint);
		// the frame
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawRect(left, top, left + size, top + size, mPaint);
	}

	/**
	 * Draws the picture as it is shown into a bitmap and returns the square inside the frame.
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mImageView.draw(canvas);
		int size = frameSize();
		return Bitmap.createBitmap(bitmap, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
	}
}
