package com.jalrotor.anb.IM.bean;

/**
 *   查找朋友的结果信息
 */
public class SearchResult {
    //    用户姓名
    public String fullName;
    //    查找传回的用户ID
    public Integer userId;
    //    搜索手机号码
    public String mobile;
    //    查找结果头像
    public String headImg;

}
