/*
 * Told by WheelView of each change to its current index.
 */
package com.evterel.component.widget.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
