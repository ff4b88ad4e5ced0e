/*
 * Binds each NewVillageInfor to one row of the residential-compound list, reusing rows through a
 * VillageViewHolder kept as the row's tag. Each row shows a cover image, the name, a
 * district·plate·year line, the average price, the number of listings on sale and the distance in
 * kilometres.
 */
package com.jalrotor.anb.housingResources.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.model.selectlist.NewVillageInfor;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;

import java.util.List;

/**
 * 小区列表
 *
 */
public class NewVillageListAdapter extends AnbBaseAdapter<NewVillageInfor> {
    public NewVillageListAdapter(List<NewVillageInfor> datas) {
        super(datas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View mView;
        final VillageViewHolder holder;
        // A new row is inflated only when none is offered for reuse; a reused row keeps its holder
        // in the tag.
        if (view == null) {
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_new_village_list, viewGroup, false);
            holder = new VillageViewHolder();
            holder.iv_new_Village_img = (ImageView) mView
                    .findViewById(R.id.iv_new_Village_img);
            holder.tv_item_village_name = (TextView) mView
                    .findViewById(R.id.tv_item_village_name);
            holder.tv_item_village_address = (TextView) mView
                    .findViewById(R.id.tv_item_village_address);
            holder.tv_item_village_house_sale_price = (TextView) mView
                    .findViewById(R.id.tv_item_village_house_sale_price);
            holder.tv_item_village_good_sales = (TextView) mView
                    .findViewById(R.id.tv_item_village_good_sales);
            holder.tv_item_village_distance = (TextView) mView
                    .findViewById(R.id.tv_item_village_distance);
            mView.setTag(holder);
        } else {
            mView = view;
            holder = (VillageViewHolder) mView.getTag();
        }
        NewVillageInfor mData = getItem(i);
        LogUtils.d("CESHI", "i==" + i);
        if (mData.coverImg != null) {
            String mImg = ImageUtil.getImageLoaderUrl(mData.coverImg, 1, "_264_176");
            holder.iv_new_Village_img.setTag(mImg);
            if (TextUtils.equals(mImg, (String) holder.iv_new_Village_img.getTag())) {
                PicassoUtil.setViewImage(mImg, holder.iv_new_Village_img);
            }
        } else {
            // Without a cover, the tag and drawable are cleared so a recycled row does not show
            // another compound's picture.
            holder.iv_new_Village_img.setTag(null);
            holder.iv_new_Village_img.setImageDrawable(null);
        }
        holder.tv_item_village_name.setText(mData.villageNm);
        // Example: districtNm A, plateNm B and buildingYear 2008 give "A·B·2008年建造". Each null
        // part is skipped, so with no year the line ends in a dot.
        StringBuffer mAddress = new StringBuffer();;
        if (mData.districtNm != null) {
            mAddress.append(mData.districtNm).append("·");
        }
        if (mData.plateNm != null) {
            mAddress.append(mData.plateNm).append("·");
        }
        if (mData.buildingYear != null) {
            mAddress.append(mData.buildingYear).append("年建造");
        }
        holder.tv_item_village_address.setText(mAddress.toString());

        // The average price is formatted with pattern "0.0", giving one decimal place.
        holder.tv_item_village_house_sale_price.setText(Tools.formatDoublr("0.0", mData.avgHousePrice, true));
        // A null houses count is written back into the item as 0, so the data object itself
        // changes and later reads see 0.
        if (mData.houses == null) {
            mData.houses = 0;
        }
        holder.tv_item_village_good_sales.setText("精选在售" + mData.houses
                + "套");
        // Pattern "0.00" gives two decimals: a distance of 1.5 shows as 距离1.50公里.
        holder.tv_item_village_distance.setText("距离"
                + Tools.formatDoublr("0.00", mData.distance ) + "公里");
        return mView;
    }

    public class VillageViewHolder {
        public TextView tv_item_village_name;
        public TextView tv_item_village_address;
        public TextView tv_item_village_house_sale_price;
        public TextView tv_item_village_good_sales;
        public TextView tv_item_village_distance;
        public ImageView iv_new_Village_img;
    }
}
