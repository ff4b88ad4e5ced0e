/*
 * Binds broker village records into list rows, recycling rows through a view holder. Each row
 * shows a cover image, the name, a half-year sales count, a district-plate-address line and an
 * expiry date. Every bind resets every view, including clearing the image when there is no cover,
 * so recycled rows keep nothing from an earlier item.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.BrokerVillages;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrokerVillageListAdapter extends BaseAdapter {

    private List<BrokerVillages> mBrokerVillages;

    public BrokerVillageListAdapter(List<BrokerVillages> brokerVillages) {
        this.mBrokerVillages = brokerVillages;

    }

    class BVLViewHolder {
        public ImageView iv_item_broker_village_img;
        public TextView tv_item_broker_village_name;
        public TextView tv_item_broker_village_num;
        public TextView tv_item_broker_village_address;
        public TextView tv_item_broker_village_endDt;


    }

    @Override
    public int getCount() {
        return mBrokerVillages.size();
    }

    @Override
    public BrokerVillages getItem(int i) {
        return mBrokerVillages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, so callers should go by position.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v ;
        BVLViewHolder holder ;

        // New views are inflated only when there is no row to recycle, and the holder is saved as
        // the tag for later binds.
        if (convertView == null) {
            // 当缓存的视图为空的时候，再去创建新的视图对象，以减少内存的消耗
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_broker_village, viewGroup, false);
            holder = new BVLViewHolder();
            holder.iv_item_broker_village_img = (ImageView) v.findViewById(R.id.iv_item_broker_village_img);
            holder.tv_item_broker_village_name = (TextView) v.findViewById(R.id.tv_item_broker_village_name);
            holder.tv_item_broker_village_num = (TextView) v.findViewById(R.id.tv_item_broker_village_num);
            holder.tv_item_broker_village_address = (TextView) v.findViewById(R.id.tv_item_broker_village_address);
            holder.tv_item_broker_village_endDt = (TextView) v.findViewById(R.id.tv_item_broker_village_endDt);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (BVLViewHolder) v.getTag();
        }

        BrokerVillages item = getItem(i);


        // Without a cover, any pending load for this view is cancelled before the image is
        // cleared. This stops a slow load started for the row's previous item from filling the
        // view afterwards.
        if (item.coverImg != null) {
            String imgUrl = ImageUtil.getImageLoaderUrl(item.coverImg, 1, "_160_160");

            ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item_broker_village_img, ImageUtil.getImageLoaderOption());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_broker_village_img);
            holder.iv_item_broker_village_img.setImageDrawable(null);
        }


        holder.tv_item_broker_village_name.setText(item.villageNm);
        // A null count shows dashes in place of the number.
        if (item.salesCount == null) {
            holder.tv_item_broker_village_num.setText("半年成交：---套");
        } else {
            holder.tv_item_broker_village_num.setText("半年成交： " + item.salesCount + "套");
        }


        // Present parts are joined with a dash after district and plate. For example, district A,
        // plate B and address C give "A-B-C", while a missing address gives "A-B-".
        StringBuffer sb = new StringBuffer();
        if (item.districtNm != null) {
            sb.append(item.districtNm).append("-");
        }
        if (item.plateNm != null) {
            sb.append(item.plateNm).append("-");
        }
        if (item.address != null) {
            sb.append(item.address);
        }
        holder.tv_item_broker_village_address.setText(sb.toString());
        // The end date is formatted by AnbUtils.formDate and wrapped in the valid-until text.
        String dateDt = AnbUtils.formDate(item.endDt);
        holder.tv_item_broker_village_endDt.setText("(有效期至" + dateDt + ")");


        return v;
    }
}
