/*
 * Request that changes the deploy state of a published house, identified by its deploy ID.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class ChangeHouseState extends Requests {
    public String deployId;
    public Integer  deployStateId;
}
