/*
 * Lists candidate total floor counts from the given house floor up to 100 and returns the choice
 * to the floor-number screen. It reuses that screen's layout and hides the manual-input row.
 * Tapping a row returns model 105 with the tapped count. Leaving through onBack returns model 102
 * with the count it was opened with. Both paths use result code 202 and carry HouseFloor
 * unchanged.
 */
package com.jalrotor.anb.activity.editHouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.editHouse.FloorNumAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.Floor;

import java.util.ArrayList;
import java.util.List;

public class NMHouseAddressHouseFloorActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener{

    private ListView mLv_floorNum;
    private List<Floor> mFloorLists;
    private int mHouseFloor;
    private int mFloorCount;
    private FloorNumAdapter floorNumAdapter;

    @Override
    protected Object setTitle() {
        return R.string.NMHouseAddressFloorNumActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_nmhouse_address);
    }

    @Override
    protected void initIntent() {
        mHouseFloor = getIntent().getIntExtra("HouseFloor",0);
        mFloorCount = getIntent().getIntExtra("floorCount",0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // The shared layout's manual-input row has no use here, so it is hidden.
        RelativeLayout rl_input = (RelativeLayout) findViewById(R.id.rl_nmhouse_input);
        rl_input.setVisibility(View.GONE);
        mLv_floorNum = (ListView) findViewById(R.id.lv_nmhouse_floor_num);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (mFloorLists == null){
            mFloorLists = new ArrayList<>();
        }
        // Starts at mHouseFloor so the total cannot be below the house's own floor; for example,
        // HouseFloor 5 gives rows 5 to 100, and index i holds floor 5+i.
        for (int i = mHouseFloor;i < 101;i ++){
            mFloorLists.add(new Floor(i,false));
        }

        // Pre-selects the incoming total; a count of 0 or outside the listed range marks no row.
        for (int i = 0;i < mFloorLists.size();i ++){
            if (mFloorCount == mFloorLists.get(i).floor){
                mFloorLists.get(i).isSelect = true;
                break;
            }
        }

        floorNumAdapter = new FloorNumAdapter(mFloorLists,2);
        mLv_floorNum.setAdapter(floorNumAdapter);
        mLv_floorNum.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The house floor passes through untouched; only the tapped total is new.
        backAct(mHouseFloor, mFloorLists.get(position).floor,105);
    }

    private void backAct(int HouseFloor, int floorCount,int model) {
        Intent intent = new Intent();
        intent.putExtra("model", model);  //105确认，102返回
        intent.putExtra("floorCount", floorCount);
        intent.putExtra("HouseFloor", HouseFloor);
        setResult(202, intent);
        finish();
    }

    /**
     * Replaces the base back handling so a back press still returns a result; the caller uses
     * model 102 to update its highlight rather than finishing.
     */
    @Override
    protected void onBack() {
        backAct(mHouseFloor, mFloorCount, 102);
    }
}
