/*
 * Shows a full-screen popup with five grids of code items (area, building age, floor, orientation
 * and decoration), each allowing at most one selection. A tap in any grid goes through onItemClick
 * to the matching up*List method, which moves the isSelect flag on the caller's list elements and
 * records the chosen index and element in this popup's fields. The cancel button clears all five
 * selections. The confirm button dismisses the popup and passes the five current elements (null
 * where nothing is chosen) to the listener. Any dismissal also reports popupDismiss.
 */
package com.jalrotor.anb.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.GridViewForScrollView;
import com.jalrotor.anb.adapter.MoreAreaGridAdapter;
import com.jalrotor.anb.model.CodeListReponses;

import java.util.List;

public class SelectHouseMorePopup extends PopupWindow implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * The five lists are the caller's own objects, held by reference, so the isSelect flags
	 * written here are visible to the caller and to the grid adapters built on them.
	 */
	private List<CodeListReponses> mAreaList; 								//面积数据
	private List<CodeListReponses> mBuildAgeList; 						//楼龄数据
	private List<CodeListReponses> mHouseFloorList; 						//楼层数据
	private List<CodeListReponses> mOrientation; 							//朝向
	private List<CodeListReponses> mDecoration; 							//装修
	
	private final GridViewForScrollView gv_area,gv_buildAge,gv_floor,gv_ori,gv_dec;
	
	private MoreAreaGridAdapter mAreaAdapter,mBuildAgeAdapter,mFloorAdapter,
								mOriAdapter,mDecAdapter;		//gv adapter
	
	/**
	 * Currently chosen element of each list, or null when that grid has no selection; confirm
	 * hands exactly these five values to the listener.
	 */
	private CodeListReponses mCurrentArea,mCurrentAge,mCurrentFloor,mCurrentOri,mCurrentDes;
	
	/**
	 * Index of the chosen element in each list, with -1 meaning none; each index is always changed
	 * together with its matching mCurrent* element.
	 */
	private int mCurrentAreaItem = -1,mCurrentAgeItem = -1,mCurrentFloorItem = -1,
					mCurrentOriItem = -1,mCurrentDesItem = -1;

	private OnSelectHouseMoreListener mOnSelectHouseMoreListener;						
	public SelectHouseMorePopup(Context context,View contentView,
			List<CodeListReponses> areaList,List<CodeListReponses> ageList,
			List<CodeListReponses> floorList,List<CodeListReponses> orientation,
			List<CodeListReponses> decoration){
		// The popup fills the window in both directions, so its content view supplies any visible
		// margins or dimmed area.
		super(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mAreaList = areaList;
		mBuildAgeList = ageList;
		mHouseFloorList = floorList;
		mOrientation = orientation;
		mDecoration = decoration;
		
		gv_area = (GridViewForScrollView) contentView.findViewById(R.id.gv_popup_select_more_area);
		gv_buildAge = (GridViewForScrollView) contentView.findViewById(R.id.gv_popup_select_more_buildAge);
		gv_floor = (GridViewForScrollView) contentView.findViewById(R.id.gv_popup_select_more_floor);
		gv_ori = (GridViewForScrollView) contentView.findViewById(R.id.gv_popup_select_more_ori);
		gv_dec = (GridViewForScrollView) contentView.findViewById(R.id.gv_popup_select_more_dec);
		
		final TextView tv_canel = (TextView) contentView.findViewById(R.id.tv_popup_select_more_canel);
		final TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_popup_select_more_confirm);
		
		setTouchable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
		// A background drawable is set together with outside-touchable so that touches outside the
		// content can close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		
		if(mAreaAdapter == null)
			mAreaAdapter = new MoreAreaGridAdapter(mAreaList);
		gv_area.setAdapter(mAreaAdapter);
		
		if(mBuildAgeAdapter == null)
			mBuildAgeAdapter = new MoreAreaGridAdapter(mBuildAgeList);
		gv_buildAge.setAdapter(mBuildAgeAdapter);
		
		if(mFloorAdapter == null)
			mFloorAdapter = new MoreAreaGridAdapter(mHouseFloorList);
		gv_floor.setAdapter(mFloorAdapter);
		
		if(mOriAdapter == null)
			mOriAdapter = new MoreAreaGridAdapter(mOrientation);
		gv_ori.setAdapter(mOriAdapter);
		
		if(mDecAdapter == null)
			mDecAdapter = new MoreAreaGridAdapter(mDecoration);
		gv_dec.setAdapter(mDecAdapter);
		
		// One listener serves all five grids; onItemClick tells them apart by the id of the grid
		// that was tapped.
		gv_area.setOnItemClickListener(this);
		gv_buildAge.setOnItemClickListener(this);
		gv_floor.setOnItemClickListener(this);
		gv_ori.setOnItemClickListener(this);
		gv_dec.setOnItemClickListener(this);
		
		tv_canel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		
	}

	@Override
	public void onDismiss() {
		if(mOnSelectHouseMoreListener != null)
			mOnSelectHouseMoreListener.popupDismiss();
	}
	
	public void setOnSelectHouseMoreListener(OnSelectHouseMoreListener onSelectHouseMoreListener){
		mOnSelectHouseMoreListener = onSelectHouseMoreListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_popup_select_more_area:
			upAreaList(position);
			break;
		case R.id.gv_popup_select_more_buildAge:
			upAgeList(position);
			break;
		case R.id.gv_popup_select_more_floor:
			upFloorList(position);
			break;
		case R.id.gv_popup_select_more_ori:
			upOriList(position);
			break;
		case R.id.gv_popup_select_more_dec:
			upDesList(position);
			break;

		default:
			break;
		}
	}
	
	/**
	 * area
	 * @param position selected item, or -1 to clear the selection
	 */
	private void upAreaList(int position){
		// Toggle rule: the old flag is cleared first. Example: with index -1, tapping 2 selects
		// item 2; tapping 2 again hits the else branch and resets to -1 and null; tapping 3 while
		// 2 is chosen clears 2 and selects 3.
		if(mCurrentAreaItem >= 0)
			mAreaList.get(mCurrentAreaItem).isSelect = false;
		// Passing -1 takes the first branch when something is chosen and the else branch when
		// nothing is, and both paths leave index -1 and element null.
		if(position != mCurrentAreaItem){
			mCurrentAreaItem = position;
			if(position >= 0){
				mCurrentArea = mAreaList.get(mCurrentAreaItem);
				mCurrentArea.isSelect = true;
			}else{
				mCurrentArea = null;
			}
		}else{
			mCurrentArea = null;
			mCurrentAreaItem = -1;
		}
		// The adapter reads isSelect to draw its cells, so it must be refreshed after the flags
		// change.
		if(mAreaAdapter != null)
			mAreaAdapter.notifyDataSetChanged();
	}
	
	/**
	 * age
	 * @param position selected item, or -1 to clear the selection
	 */
	private void upAgeList(int position){
		// Applies the same toggle rule as upAreaList to the building-age list and its grid.
		if(mCurrentAgeItem >= 0)
			mBuildAgeList.get(mCurrentAgeItem).isSelect = false;
		if(position != mCurrentAgeItem){
			mCurrentAgeItem = position;
			if(position >= 0){
				mCurrentAge = mBuildAgeList.get(mCurrentAgeItem);
				mCurrentAge.isSelect = true;
			}else{
				mCurrentAge = null;
			}
			
		}else{
			mCurrentAge = null;
			mCurrentAgeItem = -1;
		}
		if(mBuildAgeAdapter != null)
			mBuildAgeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * floor
	 * @param position selected item, or -1 to clear the selection
	 */
	private void upFloorList(int position){
		// Applies the same toggle rule to the floor list.
		if(mCurrentFloorItem >= 0)
			mHouseFloorList.get(mCurrentFloorItem).isSelect = false;
		if(mCurrentFloorItem != position){
			mCurrentFloorItem = position;
			if(position >= 0){
				mCurrentFloor = mHouseFloorList.get(mCurrentFloorItem);
				mCurrentFloor.isSelect = true;
			}else{
				mCurrentFloor = null;
			}
			
		}else{
			mCurrentFloor = null;
			mCurrentFloorItem = -1;
		}
		if(mFloorAdapter != null)
			mFloorAdapter.notifyDataSetChanged();
	}
	
	/**
	 * ori
	 * @param position selected item, or -1 to clear the selection
	 */
	private void upOriList(int position){
		// Applies the same toggle rule to the orientation list.
		if(mCurrentOriItem >= 0)
			mOrientation.get(mCurrentOriItem).isSelect = false;
		if(mCurrentOriItem != position){
			mCurrentOriItem = position;
			if(position >= 0){
				mCurrentOri = mOrientation.get(mCurrentOriItem);
				mCurrentOri.isSelect = true;
			}else{
				mCurrentOri = null;
			}
			
		}else{
			mCurrentOri = null;
			mCurrentOriItem = -1;
		}
		if(mOriAdapter != null)
			mOriAdapter.notifyDataSetChanged();
	}
	
	/**
	 * des
	 * @param position selected item, or -1 to clear the selection
	 */
	private void upDesList(int position){
		// Applies the same toggle rule to the decoration list.
		if(mCurrentDesItem >= 0)
			mDecoration.get(mCurrentDesItem).isSelect = false;
		if(mCurrentDesItem != position){
			mCurrentDesItem = position;
			if(position >= 0){
				mCurrentDes = mDecoration.get(mCurrentDesItem);
				mCurrentDes.isSelect = true;
			}else{
				mCurrentDes = null;
			}
		}else{
			mCurrentDes = null;
			mCurrentDesItem = -1;
		}
		if(mDecAdapter != null)
			mDecAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reset passes -1 to all five updaters, which clears every flag and every selection but
		// leaves the popup open.
		case R.id.tv_popup_select_more_canel:	//重置
			upAreaList(-1);
			upAgeList(-1);
			upFloorList(-1);
			upOriList(-1);
			upDesList(-1);
			break;
		case R.id.tv_popup_select_more_confirm:	//确定
			// The popup is dismissed before the selection is delivered, so the dismiss path runs
			// before selectHouseMore is called.
			dismiss();
			if(mOnSelectHouseMoreListener != null){
				mOnSelectHouseMoreListener.selectHouseMore(mCurrentArea, mCurrentAge, mCurrentFloor, mCurrentOri, mCurrentDes);
			}
			break;

		default:
			break;
		}
	}

}
