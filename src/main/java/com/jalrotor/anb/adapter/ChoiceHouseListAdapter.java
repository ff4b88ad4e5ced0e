/*
 * Fills list rows with house listings from the list given to the constructor, one HSInfor per row.
 * On first use a row inflates item_choice_house_act and keeps its views in a CHLViewHolder stored
 * as the row's tag, so reused rows skip the lookups. Each bind loads the cover through PicassoUtil
 * and writes the village name, room layout, area, total and unit price, floor band and a
 * "published by" line. The adapter keeps the caller's list by reference, and it writes 0.0 into
 * any item whose totalAmt is null.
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
import com.jalrotor.anb.model.HSInfor;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ChoiceHouseListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy. Adding to it or removing from it changes what getCount
     * and getItem see.
     */
    private List<HSInfor> mHSInfor;

    public ChoiceHouseListAdapter(List<HSInfor> mHSInfor) {
        this.mHSInfor = mHSInfor;
    }

    @Override
    public int getCount() {
        return mHSInfor.size();
    }

    @Override
    public HSInfor getItem(int position) {
        return mHSInfor.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CHLViewHolder vh = null;
        // A null convertView means no row can be reused. attachToRoot is false because the list
        // view adds the returned row itself.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_house_act, parent, false);
            vh = new CHLViewHolder();

            vh.iv_choiceHouse_bgimg = (ImageView) view.findViewById(R.id.iv_choiceHouse_bgimg);
            vh.tv_choiceHouse_name = (TextView) view.findViewById(R.id.tv_choiceHouse_name);
            vh.tv_choiceHouse_area = (TextView) view.findViewById(R.id.tv_choiceHouse_area);
            vh.tv_choiceHouse_type = (TextView) view.findViewById(R.id.tv_choiceHouse_type);
            vh.tv_choiceHouse_price = (TextView) view.findViewById(R.id.tv_choiceHouse_price);
            vh.tv_choiceHouse_area_price = (TextView) view.findViewById(R.id.tv_choiceHouse_area_price);
            vh.tv_choiceHouse_describe = (TextView) view.findViewById(R.id.tv_choiceHouse_describe);
            vh.tv_choiceHouse_floor = (TextView) view.findViewById(R.id.tv_choiceHouse_floor);

            // Holds the holder so the else branch can get the same views back when this row is
            // reused.
            view.setTag(vh);
        } else {
            vh = (CHLViewHolder) view.getTag();
        }
        HSInfor mHSInfor = getItem(position);
        String url = ImageUtil.getImageLoaderUrl(mHSInfor.coverImg, 1);
        // 设置数据
        vh.iv_choiceHouse_bgimg.setImageDrawable(null);
        // The drawable is cleared first so a reused row does not keep showing the previous item's
        // cover while the new one loads. The tag records which URL this view should now show.
        vh.iv_choiceHouse_bgimg.setTag(url);
        if (TextUtils.equals((String) vh.iv_choiceHouse_bgimg.getTag(), url)) {
            PicassoUtil.setViewImage(url, vh.iv_choiceHouse_bgimg);
        }

        vh.tv_choiceHouse_name.setText(mHSInfor.villageNm);
        StringBuffer sbType = new StringBuffer();
        // Builds the room layout. For example, 3 rooms, 2 living rooms and 1 toilet become
        // "3室2厅1卫".
        sbType.append(mHSInfor.rooms).append("室")
                .append(mHSInfor.livings).append("厅")
                .append(mHSInfor.toilets).append("卫");
        vh.tv_choiceHouse_type.setText(sbType.toString());
        vh.tv_choiceHouse_area.setText(Double.toString(mHSInfor.buildingArea));

        // A missing total is replaced with 0.0 in the shared model object, so the row shows "0万"
        // and the item keeps 0.0 afterwards.
        if (mHSInfor.totalAmt == null) {
            mHSInfor.totalAmt = 0.0;
        }

        if (mHSInfor.totalAmt != null) {
            DecimalFormat df = new DecimalFormat("#");
            // The "#" pattern rounds to whole 万. For example, 1,234,000 / 10000 = 123.4, which
            // shows as "123万".
            String strTranTmp = df.format(mHSInfor.totalAmt / 10000);
            vh.tv_choiceHouse_price.setText(strTranTmp + "万");
        } else {
            vh.tv_choiceHouse_price.setText("--万");
        }

        if (mHSInfor.price != null) {
            // Unit price is shown in 万 per square metre with two decimals, e.g. 35000 gives
            // "3.50万/平" and 5000 gives "0.50万/平".
            DecimalFormat df = new DecimalFormat("0.00");
            String strTranTmp = df.format(mHSInfor.price / 10000);
            vh.tv_choiceHouse_area_price.setText(strTranTmp + "万/平");
        } else {
            vh.tv_choiceHouse_area_price.setText("--万/平");
        }

        String floor = null;
        // Values 1 to 3 map to the low, middle and high band. Any other value leaves floor null,
        // which StringBuffer appends as the text "null".
        switch (mHSInfor.floor) {
            case 1:
                floor = "低区";
                break;
            case 2:
                floor = "中区";
                break;
            case 3:
                floor = "高区";
                break;
        }
        StringBuffer sbFloor = new StringBuffer();
        // For example, floor 2 with storeyCount 18 gives "中区/18F".
        sbFloor.append(floor).append("/").append(mHSInfor.storeyCount).append("F");
        vh.tv_choiceHouse_floor.setText(sbFloor.toString());
        String name = mHSInfor.brokerName;
        String deployDate = AnbUtils.formDate(mHSInfor.deployDt);
        // The text reads "<broker> 于<date>发布". String concatenation turns a null brokerName into
        // "null".
        vh.tv_choiceHouse_describe.setText(name + " 于" + deployDate + "发布");
        return view;
    }

    public class CHLViewHolder {
        public ImageView iv_choiceHouse_bgimg;
        public TextView tv_choiceHouse_name;
        public TextView tv_choiceHouse_area;
        public TextView tv_choiceHouse_type;
        public TextView tv_choiceHouse_price;
        public TextView tv_choiceHouse_area_price;
        public TextView tv_choiceHouse_describe;
        public TextView tv_choiceHouse_floor;
    }

}
