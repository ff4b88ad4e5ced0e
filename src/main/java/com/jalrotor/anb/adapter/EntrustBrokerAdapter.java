/*
 * Lists brokers for picking one, showing a check drawable behind the row whose userId equals the
 * brokerId given to the constructor. Each bind loads the head image, sets the name with a sex
 * icon, and builds a company line and a years-of-practice line from string resources. Rows are
 * recycled through EBViewHolder, so every view is set again on each bind.
 */
package com.jalrotor.anb.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.BrokerInfor;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EntrustBrokerAdapter extends BaseAdapter {

    /**
     * Public and kept by reference, so a caller can edit or replace the list and then call
     * notifyDataSetChanged.
     */
    public List<BrokerInfor> mBrokerInfors;
    /**
     * The broker shown as chosen. It is set only in the constructor here, so the mark stays on the
     * same userId for the adapter's whole life.
     */
    private int mBrokerId;

    public EntrustBrokerAdapter(List<BrokerInfor> brokerInfors, int brokerId) {
        this.mBrokerInfors = brokerInfors;
        mBrokerId = brokerId;
    }

    @Override
    public int getCount() {
        return mBrokerInfors.size();
    }

    @Override
    public BrokerInfor getItem(int position) {
        return mBrokerInfors.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View view;
        final EBViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_entrust_broker, parent, false);
            holder = new EBViewHolder();
            holder.iv_item_broker_submit_img = (ImageView) view.findViewById(R.id.iv_item_broker_submit_img);
            holder.iv_item_broker_submit_select = (ImageView) view.findViewById(R.id.iv_item_broker_submit_select);
            holder.tv_item_submit_broker_name = (TextView) view.findViewById(R.id.tv_item_submit_broker_name);
            holder.tv_item_submit_broker_compay = (TextView) view.findViewById(R.id.tv_item_submit_broker_compay);
            holder.tv_item_submit_broker_work = (TextView) view.findViewById(R.id.tv_item_submit_broker_work);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EBViewHolder) view.getTag();
        }

        BrokerInfor brokerInfor = getItem(position);

        // The else branch that clears the background matters because a recycled row may still
        // carry the check from the broker it showed before.
        if (mBrokerId == brokerInfor.userId) {
            holder.iv_item_broker_submit_select.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.select_broker));
        } else {
            holder.iv_item_broker_submit_select.setBackgroundDrawable(null);
        }

        ImageLoader.getInstance().displayImage(
                ImageUtil.getImageLoaderUrl(brokerInfor.headImg, 3, "_128_128"),
                holder.iv_item_broker_submit_img,
                ImageUtil.getHeadImgOption());

        holder.tv_item_submit_broker_name.setText(brokerInfor.brokerName);

        Drawable sexDra = null;
        // Sex 1 picks the male icon and 2 the female one. A null or any other value leaves sexDra
        // null, which clears any icon a recycled row had. setBounds is required because
        // setCompoundDrawables draws at the drawable's bounds, which start out empty.
        if (brokerInfor.sex != null) {
            if (brokerInfor.sex == 1) {
                sexDra = AnbUtils.getDrawable(R.drawable.brokerfragment_item_men);
                sexDra.setBounds(0, 0, sexDra.getMinimumWidth(), sexDra.getMinimumHeight());
            } else if (brokerInfor.sex == 2) {
                sexDra = AnbUtils.getDrawable(R.drawable.brokerfragment_item_women);
                sexDra.setBounds(0, 0, sexDra.getMinimumWidth(), sexDra.getMinimumHeight());
            }
        }
        holder.tv_item_submit_broker_name.setCompoundDrawables(null, null, sexDra, null);

        //经纪人所在公司
        String companyHint = AnbUtils.getString(R.string.centerfragment_user_company_hint1);
        String companyName = brokerInfor.companyNm;
        String postName = brokerInfor.positionNm;

        // Joined as hint, company, "-", position; a null company or position appears as the text
        // "null" through string concatenation.
        holder.tv_item_submit_broker_compay.setText(companyHint + companyName + "-" + postName);

        //从业年限
        String inductionHint = AnbUtils.getString(R.string.centerfragment_user_company_hint2);
        String yearCount = String.valueOf(brokerInfor.practiseYears);
        String yearHint = AnbUtils.getString(R.string.centerfragment_user_company_hint3);

        // For 5 years of practice the line reads the second hint, then "5", then the third hint.
        holder.tv_item_submit_broker_work.setText(inductionHint + yearCount + yearHint);

        return view;
    }

    class EBViewHolder {
        public ImageView iv_item_broker_submit_img;
        public ImageView iv_item_broker_submit_select;
        public TextView tv_item_submit_broker_name;
        public TextView tv_item_submit_broker_compay;
        public TextView tv_item_submit_broker_work;
    }
}
