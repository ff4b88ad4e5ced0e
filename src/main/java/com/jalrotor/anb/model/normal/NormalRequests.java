package com.jalrotor.anb.model.normal;

import com.jalrotor.anb.base.bean.Requests;

public class NormalRequests extends Requests {
    public Integer ssType;  //0：无效 1：无效 2：正在确认 3：有效
    public Integer relateUserId;
    public Integer villageId; //人气房表时 为deployId  在分享榜里是 楼盘ID
    public String deployId;
    public String likeVillageAddress;
    public Integer currentPage;
    public String imgs;
    public String mainImage;
    public String msgIds;
    public Integer recvId; //系统推送消息的收件人的ID
}
