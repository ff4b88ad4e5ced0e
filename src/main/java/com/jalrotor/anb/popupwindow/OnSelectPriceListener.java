/*
 * Callback for one chosen price entry, plus the inherited dismiss notice.
 */
package com.jalrotor.anb.popupwindow;

import com.jalrotor.anb.model.CodeListReponses;

public interface OnSelectPriceListener extends OnDismissListener {
	void selectPrice(CodeListReponses price);
}
