/*
 * WeChat Pay response pairing an order ID with the fields of a payment order, all kept as strings,
 * the timestamp included.
 */
package com.jalrotor.anb.model;

/**
 * 描述：微信支付
 */
public class BrokerAuthWeiXinResponses {
    public String orderID;
    public Order orderInfo;

    /**
     * An inner non-static class, so each Order instance is tied to an enclosing response object.
     */
    public class Order{
        public String appId;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;

        @Override
        public String toString() {
            // Prints every field, sign included.
            return "Order{" +
                    "appId='" + appId + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }
}
