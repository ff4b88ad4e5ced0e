/*
 * Home payload bundling village trends, the user's village info, service applications and a
 * village list.
 */
package com.jalrotor.anb.main.Bean;

import java.util.List;

public class HomeResponse {

    public VillageTrends ecMainVo3;
    public HomeVillageInfor villageInfo;
    public List<ServiceApply> ServiceApplyList;
    public List<NearVillageInfor> villageList;

}
