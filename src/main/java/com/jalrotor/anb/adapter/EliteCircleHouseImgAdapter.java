/*
 * Shows a list of image references as fixed 80dp square thumbnails. The constructor builds a
 * single set of display options, and each getView call turns the item into a loader URL through
 * ImageUtil. The image is then loaded asynchronously into a new ImageView.
 */
package com.jalrotor.anb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EliteCircleHouseImgAdapter extends BaseAdapter {

	/**
	 * Each element is passed to ImageUtil to build a URL, not displayed as text.
	 */
	private List<String> mHouseImgList;
	private final DisplayImageOptions options;
	
	public EliteCircleHouseImgAdapter(List<String> list){
		mHouseImgList = list;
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
		return mHouseImgList.size();
	}

	@Override
	public String getItem(int position) {
		return mHouseImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call creates a new ImageView sized 80dp by 80dp in
		// pixels via dip2px.
		ImageView view = new ImageView(parent.getContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				AnbUtils.dip2px(80), AnbUtils.dip2px(80));
		view.setLayoutParams(layoutParams);
		// The URL comes from ImageUtil with the argument 4, and the same shared options supply the
		// stub, empty-URI and failure drawables.
		String imgUrl = ImageUtil.getImageLoaderUrl(getItem(position), 4);
		ImageLoader.getInstance().displayImage(imgUrl, view, options);
		return view;
	}

}
