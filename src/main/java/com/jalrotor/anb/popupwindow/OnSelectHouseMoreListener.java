/*
 * Callback that reports five chosen code entries at once, plus the inherited dismiss notice.
 */
package com.jalrotor.anb.popupwindow;

import com.jalrotor.anb.model.CodeListReponses;

public interface OnSelectHouseMoreListener  extends OnDismissListener {
	void selectHouseMore(CodeListReponses wyfs , CodeListReponses sfqc , CodeListReponses cx, CodeListReponses eq,CodeListReponses czjl);
}
