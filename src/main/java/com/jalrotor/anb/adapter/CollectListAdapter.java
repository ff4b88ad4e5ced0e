/*
 * Binds a list of saved entries to rows built from item_collect_act_list, each with a cover
 * thumbnail loaded through the shared ImageLoader and text chosen by the entry's collectType. The
 * constructor builds the image display options once, and every getView call reuses them. getView
 * either inflates a row and caches its child views in a CLViewHolder stored as the row's tag, or
 * takes that holder back from a recycled row. Type 1 entries show the price block and hide the
 * address line, and type 2 entries do the reverse. getView also writes defaults back into the
 * list's own objects when fields are missing.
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
import com.jalrotor.anb.model.CollectInfor;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectListAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so the caller's list and this adapter see the same entries
	 * and the same in-place defaults.
	 */
	private List<CollectInfor> mCollectInfors;
	/**
	 * Built once in the constructor and shared by every row's image request.
	 */
	private final DisplayImageOptions options;
	
	public CollectListAdapter(List<CollectInfor> list){
		mCollectInfors = list;
		//ImageLoader默认配置
        options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.pic_black_big) //设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.pic_black_big) //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.pic_black_big) //设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) //设置下载的图片是否缓存在内存中
			.cacheOnDisc(false) //设置下载的图片是否缓存在SD卡中
			.build();
	}
	
	@Override
	public int getCount() {
		return mCollectInfors.size();
	}

	@Override
	public CollectInfor getItem(int position) {
		return mCollectInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CLViewHolder holder;
		View view;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached with setTag; the else branch depends on that tag being a
		// CLViewHolder.
		if(convertView == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_act_list, parent, false);
			holder = new CLViewHolder();
			holder.iv_item_collect_house_img = (ImageView) view.findViewById(R.id.iv_item_collect_house_img);
			holder.tv_item_collect_house_name = (TextView) view.findViewById(R.id.tv_item_collect_house_name);
			holder.tv_item_collect_house_area = (TextView) view.findViewById(R.id.tv_item_collect_house_area);
			holder.tv_item_collect_house_total_price = (TextView) view.findViewById(R.id.tv_item_collect_house_total_price);
			holder.tv_item_collect_house_price = (TextView) view.findViewById(R.id.tv_item_collect_house_price);
			holder.tv_item_collect_house_address = (TextView) view.findViewById(R.id.tv_item_collect_house_address);
			holder.ll_item_collect_house_price = (LinearLayout) view.findViewById(R.id.ll_item_collect_house_price);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (CLViewHolder) view.getTag();
		}
		CollectInfor collectInfor = getItem(position);
		
		// An empty or null coverImg is replaced in the model object itself with a fixed
		// placeholder string, so later rows and other readers of the list see the replaced value
		// rather than the empty one.
		if(TextUtils.isEmpty(collectInfor.coverImg)){
			collectInfor.coverImg = "ASDFG";
		}
		// The URL comes from ImageUtil with the arguments 1 and "_160_160", and displayImage then
		// loads it asynchronously into the row's image view using the shared options.
		String url = ImageUtil.getImageLoaderUrl(
				collectInfor.coverImg, 
				1, 
				"_160_160");
		ImageLoader.getInstance().displayImage(url, holder.iv_item_collect_house_img, options);
		// Only types 1 and 2 set text and visibility; any other value leaves the row's views
		// exactly as inflated or recycled.
		switch (collectInfor.collectType) {
		case 1://楼盘
			// Visibility is set in both cases because a recycled row may last have shown the other
			// type.
			holder.ll_item_collect_house_price.setVisibility(View.VISIBLE);
			holder.tv_item_collect_house_address.setVisibility(View.GONE);
			StringBuffer sb = new StringBuffer();
			// The name line joins the village name and the layout counts, for example villageNm
			// "X" with rooms 3, livings 2 and toilets 1 gives "X· 3室2厅1卫".
			sb.append(collectInfor.villageNm).append("· ")
				.append(collectInfor.rooms).append("室")
				.append(collectInfor.livings).append("厅")
				.append(collectInfor.toilets).append("卫");
			
			holder.tv_item_collect_house_name.setText(sb.toString());
			holder.tv_item_collect_house_area.setText(collectInfor.buildingArea + "m²");
			// A null totalAmt is written back as 0 in the list entry before formatting, so the
			// formatter never receives null; price below is handled the same way.
			if (collectInfor.totalAmt == null) {
				collectInfor.totalAmt = 0d;
			}
			holder.tv_item_collect_house_total_price.setText(Tools.formatDoublr("#", collectInfor.totalAmt, true));
			if (collectInfor.price == null) {
				collectInfor.price = 0d;
			}
			holder.tv_item_collect_house_price.setText(Tools.formatDoublr("0.00", collectInfor.price, true) + "万/平");
			break;
		case 2://小区
			holder.ll_item_collect_house_price.setVisibility(View.GONE);
			holder.tv_item_collect_house_address.setVisibility(View.VISIBLE);
			holder.tv_item_collect_house_name.setText(collectInfor.villageNm);
			// A null avgHousePrice is stored back as 0.0 before it is formatted into the "均价：…万/平"
			// label, which reuses the area text view.
			if (collectInfor.avgHousePrice == null) {
				collectInfor.avgHousePrice = 0.0;
			}
			StringBuffer avg = new StringBuffer();
			avg.append("均价：").append(Tools.formatDoublr("0.00", collectInfor.avgHousePrice, true)).append("万/平");
			holder.tv_item_collect_house_area.setText(avg.toString());
			// District, plate and street address are joined with two spaces between each part.
			StringBuffer address = new StringBuffer(); 
			address.append(collectInfor.districtNm).append("  ").append(collectInfor.plateNm)
				.append("  ").append(collectInfor.villageAddress);
			holder.tv_item_collect_house_address.setText(address.toString());
			break;
		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * Caches the seven child views of one row so findViewById runs only when a row is first
	 * inflated.
	 */
	public class CLViewHolder {
		public ImageView iv_item_collect_house_img;
		public TextView tv_item_collect_house_name;
		public TextView tv_item_collect_house_area;
		public TextView tv_item_collect_house_total_price;
		public TextView tv_item_collect_house_price;
		public TextView tv_item_collect_house_address;
		public LinearLayout ll_item_collect_house_price;
	}

}
