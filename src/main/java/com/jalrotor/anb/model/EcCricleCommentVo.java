/*
 * Serializable comment on a circle post, holding the author's and the commented user's names and
 * head images, plus a Long creation time.
 */
package com.jalrotor.anb.model;

import java.io.Serializable;

public class EcCricleCommentVo implements Serializable{
    public Long commentId;
    public Long ecId;
    public Integer commentType;
    public String commentTxt;
    public Integer userId;
    public String userName;
    public String headImg;
    public Integer commentedUserId;
    public String commentedUserName;
    public String commentedHeadImg;
    public Long createTi;
}
