/*
 * Fills price-trend list rows from VillageReferencePrice records. Each row has a cover image, the
 * name, a district-plate address, a line with sales counts and the formatted trade price. Rows are
 * recycled through a PTVViewHolder kept in the view tag, and images load asynchronously through
 * the shared ImageLoader.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.VillageReferencePrice;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * describe: 小区参考价格适配器
 */

public class PriceTrendVillageAdapter extends BaseAdapter {
    /**
     * Caller's list, kept by reference; getCount and getItem read it on each call, so it must be
     * non-null.
     */
    private List<VillageReferencePrice> mVillagePriceList;
    public PriceTrendVillageAdapter(List<VillageReferencePrice> villagePriceList) {
        this.mVillagePriceList = villagePriceList;
    }
    @Override
    public int getCount() {
        return mVillagePriceList.size();
    }

    @Override
    public VillageReferencePrice getItem(int position) {
        return mVillagePriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0; identify records by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PTVViewHolder holder = null;
        // Inflated with attachToRoot false since the list adds the row; views are looked up once
        // and cached in the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_trend_list, parent, false);
            holder = new PTVViewHolder();
            holder.iv_item_price_trend_village_img = (ImageView) convertView.findViewById(R.id.iv_item_price_trend_village_img);
            holder.tv_item_price_trend_village_name = (TextView) convertView.findViewById(R.id.tv_item_price_trend_village_name);
            holder.tv_item_price_trend_village_address = (TextView) convertView.findViewById(R.id.tv_item_price_trend_village_address);
            holder.tv_item_price_trend_village_sales = (TextView) convertView.findViewById(R.id.tv_item_price_trend_village_sales);
            holder.tv_item_price_trend_village_avgprice = (TextView) convertView.findViewById(R.id.tv_item_price_trend_village_avgprice);
            convertView.setTag(holder);
        } else {
            holder = (PTVViewHolder) convertView.getTag();
        }
        VillageReferencePrice villageReferencePrice = getItem(position);
        // Without a cover image, any pending load for this view is cancelled and the image
        // cleared, so a recycled row does not keep the previous village's picture.
        if (villageReferencePrice.coverImg != null) {
            String imgUrl = ImageUtil.getImageLoaderUrl(villageReferencePrice.coverImg, 1, "_264_176");
            ImageLoader.getInstance().displayImage(imgUrl, holder
                    .iv_item_price_trend_village_img, ImageUtil.getImageLoaderOption());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_price_trend_village_img);
            holder.iv_item_price_trend_village_img.setImageDrawable(null);
        }
        holder.tv_item_price_trend_village_name.setText(villageReferencePrice.villageNm);
        // District and plate are joined with a hyphen, e.g. "A" and "B" give "A-B"; a null field
        // appears as "null" through string concatenation.
        holder.tv_item_price_trend_village_address.setText(villageReferencePrice.districtNm + "-" + villageReferencePrice.plateNm);
        // For nextSalesCount 12 and tradeCount 3 the text is "在售12套 上月成交3套".
        holder.tv_item_price_trend_village_sales.setText("在售" + villageReferencePrice.nextSalesCount + "套"
                + " 上月成交" + villageReferencePrice.tradeCount + "套");
        // The average trade price is formatted with the "0.00" pattern.
        holder.tv_item_price_trend_village_avgprice.setText(Tools.formatDoublr("0.00", villageReferencePrice
                .tradePrice, true));
        return convertView;
    }

    /**
     * Caches the five child views of one row between recycles.
     */
    public class PTVViewHolder {
        public ImageView iv_item_price_trend_village_img;
        public TextView tv_item_price_trend_village_name;
        public TextView tv_item_price_trend_village_address;
        public TextView tv_item_price_trend_village_sales;
        public TextView tv_item_price_trend_village_avgprice;

    }
}
