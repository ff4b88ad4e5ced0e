/*
 * Request naming an estate by villageId with a status in statuss, on top of the Requests base
 * fields.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class SaveBrokerVillage extends Requests {
    public Integer villageId;

    /**
     * 1表示启用
     */
    public Integer statuss;
}
