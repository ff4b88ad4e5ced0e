/*
 * Fills list rows with ClaimVillageInfor entries, inflating item_claim_village_list and keeping a
 * CVLViewHolder in each row's tag. Each row shows the village name, a sales count in 套, and an
 * address joined from district, plate and street. A status label's text and colour depend on how
 * many users villageUserList holds, and up to three avatars are loaded through Universal Image
 * Loader. Because rows are reused, getView hides all three avatars before showing the ones this
 * item needs. A null villagePer is written back as 0 into the item.
 */
package com.jalrotor.anb.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.ClaimVillageInfor;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClaimVillageListAdapter extends BaseAdapter {
    /**
     * The caller's list by reference. getCount and getItem read it directly on every call.
     */
    private List<ClaimVillageInfor> mClaimVillageInfors;


    public ClaimVillageListAdapter(List<ClaimVillageInfor> mClaimVillageInfors) {
        this.mClaimVillageInfors = mClaimVillageInfors;
    }

    @Override
    public int getCount() {
        return mClaimVillageInfors.size();
    }

    @Override
    public ClaimVillageInfor getItem(int position) {
        return mClaimVillageInfors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CVLViewHolder vh = null;

        // Inflates a new row only when there is no convertView to reuse. The holder fields are
        // looked up once here.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claim_village_list, parent, false);
            vh = new CVLViewHolder();

            vh.tv_item_claim_village_name = (TextView) view.findViewById(R.id.tv_item_claim_village_name);
            vh.tv_item_claim_village_num_sign = (TextView) view.findViewById(R.id.tv_item_claim_village_num_sign);
            vh.tv_item_claim_village_num = (TextView) view.findViewById(R.id.tv_item_claim_village_num);
            vh.tv_item_claim_village_address = (TextView) view.findViewById(R.id.tv_item_claim_village_address);
            vh.iv_item_claim_village_brokericon1 = (ImageView) view.findViewById(R.id.iv_item_claim_village_brokericon1);
            vh.iv_item_claim_village_brokericon2 = (ImageView) view.findViewById(R.id.iv_item_claim_village_brokericon2);
            vh.iv_item_claim_village_brokericon3 = (ImageView) view.findViewById(R.id.iv_item_claim_village_brokericon3);
            vh.ll_claim_village_broker_headimg = (LinearLayout) view.findViewById(R.id.ll_claim_village_broker_headimg);

            view.setTag(vh);
        } else {
            // A reused row carries the holder set when it was first inflated.
            vh = (CVLViewHolder) view.getTag();
        }
        ClaimVillageInfor mInfor = getItem(position);
        vh.tv_item_claim_village_name.setText(mInfor.villageNm);
        // Writes 0 into the shared model object. Nothing in this method reads villagePer
        // afterwards.
        if (mInfor.villagePer == null) {
            mInfor.villagePer = 0;
        }

        // A null count shows "--套". Otherwise, for example, 12 shows "12套".
        if (mInfor.salesCount == null) {
            vh.tv_item_claim_village_num.setText("--套");
        } else {
            vh.tv_item_claim_village_num.setText(mInfor.salesCount + "套");
        }
        // Each present part is followed by a hyphen except the street. District "A", plate "B" and
        // street "C" give "地址：A-B-C". With district null this becomes "地址：B-C", and with only the
        // street null it becomes "地址：A-B-".
        StringBuffer sbAddr = new StringBuffer();
        sbAddr.append("地址：");
        if (mInfor.districtNm != null)
            sbAddr.append(mInfor.districtNm).append("-");
        if (mInfor.plateNm != null)
            sbAddr.append(mInfor.plateNm).append("-");
        if (mInfor.address != null)
            sbAddr.append(mInfor.address);
        vh.tv_item_claim_village_address.setText(sbAddr.toString());
        // All three avatars are reset to INVISIBLE first. Otherwise a reused row that showed three
        // avatars would keep the extras when bound to an item with fewer users.
        vh.iv_item_claim_village_brokericon1.setVisibility(View.INVISIBLE);
        vh.iv_item_claim_village_brokericon2.setVisibility(View.INVISIBLE);
        vh.iv_item_claim_village_brokericon3.setVisibility(View.INVISIBLE);
        //设置经纪人头像
        if (mInfor.villageUserList != null) {
            // An empty user list shows the green "有机会" label and removes the avatar container. One
            // to three users show the grey "已满" label and one avatar per user. Sizes above 3 are
            // shown like 3, with the first three avatars.
            switch (mInfor.villageUserList.size()) {
                case 0:
                    vh.tv_item_claim_village_num_sign.setText("有机会");
                    vh.tv_item_claim_village_num_sign.setBackgroundColor(AnbUtils.getColor(R.color.color_99d436));
                    vh.ll_claim_village_broker_headimg.setVisibility(View.GONE);
                    break;
                case 1:
                    vh.ll_claim_village_broker_headimg.setVisibility(View.VISIBLE);
                    vh.iv_item_claim_village_brokericon1.setVisibility(View.VISIBLE);
                    // The avatar URL gets the "_86_86" suffix. It is stored as the view's tag and
                    // then passed to ImageLoader with the shared head-image options.
                    String url_one = ImageUtil.getImageLoaderUrl(mInfor.villageUserList.get(0).headImg, 3, "_86_86");
                    vh.iv_item_claim_village_brokericon1.setTag(url_one);
                    if (TextUtils.equals((String) vh.iv_item_claim_village_brokericon1.getTag(), url_one)) {
                        ImageLoader.getInstance().displayImage(url_one, vh.iv_item_claim_village_brokericon1, ImageUtil.getHeadImgOption());
                    }
                    vh.tv_item_claim_village_num_sign.setText("已满");
                    vh.tv_item_claim_village_num_sign.setBackgroundColor(AnbUtils.getColor(R.color.color_a89a9a));
                    break;
                // Two users fill slots one and two from indices 0 and 1. The third slot stays
                // INVISIBLE from the reset above.
                case 2:
                    vh.tv_item_claim_village_num_sign.setText("已满");
                    vh.tv_item_claim_village_num_sign.setBackgroundColor(AnbUtils.getColor(R.color.color_a89a9a));
                    vh.ll_claim_village_broker_headimg.setVisibility(View.VISIBLE);
                    vh.iv_item_claim_village_brokericon1.setVisibility(View.VISIBLE);
                    String url_two = ImageUtil.getImageLoaderUrl(mInfor.villageUserList.get(0).headImg, 3, "_86_86");
                    vh.iv_item_claim_village_brokericon1.setTag(url_two);
                    if (TextUtils.equals((String) vh.iv_item_claim_village_brokericon1.getTag(), url_two)) {
                        ImageLoader.getInstance().displayImage(url_two, vh.iv_item_claim_village_brokericon1, ImageUtil.getHeadImgOption());
                    }
                    vh.iv_item_claim_village_brokericon2.setVisibility(View.VISIBLE);
                    String url_three = ImageUtil.getImageLoaderUrl(mInfor.villageUserList.get(1).headImg, 3, "_86_86");
                    vh.iv_item_claim_village_brokericon2.setTag(url_three);
                    if (TextUtils.equals((String) vh.iv_item_claim_village_brokericon2.getTag(), url_three)) {
                        ImageLoader.getInstance().displayImage(url_three, vh.iv_item_claim_village_brokericon2, ImageUtil.getHeadImgOption());
                    }
                    break;
                case 3:
                // Size 3 and every larger size share this branch, so only indices 0 to 2 are read.
                default:
                    vh.tv_item_claim_village_num_sign.setText("已满");
                    vh.tv_item_claim_village_num_sign.setBackgroundColor(AnbUtils.getColor(R.color.color_a89a9a));
                    vh.ll_claim_village_broker_headimg.setVisibility(View.VISIBLE);
                    vh.iv_item_claim_village_brokericon1.setVisibility(View.VISIBLE);
                    String url_a = ImageUtil.getImageLoaderUrl(mInfor.villageUserList.get(0).headImg, 3, "_86_86");
                    vh.iv_item_claim_village_brokericon1.setTag(url_a);
                    if (TextUtils.equals((String) vh.iv_item_claim_village_brokericon1.getTag(), url_a)) {
                        ImageLoader.getInstance().displayImage(url_a, vh.iv_item_claim_village_brokericon1, ImageUtil.getHeadImgOption());
                    }
                    vh.iv_item_claim_village_brokericon2.setVisibility(View.VISIBLE);
                    String url_b = ImageUtil.getImageLoaderUrl(mInfor.villageUserList.get(1).headImg, 3, "_86_86");
                    vh.iv_item_claim_village_brokericon2.setTag(url_b);
                    if (TextUtils.equals((String) vh.iv_item_claim_village_brokericon2.getTag(), url_b)) {
                        ImageLoader.getInstance().displayImage(url_b, vh.iv_item_claim_village_brokericon2, ImageUtil.getHeadImgOption());
                    }

                    vh.iv_item_claim_village_brokericon3.setVisibility(View.VISIBLE);
                    // The third avatar comes from index 2, which exists for sizes of 3 and above.
                    String url_c = ImageUtil.getImageLoaderUrl(mInfor.villageUserList.get(2).headImg, 3, "_86_86");
                    vh.iv_item_claim_village_brokericon3.setTag(url_c);
                    if (TextUtils.equals((String) vh.iv_item_claim_village_brokericon3.getTag(), url_c)) {
                        ImageLoader.getInstance().displayImage(url_c, vh.iv_item_claim_village_brokericon3, ImageUtil.getHeadImgOption());
                    }
                    break;
            }

        } else {
            // A null user list is handled like an empty one: a green "有机会" label and no avatar
            // container.
            vh.tv_item_claim_village_num_sign.setText("有机会");
            vh.tv_item_claim_village_num_sign.setBackgroundColor(AnbUtils.getColor(R.color.color_99d436));
            vh.ll_claim_village_broker_headimg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the row's views so that a reused row does not repeat findViewById.
     */
    class CVLViewHolder {
        public TextView tv_item_claim_village_name;
        public TextView tv_item_claim_village_num_sign;
        public TextView tv_item_claim_village_num;
        public TextView tv_item_claim_village_address;//地址
        public ImageView iv_item_claim_village_brokericon1;
        public ImageView iv_item_claim_village_brokericon2;
        public ImageView iv_item_claim_village_brokericon3;
        public LinearLayout ll_claim_village_broker_headimg;//头像容器
    }
}
