/*
 * Alipay payment response holding the order ID and the order info string.
 */
package com.jalrotor.anb.model;

public class BrokerAuthAliPayResponses {
    public String orderID;
    public String orderInfo;
}
