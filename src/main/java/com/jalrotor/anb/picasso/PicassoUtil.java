/*
 * Static shortcuts that load a url into an ImageView through one shared PicassoHelper, each with a
 * fixed placeholder and error drawable and RGB_565 decoding, plus a call that drops a url from
 * Picasso's memory cache.
 */
package com.jalrotor.anb.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalrotor.anb.R;

public class PicassoUtil {
	/**
	 * Built when this class first loads, so the first use of any method here installs the Picasso
	 * singleton.
	 */
	private static PicassoHelper picasso = new PicassoHelper();
	/**
	 * 展示图片
	 */
	public static void setViewImage(final String url, ImageView imageView) {
		// RGB_565 uses two bytes per pixel and keeps no alpha channel.
		picasso.getPicasso().load(url).placeholder(R.drawable.pic_black_big).config(Bitmap.Config.RGB_565)
				.error(R.drawable.pic_black_big).into(imageView);
	}

	/**
	 * 展示用户头像
	 */
	public static void setUserHeadImage(String url, ImageView imageView) {
		picasso.getPicasso().load(url).placeholder(R.drawable.me_icon).config(Bitmap.Config.RGB_565)
				.error(R.drawable.me_icon).into(imageView);
	}
	
	public static void setDregreeImage(String url, ImageView imageView,int bitmapDegree) {
		picasso.getPicasso().load(url).rotate(bitmapDegree).placeholder(R.drawable.pic_black_big).config(Bitmap.Config.RGB_565)
				.error(R.drawable.pic_black_big).into(imageView);
	}

	public static void clearCache(String url){
		picasso.getPicasso().invalidate(url);
	}
}
