/*
 * Request that deletes one collected item, selected by its uchId.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class DelCollectRequests extends Requests {
    public Integer uchId;
}
