/*
 * Voucher record holding an amount and a creation time stored as a Long.
 */
package com.jalrotor.anb.model;

public class BrokerVouchers {
    public Double amount;
    public Long createTi;
}
