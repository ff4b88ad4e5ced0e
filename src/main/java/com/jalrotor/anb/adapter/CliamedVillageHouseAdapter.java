/*
 * Fills list rows with ClaimVillageHouse records, inflating item_claimed_village_good_house and
 * keeping a CVGHViewHolde in each row's tag. The model value fixed at construction chooses the
 * badge mode. Mode 1 shows the 精 drawable and hides the 业主发布 label. Mode 2 hides the drawable and
 * shows that label only for items with a landlordUserId. Numbers are formatted through
 * Tools.formatDoublr, and a state label is chosen from deployStateId.
 */
package com.jalrotor.anb.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.ClaimVillageHouse;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CliamedVillageHouseAdapter extends BaseAdapter {
    private List<ClaimVillageHouse> mHouseList;
    /**
     * Read on every bind. A value other than 1 or 2 leaves both badge views as the layout or a
     * reused row left them.
     */
    private int model;

    public CliamedVillageHouseAdapter(List<ClaimVillageHouse> mGoodHouseList, int model) {
        this.mHouseList = mGoodHouseList;
        this.model = model;
    }

    @Override
    public int getCount() {
        return mHouseList.size();
    }

    @Override
    public ClaimVillageHouse getItem(int position) {
        return mHouseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CVGHViewHolde vh = null;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claimed_village_good_house, parent, false);
            vh = new CVGHViewHolde();

            vh.iv_item_claimed_village_houseimg = (ImageView) view.findViewById(R.id.iv_item_claimed_village_houseimg);//房源图片
            vh.iv_item_claimed_village_goodHouse = (ImageView) view.findViewById(R.id.iv_item_claimed_village_goodHouse);//精字房源
            vh.tv_item_claimed_village_houseNo = (TextView) view.findViewById(R.id.tv_item_claimed_village_houseNo);//文字：1号1室/2F
            vh.tv_item_claimed_village_area = (TextView) view.findViewById(R.id.tv_item_claimed_village_area);//平米数
            vh.tv_item_claimed_village_houseprice = (TextView) view.findViewById(R.id.tv_item_claimed_village_houseprice);//总价
            vh.tv_item_claimed_village_houseAvgPrice = (TextView) view.findViewById(R.id.tv_item_claimed_village_houseAvgPrice);//平均价格
            vh.tv_item_claimed_village_housestate = (TextView) view.findViewById(R.id.tv_item_claimed_village_housestate);//出租、出售状态
            vh.tv_item_claimed_village_houseLoad = (TextView) view.findViewById(R.id.tv_item_claimed_village_houseLoad);//业主发布


            view.setTag(vh);
        } else {
            vh = (CVGHViewHolde) view.getTag();
        }
        ClaimVillageHouse mHFInfor = getItem(position);
        // A present cover gets the "_750_500" suffix. A missing cover still goes through
        // ImageLoader, with a null URI, so the reused view is not left holding the previous row's
        // picture.
        if (mHFInfor.coverImg != null) {
            LogUtils.d("CESHI", mHFInfor.coverImg);
            String coverImg = ImageUtil.getImageLoaderUrl(mHFInfor.coverImg, 1, "_750_500");
            ImageLoader.getInstance().displayImage(coverImg, vh.iv_item_claimed_village_houseimg, ImageUtil.getImageLoaderOption());
        } else {
            ImageLoader.getInstance().displayImage(null, vh.iv_item_claimed_village_houseimg, ImageUtil.getImageLoaderOption());
        }

        // Shows building, room and storeys when a real room number exists. For example, 5, "301"
        // and 18 give "5号-301室/18F". A null houseNo or "无房号" falls back to floor over storeys, so
        // onFloor 3 gives "3F/18F".
        if (mHFInfor.houseNo != null && !TextUtils.equals(mHFInfor.houseNo, "无房号")) {
            StringBuffer sb = new StringBuffer();
            sb.append(mHFInfor.buildingNo).append("号-").
                    append(mHFInfor.houseNo).append("室/")
                    .append(mHFInfor.storeyCount).append("F");
            vh.tv_item_claimed_village_houseNo.setText(sb.toString());
        } else {
            vh.tv_item_claimed_village_houseNo.setText(mHFInfor.onFloor + "F/" + mHFInfor.storeyCount + "F");
        }

        // The area is formatted with the "#.00" pattern and suffixed with "平方".
        vh.tv_item_claimed_village_area.setText(Tools.formatDoublr("#.00", mHFInfor.buildingArea) + "平方");

        // The total and the unit price pass an extra true flag that the area call omits. How they
        // are formatted is decided inside Tools.
        vh.tv_item_claimed_village_houseprice.setText(Tools.formatDoublr("#", mHFInfor.totalAmt, true));
        vh.tv_item_claimed_village_houseAvgPrice.setText(Tools.formatDoublr("#", mHFInfor.price, true));

        // Each mode sets visibility explicitly in both directions, because a reused row may carry
        // the other state.
        if (model == 1) {
            vh.tv_item_claimed_village_houseLoad.setVisibility(View.INVISIBLE);
            vh.iv_item_claimed_village_goodHouse.setImageDrawable(AnbUtils.getDrawable(R.drawable.jing_select));
            vh.iv_item_claimed_village_goodHouse.setVisibility(View.VISIBLE);
        } else if (model == 2) {
            vh.iv_item_claimed_village_goodHouse.setImageDrawable(null);
            vh.iv_item_claimed_village_goodHouse.setVisibility(View.GONE);
            // Only items with an owner user id get the visible "业主发布" label. Others keep the
            // label's space but hide it.
            if (mHFInfor.landlordUserId != null) {
                vh.tv_item_claimed_village_houseLoad.setVisibility(View.VISIBLE);
                vh.tv_item_claimed_village_houseLoad.setText("业主发布");
            } else {
                vh.tv_item_claimed_village_houseLoad.setVisibility(View.INVISIBLE);
            }

        }

        // States 1 and 2 show a fixed "在售" on red. States 3 and 4 show the item's own
        // deployStateNm on grey.
        switch (mHFInfor.deployStateId) {
            case 1:
            case 2:
                vh.tv_item_claimed_village_housestate.setText("在售");
                vh.tv_item_claimed_village_housestate.setBackgroundColor(AnbUtils.getColor(R.color.red));
                break;
            case 3:
            case 4:
                vh.tv_item_claimed_village_housestate.setText(mHFInfor.deployStateNm);
                vh.tv_item_claimed_village_housestate.setBackgroundColor(AnbUtils.getColor(R.color.color_808080));
                break;

            // Any other state changes neither the text nor the colour, so a reused row keeps the
            // previous item's label.
            default:
                break;
        }

        return view;
    }


    /**
     * Holds the row's views so that a reused row does not repeat findViewById.
     */
    class CVGHViewHolde {
        public ImageView iv_item_claimed_village_houseimg;//房源图片
        public ImageView iv_item_claimed_village_goodHouse;//精字房源
        public TextView tv_item_claimed_village_houseNo;
        public TextView tv_item_claimed_village_area;
        public TextView tv_item_claimed_village_houseprice;
        public TextView tv_item_claimed_village_houseAvgPrice;
        public TextView tv_item_claimed_village_housestate;
        public TextView tv_item_claimed_village_houseLoad;//业主发布
    }


}
