/*
 * Shows village rows for verification. Each row has a name line and an info line built from the
 * plate name and address. The list is handed to AnbBaseAdapter, whose getItem supplies the entry
 * for each position. Views are cached in an AVViewHolder on the row's tag.
 */
package com.jalrotor.anb.auth.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.main.Bean.MainVillageInfor;

import java.util.List;

/**
 * 描述：验证小区Adapter
 */

public class VillageAuthYzAdapter extends AnbBaseAdapter<MainVillageInfor> {

    public VillageAuthYzAdapter(List<MainVillageInfor> mainVillageInfors) {
        super(mainVillageInfors);
    }

    @Override
    public View getView(int position, View relView, ViewGroup parent) {
        AVViewHolder holder = null;
        // A new row inflates the layout and caches its views; a recycled row reads them back from
        // the tag.
        if (null == relView) {
            relView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_village_auth_yz,parent,false);
            holder = new AVViewHolder();
            holder.tv_auth3_villageinfor = (TextView) relView.findViewById(R.id.tv_auth3_villageinfor);
            holder.tv_auth3_villageName = (TextView) relView.findViewById(R.id.tv_auth3_villageName);
            relView.setTag(holder);
        } else {
            holder = (AVViewHolder) relView.getTag();
        }
        MainVillageInfor villageInfor = getItem(position);

        holder.tv_auth3_villageName.setText(villageInfor.villageNm);

        // Example: plate "A" and address "B" give "A  B"; address only gives "B"; plate only gives
        // "A" followed by two spaces; both empty gives empty text.
        StringBuffer information = new StringBuffer();
        if (!TextUtils.isEmpty(villageInfor.plateNm)) {
            information.append(villageInfor.plateNm).append("  ");
        }
        if (!TextUtils.isEmpty(villageInfor.address)) {
            information.append(villageInfor.address);
        }
        holder.tv_auth3_villageinfor.setText(information.toString());

        return relView;
    }
}
