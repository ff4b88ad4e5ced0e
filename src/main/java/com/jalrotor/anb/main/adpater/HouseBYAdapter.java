/*
 * Shows BYServer entries as cells of item_by_houseserver, each with a service title and an icon.
 * getView reuses the BYViewHolder kept in a recycled row's tag, or else inflates a new row and
 * tags it with a fresh holder. It then sets the title and loads, through PicassoUtil, the image
 * URL that ImageUtil builds from imageId with a png argument.
 */
package com.jalrotor.anb.main.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.main.Bean.BYServer;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.ImageUtil;

import java.util.List;

public class HouseBYAdapter extends AnbBaseAdapter<BYServer> {

	public HouseBYAdapter(List<BYServer> list) {
		super(list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BYViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_by_houseserver, parent, false);
			holder = new BYViewHolder();
			holder.iv_item_byimg = (ImageView) view.findViewById(R.id.iv_item_byimg);
			holder.iv_item_byname = (TextView) view.findViewById(R.id.iv_item_byname);
			view.setTag(holder);
		} else {
			holder = (BYViewHolder) view.getTag();
		}
		BYServer serverData = getItem(position);
		holder.iv_item_byname.setText(serverData.serverTitle);

		String img = ImageUtil.getImageLoaderUrl(serverData.imageId, "png");
		PicassoUtil.setViewImage(img, holder.iv_item_byimg);

		return view;
	}
}
