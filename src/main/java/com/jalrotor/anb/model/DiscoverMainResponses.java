package com.jalrotor.anb.model;

/**
 * 描述：发现信息集合
 */
public class DiscoverMainResponses {
    /**
     * Names mix snake_case and camelCase. The counts are boxed and may be null.
     */
    public Integer msg_count;// 未读消息
    public String head_img;// 头像
    public Integer likedCount;// 被点赞次数
    public Integer circle_count;// 圈子数量
    public Integer commentCount;// 被评论次数
}
