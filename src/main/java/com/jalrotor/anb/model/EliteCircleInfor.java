/*
 * Serializable elite circle post with author, description, share type, counts, nested comment,
 * like and image lists, and house details.
 */
package com.jalrotor.anb.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：精英圈
 */
public class EliteCircleInfor implements Serializable{
    public Long ecId;
    public Integer userId;
    public String brokerName;
    public String headImg;
    public String description;
    public Integer shareType;
    public Long createTi; //分享时间
    public String deployId;
    public String villageNm;
    public Integer villageId;
    public String deployTiStr;
    public Integer praiseNumb;//点赞数量
    public Integer commentNumb;//评论数量
    public List<EcCricleCommentVo> commentList;//评论集合
    public List<EcCricleLikedVo> likedList;//点赞集合
    public List<ImagUrl> imageList;//图片集合

    public String borkerTel;

    //房屋信息
    public Double buildingArea;
    public Integer rooms;
    public Integer livings;
    public Integer toilets;
    public Double price;//单价
    public Double totalAmt;//总价

    /**
     * A Serializable inner non-static class, so serializing it also writes its enclosing
     * EliteCircleInfor, which is Serializable as well.
     */
    public class ImagUrl implements Serializable{
        public String imgId;
    }

}
