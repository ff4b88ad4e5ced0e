/*
 * Holds the image and title views of one service cell, shared by two adapters.
 */
package com.jalrotor.anb.main.adpater;

import android.widget.ImageView;
import android.widget.TextView;

public class BYViewHolder {
	public ImageView iv_item_byimg;
	public TextView iv_item_byname;
}
