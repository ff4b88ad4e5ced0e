/*
 * Adds an estate id, name and villagePer to the fields inherited from BrokerAuthPay, and is
 * Serializable.
 */
package com.jalrotor.anb.model;

import java.io.Serializable;

/*楼盘营销*/
public class VillageOrderRequests extends BrokerAuthPay implements  Serializable{
    public Integer villageId;
    public String villageNm;
    public Integer villagePer;
}
