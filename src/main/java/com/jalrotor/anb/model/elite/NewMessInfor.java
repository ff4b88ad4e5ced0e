package com.jalrotor.anb.model.elite;

/**
 * 功能描述：精英云集新消息
 */
public class NewMessInfor {
    public String headImg; //用户头像
    public String fullName; //用户昵称
    public String deployTitle; //帖子标题
    public Long ecId; //帖子id
    public String createTiStr;
    public String commentTxt; //最近一条评论的内容
    public String images; //封面图
    public Integer shareType; // 0:分享 1:评论
    public Integer ecType; //1：分享优质房子 2:分享经纪人打分
    public Integer userId;
    public Long createTi;
}
