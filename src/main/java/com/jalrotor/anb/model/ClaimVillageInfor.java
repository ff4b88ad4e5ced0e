/*
 * Village summary offered for claiming, listing the village's users by head image only.
 */
package com.jalrotor.anb.model;

import java.util.List;

public class ClaimVillageInfor {
    public Integer villageId;
    public String villageNm;
    public String address;
    public Integer villagePer;
    public String districtNm;
    public String plateNm;
    public Integer salesCount;
    public List<VillageUser> villageUserList;


    /**
     * An inner non-static class; each instance belongs to an enclosing ClaimVillageInfor.
     */
    public class VillageUser {
        public String headImg;
    }
}
