/*
 * Order status result for a user, with the status held as an integer code.
 */
package com.jalrotor.anb.model;

public class CheckOrderStateRes {
    public Long userId;
    public String orderId;
    public Integer orderStatus;
}
