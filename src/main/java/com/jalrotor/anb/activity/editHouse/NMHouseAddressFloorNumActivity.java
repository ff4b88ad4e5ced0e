/*
 * Shows floors 1 to 100 so the user can pick the floor a house is on, with the incoming
 * "HouseFloor" pre-selected. Tapping a floor opens NMHouseAddressHouseFloorActivity to pick the
 * building's total floor count. The input row opens InPutHouseAddressActivity for manual entry
 * instead. onActivityResult turns each child's answer into this screen's own result: model 11 with
 * code 203 for a picked pair, and model 12 with code 204 for manual input. A child result with
 * model 102 only moves the highlighted row and keeps this screen open, with lastSelect tracking
 * which row is marked.
 */
package com.jalrotor.anb.activity.editHouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.editHouse.FloorNumAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.Floor;
import com.jalrotor.anb.util.AnbUtils;

import java.util.ArrayList;
import java.util.List;

public class NMHouseAddressFloorNumActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener{

    private String mVillageName;
    private TextView mTv_input;
    private ListView mLv_floorNum;
    private List<Floor> mFloorLists;
    /**
     * Current total floor count and house floor; start from the extras (0 when absent) and are
     * replaced when the total-floor screen reports model 102.
     */
    private int mFloorCount;
    private int mHouseFloor;
    private final int INPUT_CODE = 901;
    private final int SELECT_CODE = 902;
    private static final int HOUSE_FLOOR_CODE = 903;
    /**
     * Index in mFloorLists of the highlighted row, or -1 when none, so the old mark can be cleared
     * before a new one is set.
     */
    private int lastSelect = -1;
    private FloorNumAdapter floorNumAdapter;

    @Override
    protected Object setTitle() {
        return R.string.NMHouseAddressHouseFloorActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_nmhouse_address);
    }

    @Override
    protected void initIntent() {
        mFloorCount = getIntent().getIntExtra("floorCount",0);
        mHouseFloor = getIntent().getIntExtra("HouseFloor",0);
        mVillageName = getIntent().getStringExtra("villageName");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_input = (TextView) findViewById(R.id.tv_nmh_input);
        mLv_floorNum = (ListView) findViewById(R.id.lv_nmhouse_floor_num);
    }

    @Override
    protected void initListener() {
        mTv_input.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mFloorLists == null){
            mFloorLists = new ArrayList<>();
        }
        // Floors 1 to 100, so index i holds floor i+1; a house floor of 0 (the default) or above
        // 100 matches no row and leaves lastSelect at -1.
        for (int i = 1;i < 101;i ++){
            mFloorLists.add(new Floor(i,false));
        }

        // Linear search for the incoming floor; for example, HouseFloor 5 marks index 4 and sets
        // lastSelect to 4.
        for (int i = 0;i < mFloorLists.size();i ++){
            if (mHouseFloor == mFloorLists.get(i).floor){
                mFloorLists.get(i).isSelect = true;
                lastSelect = i;
                break;
            }
        }

        floorNumAdapter = new FloorNumAdapter(mFloorLists,1);
        mLv_floorNum.setAdapter(floorNumAdapter);
        mLv_floorNum.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_nmh_input:
                toInputAct();
                break;
            default:
                break;
        }
    }

    /**
     * The village name is forwarded for the input screen's title; request code 901 sends its
     * answer to the INPUT_CODE branch below.
     */
    private void toInputAct() {
        Intent intent = new Intent(AnbUtils.getContext(),InPutHouseAddressActivity.class);
        intent.putExtra("villageName",mVillageName);
        startActivityForResult(intent,INPUT_CODE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Passes the tapped floor as HouseFloor plus the current total; the child lists totals
        // starting from this floor.
        Intent intent = new Intent(AnbUtils.getContext(),NMHouseAddressHouseFloorActivity.class);
        intent.putExtra("HouseFloor",mFloorLists.get(position).floor);
        intent.putExtra("floorCount",mFloorCount);
        startActivityForResult(intent,HOUSE_FLOOR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode){
            case INPUT_CODE:
                // data is null when the child finished without a result intent, and then nothing
                // happens.
                if (data != null) {
                    String buildingNo = data.getStringExtra("buildingNo");
                    String houseNo = data.getStringExtra("houseNo");
                    String floors = data.getStringExtra("floors");
                    // The floor count arrives as text and is parsed to an int before being
                    // returned to this screen's caller.
                    backNewManageAct(buildingNo,houseNo,Integer.parseInt(floors));
                }
                break;
            case HOUSE_FLOOR_CODE:
                if (data != null){
                    // Model 105 means a total was picked, so both values go straight back to the
                    // caller. Model 102 comes from the child's back handling and only updates the
                    // local selection.
                    int model = data.getIntExtra("model",0);
                    if (model == 105) {
                        int floorCount = data.getIntExtra("floorCount", 0);
                        int houseFloor = data.getIntExtra("HouseFloor", 0);
                        backNewManageAct(floorCount, houseFloor);
                    }else if (model == 102){
                        mFloorCount = data.getIntExtra("floorCount", 0);
                        mHouseFloor = data.getIntExtra("HouseFloor", 0);

                        // Clears the previous highlight first so at most one row stays marked
                        // after the search below.
                        if (lastSelect >= 0){
                            mFloorLists.get(lastSelect).isSelect = false;
                        }

                        for (int i = 0;i < mFloorLists.size();i ++){
                            if (mHouseFloor == mFloorLists.get(i).floor){
                                mFloorLists.get(i).isSelect = true;
                                lastSelect = i;
                                break;
                            }
                        }

                        // Redraws the list so the moved highlight shows.
                        if (floorNumAdapter != null){
                            floorNumAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a picked floor pair: model 11, result code 203.
     */
    private void backNewManageAct(int floorCount, int houseFloor) {
        Intent intent = new Intent();
        intent.putExtra("model",11);
        intent.putExtra("floorCount",floorCount);
        intent.putExtra("HouseFloor",houseFloor);
        setResult(203,intent);
        finish();
    }

    /**
     * Returns manually typed data: model 12, result code 204, with the building number under the
     * key "buidingNo".
     */
    private void backNewManageAct(String buidingNo, String houseNo, int floorCount) {
        Intent intent = new Intent();
        intent.putExtra("model",12);
        intent.putExtra("buidingNo",buidingNo);
        intent.putExtra("houseNo",houseNo);
        intent.putExtra("floorCount",floorCount);
        setResult(204,intent);
        finish();
    }
}
