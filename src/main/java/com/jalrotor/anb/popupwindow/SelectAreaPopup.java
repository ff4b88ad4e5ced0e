/*
 * Full-screen two-level picker: the left list shows the given areas, and choosing one fills the
 * right list with its sub-addresses. Choosing a sub-address, or the first entry when it has no
 * sub-list, dismisses the popup and reports the pair to the OnSelectAddressListener. The clickAble
 * flag on each item marks the current choice, and lastClickDItem and lastClickPItem record which
 * items to reset on the next click.
 */
package com.jalrotor.anb.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.nineimg.ScreenTools;
import com.jalrotor.anb.adapter.AreaListAdapter;
import com.jalrotor.anb.model.CityAreaResponses;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaPopup extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener{
	private final List<CityAreaResponses> mAreaResponses;
	private OnSelectAddressListener mOnSelectAddressListener;
	private final ListView lv_cityArea;
	private final ListView lv_cityAreaAdress;
	/**
	 * Created on first use and then refilled in place, so the right-hand adapter, bound to it
	 * once, only needs notifying.
	 */
	private List<CityAreaResponses> subAddress;
	/**
	 * Index of the chosen left item; lastClickPItem holds the chosen right item; -1 means none.
	 */
	private int lastClickDItem =-1;
	private int lastClickPItem=-1;
	private AreaListAdapter areaListAdapter;
	private AreaListAdapter mALAdapter;

	public SelectAreaPopup(View contentView, Context context,List<CityAreaResponses> areaResponses) {
		super(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mAreaResponses = areaResponses;
		View view = contentView.findViewById(R.id.view_popup_area_empty);
		TextView tv_popup_area = (TextView) contentView.findViewById(R.id.tv_popup_area);
		tv_popup_area.setText("区域");

		LinearLayout ll_select_area_content = (LinearLayout)contentView.findViewById(R.id.ll_select_area_content);
		// The content block is square, with each side equal to the screen width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(context)
				.getScreenWidth(),ScreenTools.instance(context).getScreenWidth());
		ll_select_area_content.setLayoutParams(layoutParams);


		lv_cityArea = (ListView) contentView.findViewById(R.id.lv_popup_city_area);
		lv_cityAreaAdress = (ListView) contentView.findViewById(R.id.lv_popup_city_area_address);
		lv_cityAreaAdress.setVisibility(View.GONE);
		if(mALAdapter == null){
			mALAdapter = new AreaListAdapter(mAreaResponses,2);
		}
		lv_cityArea.setAdapter(mALAdapter);

		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// PopupWindow needs a background before outside touches can dismiss it on older platform
		// versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		view.setOnClickListener(this);
		this.setOnDismissListener(this);
		lv_cityArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In the left list false marks the chosen item, so the previous choice goes back
				// to true and the new one becomes false. The old right-hand choice is reset and
				// forgotten because the right list is about to be refilled.
				if (lastClickDItem >= 0){
					mAreaResponses.get(lastClickDItem).clickAble = true;
				}
				if (lastClickPItem >= 0){
					subAddress.get(lastClickPItem).clickAble = false;
				}
				lastClickDItem = position;
				lastClickPItem = -1;
				mAreaResponses.get(position).clickAble = false;
				mALAdapter.notifyDataSetChanged();
				List<CityAreaResponses> list = mAreaResponses.get(position).subAddress;
				// The first entry with no sub-list counts as a final choice and is reported with a
				// null sub-address.
				if(position == 0 && list == null){  //当是全部的时候  list就是空
					dismiss();
					lv_cityAreaAdress.setVisibility(View.GONE);
					if(mOnSelectAddressListener != null){
						mOnSelectAddressListener.selectAddress(mAreaResponses.get(position), null);
					}
				}else {
					if(subAddress == null){
						subAddress  = new ArrayList<>();
					}
					subAddress.clear();
					subAddress.addAll(list);
					lv_cityAreaAdress.setVisibility(View.VISIBLE);
					if(areaListAdapter == null){
						areaListAdapter = new AreaListAdapter(subAddress,1);
						lv_cityAreaAdress.setAdapter(areaListAdapter);
					}else {
						areaListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		lv_cityAreaAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In the right list true marks the chosen item, the reverse of the left list.
				if (lastClickPItem >= 0){
					subAddress.get(lastClickPItem).clickAble = false;
				}
				subAddress.get(position).clickAble = true;
				lastClickPItem = position;
				if(areaListAdapter != null){
					areaListAdapter.notifyDataSetChanged();
				}
				// dismiss() runs first, so the listener receives popupDismiss before
				// selectAddress; the parent area comes from lastClickDItem.
				dismiss();
				if(mOnSelectAddressListener != null){
					mOnSelectAddressListener.selectAddress(mAreaResponses.get(lastClickDItem),subAddress.get(position));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_popup_area_empty:
				dismiss();
				break;
			default:
				break;
		}
	}
	/**
	 * One listener receives both the chosen area and every dismissal notice.
	 */
	public void setOnClickDismissListener(OnSelectAddressListener onSelectAddressListener) {
		this.mOnSelectAddressListener = onSelectAddressListener;
	}

	/**
	 * Every dismissal, including one after a pick or a tap on the empty area, is reported through
	 * popupDismiss.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (mOnSelectAddressListener != null) {
			mOnSelectAddressListener.popupDismiss();
		}
	}
	/**
	 * Registered as the window's own dismiss listener; it calls the base dismiss rather than the
	 * override, so popupDismiss is not reported a second time from here.
	 */
	@Override
	public void onDismiss() {
		super.dismiss();
	}
}
