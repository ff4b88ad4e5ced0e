/*
 * Holds one message: ids, title, content, sender and receiver, send time, two status fields, a URL
 * and a param string.
 */
package com.jalrotor.anb.model;

//消息实体信息
public class MessageInfor {

    public Long msgTextId;
    public Long msgId;
    public String msgTitle;
    public String msgContent;
    public Integer sendId;
    public Integer recvId;
    public Long sendTime;
    public Integer state;
    public String  msgUrl;
    public Integer status;
    public String param;


}
