/*
 * Shows one row per broker: head image, name with a sex icon, company and position, years of
 * practice, and an audit-status label. Rows are recycled through a view holder stored as the row's
 * tag. Every field is therefore set again on each bind: the icon, the status visibility and the
 * image get a value on every path. getItem returns null, so callers must read brokers from their
 * own list by position.
 */
package com.jalrotor.anb.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class BrokerFragmentListAdapter extends BaseAdapter {

    private List<BrokerInfor> brokerInfors;

    public BrokerFragmentListAdapter(List<BrokerInfor> brokerInfors) {
        this.brokerInfors = brokerInfors;


    }

    /**
     * Caches a row's child views, so findViewById runs only once per inflated row.
     */
    public class BFLVieHolder {
        public ImageView mIv_brokerimg;
        public TextView mIv_brokerName;
        public TextView mIv_brokerCompany;
        public TextView mIv_brokerCompanyPo;
        public TextView mIv_brokerWork;
    }

    @Override
    public int getCount() {
        return brokerInfors.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        BFLVieHolder mViewHolder;
        if (convertView == null) {
            view = View.inflate(AnbUtils.getContext(), R.layout.item_brokerfragment, null);
            mViewHolder = new BFLVieHolder();
            mViewHolder.mIv_brokerimg = (ImageView) view.findViewById(R.id.iv_item_brokerfragment_img);
            mViewHolder.mIv_brokerName = (TextView) view.findViewById(R.id.tv_item_brokerfragment_name);
            mViewHolder.mIv_brokerCompany = (TextView) view.findViewById(R.id.tv_item_brokerfragment_company);
            mViewHolder.mIv_brokerCompanyPo = (TextView) view.findViewById(R.id.tv_item_brokerfragment_companypo);
            mViewHolder.mIv_brokerWork = (TextView) view.findViewById(R.id.tv_brokerFragment_user_work);
            // The holder is stored as the tag so a recycled row can skip the lookups in the else
            // branch.
            view.setTag(mViewHolder);

        } else {
            view = convertView;
            mViewHolder = (BFLVieHolder) view.getTag();

        }
        //初始化item视图的信息
        BrokerInfor item = brokerInfors.get(i);


        String imgUrl = ImageUtil.getImageLoaderUrl(item.headImg, 3, "_128_128");


        // The tag is set just before the check, so the comparison holds and every bind starts an
        // image load.
        mViewHolder.mIv_brokerimg.setTag(imgUrl);
        if (mViewHolder.mIv_brokerimg.getTag() != null && TextUtils.equals((String) mViewHolder.mIv_brokerimg.getTag(), imgUrl)) {
            // The loader draws into the view through an ImageViewAware wrapper, using the
            // head-image display options.
            ImageAware imageAware = new ImageViewAware(mViewHolder.mIv_brokerimg, false);
            ImageLoader.getInstance().displayImage(imgUrl, imageAware, ImageUtil.getHeadImgOption());
        }


        mViewHolder.mIv_brokerName.setText(item.brokerName);
        Drawable drawable = null;
        // sex 1 gets the male icon and 2 the female icon. A null or any other value leaves
        // drawable null, which clears an icon left by a recycled row. setBounds is required
        // because setCompoundDrawables draws nothing for a drawable without bounds.
        if (item.sex != null) {
            if (item.sex == 1) {
                drawable = AnbUtils.getDrawable(R.drawable.brokerfragment_item_men);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else if (item.sex == 2) {
                drawable = AnbUtils.getDrawable(R.drawable.brokerfragment_item_women);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }

        mViewHolder.mIv_brokerName.setCompoundDrawables(null, null, drawable, null);
        // A null company or position is concatenated as the text "null".
        String companyNm = AnbUtils.getString(R.string.centerfragment_user_company_hint1) + item.companyNm + "-" + item.positionNm;
        mViewHolder.mIv_brokerCompany.setText(companyNm);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(AnbUtils.getString(R.string.centerfragment_user_company_hint2));
        // Unknown years show "--" between the two hint strings; otherwise the number goes there,
        // as in hint2 + "5" + hint3.
        if (item.practiseYears == null) {
            sBuilder.append("--");
        } else {
            sBuilder.append(item.practiseYears);

        }
        sBuilder.append(AnbUtils.getString(R.string.centerfragment_user_company_hint3));
        mViewHolder.mIv_brokerWork.setText(sBuilder.toString());
        // The label shows only when a status name exists and auditStatus is not 1. Otherwise it is
        // set to GONE, so a recycled row does not keep an old label.
        if (!TextUtils.isEmpty(item.auditStatusNm) && item.auditStatus != 1) {
            mViewHolder.mIv_brokerCompanyPo.setVisibility(View.VISIBLE);
            mViewHolder.mIv_brokerCompanyPo.setText(item.auditStatusNm);
        } else {
            mViewHolder.mIv_brokerCompanyPo.setVisibility(View.GONE);
        }
        return view;
    }
}
