/*
 * Shows house records (HSInfor) as rows of the item_dialog_house_map layout in an AdapterView.
 * getView reuses a recycled row when one is offered, keeping its child views in a CVGHViewHolde
 * stored as the row's tag. It then fills the cover image through the shared ImageLoader and fills
 * four text fields from the record's rooms, area, floor band, storey count, total amount and
 * price. The adapter keeps the caller's list reference, so count and items are read from that list
 * on every call.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.HSInfor;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseMapVillageAdapter extends BaseAdapter {
    /**
     * Backing list read directly by getCount and getItem, so it must be non-null and positions
     * must stay within its size.
     */
    private List<HSInfor> mHslist;

    public HouseMapVillageAdapter(List<HSInfor> mGoodHouseList) {
        this.mHslist = mGoodHouseList;
    }

    @Override
    public int getCount() {
        return mHslist.size();
    }

    @Override
    public HSInfor getItem(int position) {
        return mHslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so an id handed back by the AdapterView cannot identify a
        // record; look records up by position with getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CVGHViewHolde holder = null;
        // A fresh row is inflated with attachToRoot false because the AdapterView adds the row
        // itself; its views are looked up once and cached in the holder tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_house_map, parent, false);
            holder = new CVGHViewHolde();
            holder.iv_item_claimed_village_houseimg = (ImageView) convertView.findViewById(R.id.iv_item_claimed_village_houseimg);
            holder.tv_item_claimed_village_houseNo = (TextView) convertView.findViewById(R.id.tv_item_claimed_village_houseNo);
            holder
                    .tv_item_claimed_village_area = (TextView) convertView.findViewById(R.id.tv_item_claimed_village_area);
            holder.tv_item_claimed_village_houseprice = (TextView) convertView.findViewById(R.id.tv_item_claimed_village_houseprice);
            holder
                    .tv_item_claimed_village_houseAvgPrice = (TextView) convertView.findViewById(R.id.tv_item_claimed_village_houseAvgPrice);
            convertView.setTag(holder);
        } else {
            holder = (CVGHViewHolde) convertView.getTag();
        }
        HSInfor hsInfor = getItem(position);
        // When there is no cover image, any pending load for this row is cancelled and the image is cleared.
        if (hsInfor.coverImg != null) {
            // The URL is built by ImageUtil from coverImg with the given type and size arguments;
            // the image is loaded asynchronously into the row's ImageView.
            String imgUrl = ImageUtil.getImageLoaderUrl(hsInfor.coverImg, 1, "_264_176");
            ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item_claimed_village_houseimg, ImageUtil
                    .getImageLoaderOption());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_claimed_village_houseimg);
            holder.iv_item_claimed_village_houseimg.setImageDrawable(null);
        }
        // For rooms 3, livings 2 and toilets 1 the text starts "3室2厅1卫·", followed by buildingArea
        // formatted by Tools.formatDoublr with the "#.00" pattern, then "m²".
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(hsInfor.rooms).append("室").append(hsInfor.livings).append("厅").append(hsInfor.toilets).append("卫·")
                .append(Tools.formatDoublr("#.00",
                hsInfor.buildingArea)).append("m²");
        holder.tv_item_claimed_village_houseNo.setText(sBuffer.toString());
        StringBuffer sBuffer1 = new StringBuffer();
        // floor values 1, 2 and 3 select a band label; any other value appends nothing. For
        // example floor 2 with storeyCount 18 gives "中区/18F", and floor 0 gives "/18F".
        switch (hsInfor.floor) {
            case 1:
                sBuffer1.append("低区");
                break;
            case 2:
                sBuffer1.append("中区");
                break;
            case 3:
                sBuffer1.append("高区");
                break;
        }
        sBuffer1.append("/").append(hsInfor.storeyCount).append("F");
        holder.tv_item_claimed_village_area.setText(sBuffer1.toString());
        // Total amount and unit price both go through Tools.formatDoublr with the "#" pattern and
        // the true flag; no unit text is appended here.
        holder
                .tv_item_claimed_village_houseprice.setText(Tools.formatDoublr("#", hsInfor.totalAmt, true));
        holder.tv_item_claimed_village_houseAvgPrice.setText(Tools.formatDoublr("#", hsInfor.price, true));

        return convertView;
    }

    /**
     * Per-row cache of the five child views, filled once at inflation and read back from the row
     * tag on reuse.
     */
    class CVGHViewHolde {
        public ImageView iv_item_claimed_village_houseimg;
        public TextView tv_item_claimed_village_houseNo;
        public TextView tv_item_claimed_village_area;
        public TextView tv_item_claimed_village_houseprice;
        public TextView tv_item_claimed_village_houseAvgPrice;
    }

}
