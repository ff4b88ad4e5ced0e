/*
 * Caches the two text views of a village verification row.
 */
package com.jalrotor.anb.auth.adapter;

import android.widget.TextView;

public class AVViewHolder {
    public TextView tv_auth3_villageinfor;
    public TextView tv_auth3_villageName;
}
