// Stand-in for the kankan wheel widget's WheelView (not served by any registry): a small working
// wheel. It shows the adapter's items as rows of text around the current item (in the middle,
// between two lines), tells its changing listeners on each change of the current item, and a
// vertical drag moves the current item by whole rows.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Shows the adapter's items as rows of text around the current one. Unlike the library's wheel,
 * which scrolls smoothly and flings, a drag here jumps by whole rows only, with no fling,
 * animation or cyclic mode. The adapter must be an ArrayWheelAdapter rather than any wheel
 * adapter.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint linePaint;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.GRAY);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	private int getRowHeight() {
		if (getHeight() > 0 && visibleItems > 0) {
			return getHeight() / visibleItems;
		}
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (textPaint.getTextSize() * 2) * visibleItems;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int rowHeight = getRowHeight();
		int middle = visibleItems / 2;
		float top = middle * rowHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - middle + row;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(row == middle ? Color.BLACK : Color.GRAY);
			float baseline = row * rowHeight + (rowHeight - fm.ascent - fm.descent) / 2;
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int rowHeight = getRowHeight();
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0 && adapter != null) {
				lastY -= rows * rowHeight;
				int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows));
				setCurrentItem(index);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
