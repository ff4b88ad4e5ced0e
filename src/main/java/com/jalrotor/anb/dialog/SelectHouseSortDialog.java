/*
 * Shows a full-width dialog at the bottom of the screen that lists the given entries; tapping an
 * entry closes the dialog and passes that entry to the item listener. The adapter and the click
 * handler use the same list, so a row position is also the entry's index in that list.
 */
package com.jalrotor.anb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.nineimg.ScreenTools;
import com.jalrotor.anb.adapter.CodeListAdapter;
import com.jalrotor.anb.inter.OnClickItemListener;
import com.jalrotor.anb.model.CodeListReponses;

import java.util.List;

public class SelectHouseSortDialog extends Dialog implements OnItemClickListener {
    private CodeListAdapter mCodeAdapter;
    private OnClickItemListener mOnClickItemListener;
    private List<CodeListReponses> mCodeListReponses;

    public SelectHouseSortDialog(Context context, List<CodeListReponses> list) {
        super(context, R.style.custom_dialog);
        mCodeListReponses = list;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_house_village_sort, null, false);
        ListView mLv_sort = (ListView) view.findViewById(R.id.lv_dialog_sort);
        // The minimum width is the screen width, so the content fills the window even when list
        // rows are narrow.
        view.setMinimumWidth(ScreenTools.instance(context).getScreenWidth());
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the bottom-left gravity, full width and content height to the window.
        onWindowAttributesChanged(localLayoutParams);
        // Keeps the soft keyboard hidden when the dialog opens, and resizes the window if the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCancelable(true);
        // This dialog closes on the back key or on a tap outside, and reports nothing in that
        // case.
        setCanceledOnTouchOutside(true);

        if (mCodeAdapter == null) {
            mCodeAdapter = new CodeListAdapter(mCodeListReponses);
        }
        mLv_sort.setAdapter(mCodeAdapter);
        mLv_sort.setOnItemClickListener(this);
        setContentView(view);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes first, then the listener gets the entry at the tapped position; with
        // no listener set, a tap only closes the dialog.
        dismiss();
        if (mOnClickItemListener != null) {
            mOnClickItemListener.clickItem(mCodeListReponses.get(position));
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mOnClickItemListener = onClickItemListener;

    }

}
