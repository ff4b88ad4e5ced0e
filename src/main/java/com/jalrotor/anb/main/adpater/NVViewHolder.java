/*
 * Caches the name, address and distance labels of one nearby-village row.
 */
package com.jalrotor.anb.main.adpater;

import android.widget.TextView;

public class NVViewHolder {
	public TextView tv_item_nearVillageName, tv_item_nearVillageAddress,tv_item_nearVillagedistance;

}
