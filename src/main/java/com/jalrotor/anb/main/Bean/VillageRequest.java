/*
 * Village query carrying a village id and coordinates; cityId starts as Configs.SH_CITY_ID unless
 * the caller overwrites it.
 */
package com.jalrotor.anb.main.Bean;

import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.common.Configs;

public class VillageRequest extends Requests {




    public Integer villageId;
    public Double latitude; // 纬度
    public Double longitude;// 经度
    public Integer cityId = Configs.SH_CITY_ID;


}
