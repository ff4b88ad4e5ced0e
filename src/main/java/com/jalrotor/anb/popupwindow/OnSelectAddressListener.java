/*
 * Callback for a chosen area and sub-address, plus the inherited dismiss notice.
 */
package com.jalrotor.anb.popupwindow;

import com.jalrotor.anb.model.CityAreaResponses;

public interface OnSelectAddressListener extends OnDismissListener {
	void selectAddress(CityAreaResponses dic, CityAreaResponses sub);
}
