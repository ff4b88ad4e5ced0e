/*
 * Binds each NewHouseInfor to one row of the new-house list, reusing inflated rows through a view
 * holder stored as the row's tag. getView fills the row in a fixed order: the cover image request,
 * the house name, a summary string of rooms, living rooms, bathrooms, area and floor, two
 * formatted prices, and a strip of colored labels built from a comma-separated string. The type
 * field, set only in the constructor, picks between two price layouts. Type 1 hides the house name
 * and adds a publish date line.
 */
package com.jalrotor.anb.housingResources.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.model.selectlist.NewHouseInfor;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;

import java.util.List;

/**
 * 新房列表适配器
 *
 */
public class NewHouseListAdapter extends AnbBaseAdapter<NewHouseInfor> {
    // 列表样式，1 为带发布时间的样式
    private int type = 0;

    /**
     * Leaves type at 0, so rows use the default layout with the house name shown.
     */
    public NewHouseListAdapter(List<NewHouseInfor> datas) {
        super(datas);
    }
    /**
     * Only type 1 changes the layout in getView; any other value behaves like 0.
     */
    public NewHouseListAdapter(List<NewHouseInfor> datas, int type) {
        super(datas);
        this.type = type;
    }

    /**
     * The label at position j takes its text color from index j modulo the array length here and
     * its background from the same index in textbgColor. The five colors repeat, so the sixth label
     * looks like the first.
     * Both arrays hold ten entries, which sets the number of labels a row is sized for.
     */
    private int[] textColor = {
            R.color.bq_color1, R.color.bq_color2, R.color.bq_color3, R.color.bq_color4, R.color.bq_color5,
            R.color.bq_color1, R.color.bq_color2, R.color.bq_color3, R.color.bq_color4, R.color.bq_color5
    };
    private int[] textbgColor = {
            R.color.bq_colorbg1, R.color.bq_colorbg2, R.color.bq_colorbg3, R.color.bq_colorbg4, R.color.bq_colorbg5,
            R.color.bq_colorbg1, R.color.bq_colorbg2, R.color.bq_colorbg3, R.color.bq_colorbg4, R.color.bq_colorbg5
    };

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View mView;
        final NewHouseViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // looked up once. The holder kept as the tag saves those lookups each time the row is
        // reused.
        if (view == null) {
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_new_house_list, viewGroup, false);
            holder = new NewHouseViewHolder();
            holder.iv_new_house_img = (ImageView) mView
                    .findViewById(R.id.iv_new_house_img);
            holder.tv_new_house_houseName = (TextView) mView
                    .findViewById(R.id.tv_new_house_houseName);
            holder.tv_new_house_house_infor = (TextView) mView
                    .findViewById(R.id.tv_new_house_house_infor);
            holder.tv_new_house_totalprice = (TextView) mView
                    .findViewById(R.id.tv_new_house_totalprice);
            holder.tv_new_house_price = (TextView) mView
                    .findViewById(R.id.tv_new_house_price);
            holder.ll_item_new_house_label = (LinearLayout) mView
                    .findViewById(R.id.ll_item_new_house_label);
            holder.ll_type_sale2 = (LinearLayout) mView.findViewById(R.id.ll_type_sale2);
            holder.ll_type1_sale = (LinearLayout) mView.findViewById(R.id.ll_type1_sale);
            holder.tv_time = (TextView) mView.findViewById(R.id.tv_time);
            holder.tv_new_house_totalprice11 = (TextView) mView.findViewById(R.id.tv_new_house_totalprice11);
            holder.tv_new_house_price11 = (TextView) mView.findViewById(R.id.tv_new_house_price11);
            mView.setTag(holder);
        } else {
            // A recycled row still shows the previous item's image, text and labels, so the code
            // below overwrites or clears each of them.
            mView = view;
            holder = (NewHouseViewHolder) mView.getTag();
        }
        NewHouseInfor mData = getItem(i);
        LogUtils.d("CESHI", "i==" + i);
        if (mData.coverImg != null) {
            // Passes the size suffix _264_176 to ImageUtil, which builds the URL that Picasso
            // loads.
            String mImg = ImageUtil.getImageLoaderUrl(mData.coverImg, 1, "_264_176");
            LogUtils.d("CESHI", "NewHouseListAdapter imgurl==" + mImg);
            // Tagging the image view with its URL ties the view to the item it now shows.
            holder.iv_new_house_img.setTag(mImg);
            if (TextUtils.equals(mImg, (String) holder.iv_new_house_img.getTag())) {
                PicassoUtil.setViewImage(mImg, holder.iv_new_house_img);
            }
        } else {
            // Without a cover, the drawable is cleared so a recycled row does not keep another
            // item's picture.
            holder.iv_new_house_img.setTag(null);
            holder.iv_new_house_img.setImageDrawable(null);
        }
        holder.tv_new_house_houseName.setText(mData.villageNm);
        // Example: rooms 3, livings 2, toilets 1, buildingArea 89.5, floorNm 5 and storeyCount 18
        // give "3室2厅1卫·89.5m²·5/共18层". A null rooms count prints 0室, and null or zero living rooms
        // and bathrooms are left out.
        StringBuffer mHouseInfo = new StringBuffer();
        if (mData.rooms == null) {
            mHouseInfo.append(0);
        }
        if (mData.rooms != null) {
            mHouseInfo.append(mData.rooms);
        }
        mHouseInfo.append("室");
        if (mData.livings != null && mData.livings > 0) {
            mHouseInfo.append(mData.livings).append("厅");
        }
        if (mData.toilets != null && mData.toilets > 0) {
            mHouseInfo.append(mData.toilets).append("卫");
        }
        // This dot is appended even when area and floor are both null, so such a row ends in the
        // separator.
        mHouseInfo.append("·");
        if (mData.buildingArea != null) {
            mHouseInfo.append(Tools.formatDoublr("#.0", mData.buildingArea)).append("m²").append("·");
        }
        if (mData.floorNm != null) {
            mHouseInfo.append(mData.floorNm);
        }
        if (mData.storeyCount != null) {
            mHouseInfo.append("/").append("共").append(mData.storeyCount)
                    .append("层");
        }
        holder.tv_new_house_house_infor.setText(mHouseInfo.toString());
        // The total price uses pattern "#", with no decimals, and the unit price uses "0.0", with
        // one decimal. Type 1 repeats both formats for its own price views.
        holder.tv_new_house_totalprice.setText(Tools.formatDoublr("#",
                mData.totalAmt, true));
        holder.tv_new_house_price.setText(Tools.formatDoublr("0.0", mData.price, true));
        if (mData.labels != null) {
            // Example: "地铁,学区" splits into two labels, which take the first and second color
            // pairs.
            String[] labels = mData.labels.split(",");
            // The tag joins the label string with the position, so two rows with the same labels
            // still get different tags.
            holder.ll_item_new_house_label.setTag(mData.labels + i);
            // A recycled row may hold the previous item's labels, so they are removed before new
            // ones are added.
            if (holder.ll_item_new_house_label.getChildCount() > 0) {
                holder.ll_item_new_house_label.removeAllViews();
            }
            if(TextUtils.equals(mData.labels + i,
                    (String) holder.ll_item_new_house_label.getTag())){
                for (int j = 0; j < labels.length; j++) {
                    TextView label_tv = (TextView) LayoutInflater.from(holder.ll_item_new_house_label.getContext()).inflate(
                            R.layout.layout_labels, holder.ll_item_new_house_label, false);
                    label_tv.setText(labels[j]);
                    label_tv.setTextColor(AnbUtils.getColor(textColor[j % textColor.length]));
                    label_tv.setBackgroundColor(AnbUtils.getColor(textbgColor[j % textbgColor.length]));
                    // Adding at index j keeps the labels in the order of the source string.
                    holder.ll_item_new_house_label.addView(label_tv, j);
                }
            }
        } else {
            // Clearing here keeps a recycled row from showing another item's labels when this item
            // has none.
            holder.ll_item_new_house_label.removeAllViews();
        }
        // Type 1 shows the alternate price block and a date line: deployDt goes through
        // Long.valueOf and is formatted as yyyy-MM-dd followed by 发布.
        if (type == 1) {
            holder.tv_new_house_houseName.setVisibility(View.GONE);
            holder.ll_type1_sale.setVisibility(View.VISIBLE);
            holder.ll_type_sale2.setVisibility(View.GONE);
            holder.tv_new_house_totalprice11.setText(Tools.formatDoublr("#", mData.totalAmt, true));
            holder.tv_new_house_price11.setText(Tools.formatDoublr("0.0", mData.price, true));
            holder.tv_time.setText(AnbUtils.formDate(Long.valueOf(mData.deployDt), "yyyy-MM-dd") + "发布");
        } else {
            // The default layout hides the time line and the type-1 price block and shows the
            // house name again.
            holder.tv_new_house_houseName.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.GONE);
            holder.ll_type1_sale.setVisibility(View.GONE);
            holder.ll_type_sale2.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    // 房源View
    private class NewHouseViewHolder {
        public TextView tv_new_house_houseName;
        public TextView tv_new_house_totalprice;
        public TextView tv_new_house_house_infor;
        public TextView tv_new_house_price;
        public ImageView iv_new_house_img;
        public LinearLayout ll_item_new_house_label;
        public LinearLayout  ll_type_sale2;
        public LinearLayout ll_type1_sale;
        public TextView tv_time, tv_new_house_totalprice11, tv_new_house_price11;
    }
}
