// Stand-in for the kankan wheel widget's OnWheelChangedListener (not served by any registry):
// told by WheelView each time its current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
