/*
 * Turns each CodeListReponses into a centered TextView grid cell showing codeValue. The background
 * is the rectangle_frame_bg_yel drawable when isSelect is true and rectangle_frame_bg_gray
 * otherwise. A new TextView is built on every getView call, so a changed isSelect shows once the
 * grid asks for the cell again.
 */
package com.jalrotor.anb.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class MoreAreaGridAdapter extends BaseAdapter {
    private List<CodeListReponses> mCodeList;

    public MoreAreaGridAdapter(List<CodeListReponses> codeList) {
        this.mCodeList = codeList;
    }

    @Override
    public int getCount() {
        return mCodeList.size();
    }

    @Override
    public CodeListReponses getItem(int position) {
        return mCodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CodeListReponses codeListReponses = getItem(position);
        // convertView is ignored, so no state carries over between cells. The size comes from the
        // x148 and x64 dimension resources as AbsListView.LayoutParams, the params type that grid
        // children need.
        TextView textView = new TextView(parent.getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AnbUtils.getDimens(R.dimen.x148), AnbUtils
                .getDimens(R.dimen.x64));
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(codeListReponses.codeValue);
        // Selection is read from the model on each bind, so toggling isSelect on an item changes
        // only its own cell.
        if(codeListReponses.isSelect){
            textView.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_bg_yel));
        }else{
            textView.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_bg_gray));
        }
        return textView;
    }
}
