/*
 * Payment request for an order; clientPhoneType defaults to 2, the Android client code.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class BrokerAuthPay extends Requests{
    public String orderId;
    public Integer payType;
    //1-苹果2-安卓3-web(PC)
    public Integer clientPhoneType = 2;
}
