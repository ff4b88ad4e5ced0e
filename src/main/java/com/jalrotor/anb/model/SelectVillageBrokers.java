/*
 * Request with a page number and a text filter, likeVillageAddress, over the Requests base fields.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class SelectVillageBrokers extends Requests {

    public Integer currentPage;

    public String likeVillageAddress;
}
