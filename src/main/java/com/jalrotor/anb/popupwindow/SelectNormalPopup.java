/*
 * Shows a full-screen popup containing one list of code items, with a title chosen from a numeric
 * code. The height of the list area is set from the measured heights of its rows. Tapping a row
 * moves the isSelect flag to that row, refreshes the list, closes the popup and reports the row to
 * the listener. The overridden dismiss reports popupDismiss whenever the popup closes through it.
 */
package com.jalrotor.anb.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.nineimg.ScreenTools;
import com.jalrotor.anb.adapter.CodeListAdapter;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.util.LogUtils;

import java.util.List;

public class SelectNormalPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
	
	/**
	 * Values accepted by the constructor's code argument; each one selects the title text in
	 * setTextViewTx.
	 */
	public static final int HOUSE_PRICE_CODE = 1,HOUSE_TYPE_CODE = 2;
	public static final int VILLAGE_TYPE_CODE = 3,VILLAGE_HOUSE_AGE = 4,VILLAGE_PRICE_CODE = 5;
	
	private List<CodeListReponses> mPriceList;
	/**
	 * Index of the row last flagged as selected; -1 until the first tap.
	 */
	private int lastClickPriceItem = -1;
	private CodeListAdapter mPriceListAdapter;							//价格adapter
	private final ListView lv_cityArea;
	
	public SelectNormalPopup(View contentView, Context context,List<CodeListReponses> mPriceList,int code){
		super(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.mPriceList = mPriceList;
	
		// Tapping this empty area, outside the list content, dismisses the popup through onClick.
		final View view = (View) contentView.findViewById(R.id.view_popup_area_empty);
		final TextView tv_popupArea = (TextView) contentView.findViewById(R.id.tv_popup_area);
		setTextViewTx(tv_popupArea,code);
		final LinearLayout content = (LinearLayout) contentView.findViewById(R.id.ll_select_area_content);
		lv_cityArea = (ListView) contentView.findViewById(R.id.lv_popup_city_area);
		
		final ListView lv_cityAreaAddress = (ListView) contentView.findViewById(R.id.lv_popup_city_area_address);
		// The layout also holds a second list, which this popup hides so that only one column
		// shows.
		lv_cityAreaAddress.setVisibility(View.GONE);
		
		if(mPriceListAdapter == null)
			mPriceListAdapter = new CodeListAdapter(mPriceList);
		lv_cityArea.setAdapter(mPriceListAdapter);
		lv_cityArea.setOnItemClickListener(this);
		
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());		//设置背景
		view.setOnClickListener(this);
		setOnDismissListener(this);
		
		// Height rule: with rows of 120 px and a 1080 px screen width, 6 rows give 720, so the
		// content is 1080×720; 12 rows give 1440, and an empty list gives 0, so both are capped at
		// 1080×1080.
		int wrongHeight = measureListViewWrongHeight(lv_cityArea);
		if(wrongHeight > 0 && wrongHeight < ScreenTools.instance(context).getScreenWidth()){
			LayoutParams layoutParams = new LayoutParams(ScreenTools.instance(context).getScreenWidth(), wrongHeight);
			content.setLayoutParams(layoutParams);
		}else{
			LayoutParams layoutParams = new LayoutParams(ScreenTools.instance(context).getScreenWidth(), ScreenTools.instance(context).getScreenWidth());
			content.setLayoutParams(layoutParams);
		}
		
	}
	
	/**
	 * A code outside the five constants leaves the title text as the layout set it.
	 */
	private void setTextViewTx(TextView textView,int code){
		switch (code) {
		case HOUSE_PRICE_CODE:
			textView.setText("总价");
			break;
		case HOUSE_TYPE_CODE:
			textView.setText("户型");
			break;
		case VILLAGE_TYPE_CODE:
			textView.setText("类型");
			break;
		case VILLAGE_HOUSE_AGE:
			textView.setText("房龄");
			break;
		case VILLAGE_PRICE_CODE:
			textView.setText("均价");
			break;

		default:
			break;
		}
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
	 * 获取错误的高度(listView)
	 */
	public int measureListViewWrongHeight(ListView listView){
		
		// Builds a fresh row for each item and adds up the heights; measure(0, 0) passes
		// UNSPECIFIED specs, so each row reports its natural height regardless of the list's
		// width.
		int wrongHeight = 0;
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter == null)
			return wrongHeight;
		for(int i = 0;i < listAdapter.getCount();i++){
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			wrongHeight += listItem.getMeasuredHeight();
		}
		LogUtils.d("CESHI", "wrongHeight = " + wrongHeight);
		return wrongHeight;
	}
	
	private OnSelectPriceListener mOnSelectPriceListener;
	public void setOnSelectPriceListener(OnSelectPriceListener onSelectPriceListener){
		mOnSelectPriceListener = onSelectPriceListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unlike the multi-grid popup, this does not toggle: tapping the selected row again keeps
		// it selected.
		if(lastClickPriceItem >= 0)
			mPriceList.get(lastClickPriceItem).isSelect = false;
		mPriceList.get(position).isSelect = true;
		lastClickPriceItem = position;
		if(mPriceListAdapter != null)
			mPriceListAdapter.notifyDataSetChanged();
		// dismiss() runs first, so the listener receives popupDismiss before selectPrice.
		dismiss();
		if(mOnSelectPriceListener != null)
				mOnSelectPriceListener.selectPrice(mPriceList.get(position));
	}

	@Override
	public void onDismiss() {
		// Calls PopupWindow's own dismiss, bypassing the override below, so popupDismiss is not
		// sent again from here.
		super.dismiss();
	}
	
	@Override
	public void dismiss(){
		// Every call to dismiss(), including the one in onItemClick, notifies the listener through
		// popupDismiss after the window closes.
		super.dismiss();
		if(mOnSelectPriceListener != null)
			mOnSelectPriceListener.popupDismiss();
	}
}
