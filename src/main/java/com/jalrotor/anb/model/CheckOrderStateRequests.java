/*
 * Request for an order's payment status, identified by order ID and pay type.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class CheckOrderStateRequests extends Requests {
    public String orderId;
    public Integer payType;
}
