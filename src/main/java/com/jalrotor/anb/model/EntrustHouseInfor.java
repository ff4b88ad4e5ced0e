/*
 * Describes one building of an entrusted listing: its id, number, storey count and estate id, plus
 * houseList, the houses in it as BaseHouseVo entries. Each entry repeats the building and estate
 * ids of its building. Both types only hold data filled from outside.
 */
package com.jalrotor.anb.model;

import java.util.List;

/*委托房源信息*/
public class EntrustHouseInfor {



    /**
     * buildingId : 3
     * buildingNo : 楼栋编号
     * storeyCount : 6
     * villageId : 1
     * houseList : [{"houseId":3,"houseNo":"房号","toilets":1,"rooms":1,"living":2,"address":"北三环保利三号，5号楼，5号房","houseNumb":"楼栋编号-单元编号1-201","buildingArea":110.2,"villageId":1,"floor":5,"buildingId":3}]
     */

    public Long buildingId;
    public String buildingNo;
    public Integer storeyCount;
    public Integer villageId;
    /**
     * houseId : 3
     * houseNo : 房号
     * toilets : 1
     * rooms : 1
     * living : 2
     * address : 北三环保利三号，5号楼，5号房
     * houseNumb : 楼栋编号-单元编号1-201
     * buildingArea : 110.2
     * villageId : 1
     * floor : 5
     * buildingId : 3
     */

    public List<BaseHouseVo> houseList;

    /**
     * Non-static inner class, so each BaseHouseVo belongs to an enclosing EntrustHouseInfor
     * instance.
     */
    public class BaseHouseVo {
        public Long houseId;
        public String houseNo;
        public Integer toilets;
        public Integer rooms;
        public Integer living;
        public String address;
        public String houseNumb;
        public Double buildingArea;
        public Integer villageId;
        public Integer floor;
        public Long buildingId;
    }

}
