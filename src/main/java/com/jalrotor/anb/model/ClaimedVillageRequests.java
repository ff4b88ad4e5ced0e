/*
 * Page request for the houses of one claimed village, selected by village ID.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class ClaimedVillageRequests extends Requests {
    public Integer villageId;
    public Integer currentPage;
}
