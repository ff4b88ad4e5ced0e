/*
 * Serializable base village record (id, names, address, average house price) that the home and
 * nearby village types extend.
 */
package com.jalrotor.anb.main.Bean;

import java.io.Serializable;

public class MainVillageInfor implements Serializable {
    public Integer villageId;
    public String villageNm;
    public String districtNm;
    public String plateNm;
    public String address;
    public Double avgHousePrice;

}
