package com.jalrotor.anb.View.address.view.myinterface;

import com.jalrotor.anb.View.address.view.WheelView;

/**
 * Implementations get both the previous and the new current item, so they can react to the change
 * itself.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
