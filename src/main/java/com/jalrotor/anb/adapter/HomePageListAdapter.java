/*
 * Binds a feed of posts to list rows. Each post is either a shared post with up to four thumbnails
 * (shareType 1) or an entrusted house with a description, layout, prices and one cover image
 * (shareType 2). getView reuses rows through a view holder, first hides every optional part, then
 * shows the date column and the panel the post's type selects. Rows are grouped by day: a row
 * shows its day and month only when its formatted date differs from the row above, and subDate
 * splits that date into parts. Each thumbnail carries a HomePageImgSelect tag and this adapter as
 * click listener, and onClick hands that tag to the listener set through setOnClickImgListener.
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
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.model.HomePageImgSelect;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomePageListAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Caller's list, read directly. The date grouping also reads the previous element, so the
	 * list's order decides where day headers appear.
	 */
	private List<EliteCircleInfor> mEliteCircleInfors;
	/**
	 * Today's date in formDate form, fixed at construction. Only row 0 is compared with it.
	 */
	private String mCurrentDate;
	/**
	 * Date of the row bound most recently. getView overwrites it on each bind.
	 */
	private String lastDate;
	/**
	 * onClick calls this without a null check, so it must be set before any thumbnail can be
	 * tapped.
	 */
	private OnClickImgListener mOnClickImgListener;
	
	/**
	 * Callback for the screen hosting the list. Each HomePageImgSelect it receives is built in
	 * getView from the image id, the row position and the image's index within its post.
	 */
	public interface OnClickImgListener {
		void onClickImgItem(HomePageImgSelect imgSelect);
	}

	public HomePageListAdapter(List<EliteCircleInfor> mEliteCircleInfors) {
		super();
		this.mEliteCircleInfors = mEliteCircleInfors;
		mCurrentDate = AnbUtils.formDate(System.currentTimeMillis());
	}

	@Override
	public int getCount() {
		return mEliteCircleInfors.size();
	}

	@Override
	public EliteCircleInfor getItem(int position) {
		return mEliteCircleInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HPLViewHolder viewHolder = null;
		if (convertView == null) {
			// attachToRoot false leaves adding the row to the ListView. The holder stored with
			// setTag means the lookups below run once per inflated row.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_elite, parent, false);
			viewHolder = new HPLViewHolder();
			viewHolder.ll_item_home_page_E = (LinearLayout)convertView.findViewById(R.id.ll_item_home_page_E);
			viewHolder.ll_item_home_page_H = (LinearLayout)convertView.findViewById(R.id.ll_item_home_page_H);
			viewHolder.ll_item_home_page_line = (LinearLayout)convertView.findViewById(R.id.ll_item_home_page_line);
			viewHolder.tv_item_home_page_day = (TextView)convertView.findViewById(R.id.tv_item_home_page_day);
			viewHolder.tv_item_home_page_month = (TextView)convertView.findViewById(R.id.tv_item_home_page_month);
			viewHolder.tv_item_home_page_E_des = (TextView)convertView.findViewById(R.id.tv_item_home_page_E_des);
			viewHolder.tv_item_home_page_E_imgnum = (TextView)convertView.findViewById(R.id.tv_item_home_page_E_imgnum);
			viewHolder.iv_home_page_E_img1 = (ImageView)convertView.findViewById(R.id.iv_home_page_E_img1);
			viewHolder.iv_home_page_E_img2 = (ImageView)convertView.findViewById(R.id.iv_home_page_E_img2);
			viewHolder.iv_home_page_E_img3 = (ImageView)convertView.findViewById(R.id.iv_home_page_E_img3);
			viewHolder.iv_home_page_E_img4 = (ImageView)convertView.findViewById(R.id.iv_home_page_E_img4);
			viewHolder.iv_home_page_E_imgone = (ImageView)convertView.findViewById(R.id.iv_home_page_E_imgone);
			viewHolder.tv_item_home_page_H_des = (TextView)convertView.findViewById(R.id.tv_item_home_page_H_des);
			viewHolder.tv_item_home_page_H_type = (TextView)convertView.findViewById(R.id.tv_item_home_page_H_type);
			viewHolder.tv_item_home_page_H_total_price = (TextView)convertView.findViewById(R.id.tv_item_home_page_H_total_price);
			viewHolder.tv_item_home_page_H_price = (TextView)convertView.findViewById(R.id.tv_item_home_page_H_price);
			viewHolder.iv_item_home_page_H_img = (ImageView)convertView.findViewById(R.id.iv_item_home_page_H_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (HPLViewHolder)convertView.getTag();
		}
		//设置数据
		//默认为不显示状态
		viewHolder.tv_item_home_page_day.setVisibility(View.INVISIBLE);
		viewHolder.tv_item_home_page_month.setVisibility(View.INVISIBLE);
		viewHolder.ll_item_home_page_line.setVisibility(View.GONE);
		viewHolder.ll_item_home_page_H.setVisibility(View.GONE);
		viewHolder.ll_item_home_page_E.setVisibility(View.GONE);
		viewHolder.iv_home_page_E_imgone.setVisibility(View.GONE);
		viewHolder.iv_home_page_E_img1.setVisibility(View.GONE);
		viewHolder.iv_home_page_E_img2.setVisibility(View.GONE);
		viewHolder.iv_home_page_E_img3.setVisibility(View.GONE);
		viewHolder.iv_home_page_E_img4.setVisibility(View.GONE);
		viewHolder.tv_item_home_page_E_imgnum.setText("");
		
		EliteCircleInfor eliteCircleInfor = getItem(position);

		/** 时间显示 */
		String date = AnbUtils.formDate(eliteCircleInfor.createTi);
		// Row 0 always shows its date and never shows the separator line. It shows 今天 with the
		// month gone when it matches mCurrentDate; otherwise it shows day and month.
		if (position == 0) {//第一个
			if (TextUtils.equals(mCurrentDate, date)) {//第一个是今天,固定显示
				lastDate = date;
				viewHolder.tv_item_home_page_day.setText("今天");
				viewHolder.tv_item_home_page_day.setVisibility(View.VISIBLE);
				viewHolder.tv_item_home_page_month.setVisibility(View.GONE);
			}else {
				lastDate = date;
				String[] subDate = subDate(date);
				viewHolder.tv_item_home_page_day.setVisibility(View.VISIBLE);
				viewHolder.tv_item_home_page_month.setVisibility(View.VISIBLE);
				viewHolder.tv_item_home_page_day.setText(subDate[2]);
				viewHolder.tv_item_home_page_month.setText(subDate[1]+"月");
			}
		}else {//之后的item
			// A row dated the same as the row above it hides day and month. A new date
			// also shows the separator line.
			if (TextUtils.equals(AnbUtils.formDate(getItem(position - 1).createTi), date)) {//和上一个相同,则隐藏
				// The previous row's date is formatted again on each bind instead of kept from an
				// earlier bind, so the result holds whatever order rows are bound in while
				// scrolling. Example: for rows dated 25日, 25日, 24日, row 1 matches row 0 and hides
				// its date, while row 2 differs and shows the line, 24 and its month. INVISIBLE
				// keeps the space the hidden views take in layout; GONE does not.
				lastDate = date;
				viewHolder.tv_item_home_page_day.setVisibility(View.INVISIBLE);
				viewHolder.tv_item_home_page_month.setVisibility(View.INVISIBLE);
			}else {//与上一个不相同,则显示
				lastDate = date;
				viewHolder.ll_item_home_page_line.setVisibility(View.VISIBLE);
				String[] subDate = subDate(date);
				viewHolder.tv_item_home_page_day.setVisibility(View.VISIBLE);
				viewHolder.tv_item_home_page_month.setVisibility(View.VISIBLE);
				viewHolder.tv_item_home_page_day.setText(subDate[2]);
				viewHolder.tv_item_home_page_month.setText(subDate[1]+"月");
			}
		}
		/** 时间显示完毕 */
		
		switch (eliteCircleInfor.shareType) {
		case 1://shareType = 1 分享
			viewHolder.ll_item_home_page_E.setVisibility(View.VISIBLE);
			viewHolder.tv_item_home_page_E_des.setText(eliteCircleInfor.description);
			// An empty or null image list leaves every thumbnail hidden and the count text empty
			// from the reset above.
			if (eliteCircleInfor.imageList != null && eliteCircleInfor.imageList.size()>0) {
				int num = eliteCircleInfor.imageList.size();//获取图片数量
				viewHolder.tv_item_home_page_E_imgnum.setText("共" + num + "张");//显示图片数量
				//显示图片
				switch (num) {
				case 1://只有一张图片
					viewHolder.iv_home_page_E_imgone.setVisibility(View.VISIBLE);
					// The tag is rebuilt on every bind, because onClick passes it on unchanged. A
					// recycled view with a stale tag would report the previous post's image.
					HomePageImgSelect homePageImgSelect = new HomePageImgSelect(eliteCircleInfor.imageList.get(0).imgId, position, 0);
					viewHolder.iv_home_page_E_imgone.setTag(homePageImgSelect);
					viewHolder.iv_home_page_E_imgone.setOnClickListener(this);
					String url = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(0).imgId, 4);
					ImageLoader.getInstance().displayImage(url, viewHolder.iv_home_page_E_imgone, ImageUtil.getImageLoaderOption());
					break;
				case 2://2张图片
					viewHolder.iv_home_page_E_img1.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img2.setVisibility(View.GONE);
					viewHolder.iv_home_page_E_img3.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img4.setVisibility(View.GONE);
					// The index follows the image's place in imageList, not the view that shows
					// it: the second image sits in img3 but is tagged with index 1.
					HomePageImgSelect homePageImgSelect1 = new HomePageImgSelect(eliteCircleInfor.imageList.get(0).imgId, position, 0);
					HomePageImgSelect homePageImgSelect2 = new HomePageImgSelect(eliteCircleInfor.imageList.get(1).imgId, position, 1);
					viewHolder.iv_home_page_E_img1.setTag(homePageImgSelect1);
					viewHolder.iv_home_page_E_img3.setTag(homePageImgSelect2);
					viewHolder.iv_home_page_E_img1.setOnClickListener(this);
					viewHolder.iv_home_page_E_img3.setOnClickListener(this);
					String url1 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(0).imgId, 4);
					String url2 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(1).imgId, 4);
					ImageLoader.getInstance().displayImage(url1, viewHolder.iv_home_page_E_img1, ImageUtil.getImageLoaderOption());
					ImageLoader.getInstance().displayImage(url2, viewHolder.iv_home_page_E_img3, ImageUtil.getImageLoaderOption());
					break;
				case 3://3张图片
					viewHolder.iv_home_page_E_img1.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img2.setVisibility(View.GONE);
					viewHolder.iv_home_page_E_img3.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img4.setVisibility(View.VISIBLE);
					HomePageImgSelect homePageImgSelect11 = new HomePageImgSelect(eliteCircleInfor.imageList.get(0).imgId, position, 0);
					HomePageImgSelect homePageImgSelect22 = new HomePageImgSelect(eliteCircleInfor.imageList.get(1).imgId, position, 1);
					HomePageImgSelect homePageImgSelect33 = new HomePageImgSelect(eliteCircleInfor.imageList.get(2).imgId, position, 2);
					viewHolder.iv_home_page_E_img1.setTag(homePageImgSelect11);
					viewHolder.iv_home_page_E_img3.setTag(homePageImgSelect22);
					viewHolder.iv_home_page_E_img4.setTag(homePageImgSelect33);
					viewHolder.iv_home_page_E_img1.setOnClickListener(this);
					viewHolder.iv_home_page_E_img3.setOnClickListener(this);
					viewHolder.iv_home_page_E_img4.setOnClickListener(this);
					String url11 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(0).imgId, 4);
					String url22 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(1).imgId, 4);
					String url33 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(2).imgId, 4);
					ImageLoader.getInstance().displayImage(url11, viewHolder.iv_home_page_E_img1, ImageUtil.getImageLoaderOption());
					ImageLoader.getInstance().displayImage(url22, viewHolder.iv_home_page_E_img3, ImageUtil.getImageLoaderOption());
					ImageLoader.getInstance().displayImage(url33, viewHolder.iv_home_page_E_img4, ImageUtil.getImageLoaderOption());
					break;
				// Reached only with num of 4 or more, since the list is known to be non-empty and
				// 1 to 3 are handled above. Only get(0) to get(3) are read, so later images are
				// counted but not shown.
				default://4张或者4张以上
					viewHolder.iv_home_page_E_img1.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img2.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img3.setVisibility(View.VISIBLE);
					viewHolder.iv_home_page_E_img4.setVisibility(View.VISIBLE);
					HomePageImgSelect homePageImgSelect111 = new HomePageImgSelect(eliteCircleInfor.imageList.get(0).imgId, position, 0);
					HomePageImgSelect homePageImgSelect222 = new HomePageImgSelect(eliteCircleInfor.imageList.get(1).imgId, position, 1);
					HomePageImgSelect homePageImgSelect333 = new HomePageImgSelect(eliteCircleInfor.imageList.get(2).imgId, position, 2);
					HomePageImgSelect homePageImgSelect444 = new HomePageImgSelect(eliteCircleInfor.imageList.get(3).imgId, position, 3);
					viewHolder.iv_home_page_E_img1.setTag(homePageImgSelect111);
					viewHolder.iv_home_page_E_img2.setTag(homePageImgSelect222);
					viewHolder.iv_home_page_E_img3.setTag(homePageImgSelect333);
					viewHolder.iv_home_page_E_img4.setTag(homePageImgSelect444);
					viewHolder.iv_home_page_E_img1.setOnClickListener(this);
					viewHolder.iv_home_page_E_img2.setOnClickListener(this);
					viewHolder.iv_home_page_E_img3.setOnClickListener(this);
					viewHolder.iv_home_page_E_img4.setOnClickListener(this);
					String url111 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(0).imgId, 4);
					String url222 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(1).imgId, 4);
					String url333 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(2).imgId, 4);
					String url444 = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(3).imgId, 4);
					ImageLoader.getInstance().displayImage(url111, viewHolder.iv_home_page_E_img1, ImageUtil.getImageLoaderOption());
					ImageLoader.getInstance().displayImage(url222, viewHolder.iv_home_page_E_img2, ImageUtil.getImageLoaderOption());
					ImageLoader.getInstance().displayImage(url333, viewHolder.iv_home_page_E_img3, ImageUtil.getImageLoaderOption());
					ImageLoader.getInstance().displayImage(url444, viewHolder.iv_home_page_E_img4, ImageUtil.getImageLoaderOption());
					break;
				}
			}
			break;
		case 2://shareType = 2 委托
			// House panel: description, then the estate name with the room layout and area, then
			// the two prices and a cover image.
			viewHolder.ll_item_home_page_H.setVisibility(View.VISIBLE);
			viewHolder.tv_item_home_page_H_des.setText(eliteCircleInfor.description);
			StringBuffer type = new StringBuffer();
			// With rooms 2, livings 1 and toilets 1, the text reads estate name, a space, 2室1厅1卫,
			// a middle dot, then the formatted area followed by m².
			type.append(eliteCircleInfor.villageNm).append(" ").append(eliteCircleInfor.rooms)
			.append("室").append(eliteCircleInfor.livings).append("厅").append(eliteCircleInfor.toilets).append("卫")
			.append("·").append(Tools.formatDoublr("#.00", eliteCircleInfor.buildingArea)).append("m²");
			viewHolder.tv_item_home_page_H_type.setText(type.toString());
			// The total uses the pattern "#", while the per-area price below uses "0.00".
			viewHolder.tv_item_home_page_H_total_price.setText(Tools.formatDoublr("#", eliteCircleInfor.totalAmt,true));
			viewHolder.tv_item_home_page_H_price.setText(Tools.formatDoublr("0.00", eliteCircleInfor.price,true)+"万/平");
			// Only the first image is shown. With no images, the pending load is cancelled and the
			// drawable cleared, so a recycled row does not show, or later receive, another post's
			// picture.
			if (eliteCircleInfor.imageList != null && eliteCircleInfor.imageList.size()>0) {
				String url = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(0).imgId, 4);
				ImageLoader.getInstance().displayImage(url, viewHolder.iv_item_home_page_H_img, ImageUtil.getImageLoaderOption());
			} else {
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_item_home_page_H_img);
				viewHolder.iv_item_home_page_H_img.setImageDrawable(null);
			}
			break;
		}
		return convertView;
	}
	
	@Override
	public void onClick(View view) {
		/** 将所需要的信息全部封装后回调给activity */
		mOnClickImgListener.onClickImgItem((HomePageImgSelect)view.getTag());
	}

	
	/**
	 * One holder per inflated row, stored as its tag. The E views belong to the shared-post panel
	 * and the H views to the house panel.
	 */
	class HPLViewHolder{
		public LinearLayout ll_item_home_page_E;
		public LinearLayout ll_item_home_page_H;
		public LinearLayout ll_item_home_page_line;
		public TextView tv_item_home_page_day;
		public TextView tv_item_home_page_month;
		public TextView tv_item_home_page_E_des;
		public TextView tv_item_home_page_E_imgnum;
		public ImageView iv_home_page_E_img1;
		public ImageView iv_home_page_E_img2;
		public ImageView iv_home_page_E_img3;
		public ImageView iv_home_page_E_img4;
		public ImageView iv_home_page_E_imgone;
		public TextView tv_item_home_page_H_des;
		public TextView tv_item_home_page_H_type;
		public TextView tv_item_home_page_H_total_price;
		public TextView tv_item_home_page_H_price;
		public ImageView iv_item_home_page_H_img;
	}
	
	/**
	 * 设置图片点击事件回调监听
	 * @param onClickImgListener
	 */
	public void setOnClickImgListener(OnClickImgListener onClickImgListener){
		// Replaces any earlier listener; only one is held at a time.
		mOnClickImgListener = onClickImgListener;
	}

	/**
	 * 将 yyyy年M月d日的时间分割_ 如:2014年1月1日
	 * 2014 1 1
	 * @param date (yyyy年M月d日)的时间
	 * @return
	 */
	private String[] subDate(String date){
		// Splits on 年, 月 and 日 in turn, keeping the part before each mark. For 2016年3月8日, d1 is
		// [2016, 3月8日], d2 is [3, 8日] and d3 is [8], giving {2016, 3, 8}; the row then shows 8 and
		// 3月. A string lacking 年 or 月 throws ArrayIndexOutOfBoundsException at the next index.
		String[] strings = new String[3];
		String[] d1 = date.split("年");
		strings[0] = d1[0]; //year
		String[] d2 = d1[1].split("月");
		strings[1] = d2[0]; //month
		String[] d3 = d2[1].split("日");
		strings[2] = d3[0]; //day
		return strings;
	}
}
