/*
 * Comment request holding the text, the type, the commented user, and the Long ids edId, ecId and
 * commentId.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class CommentRequests extends Requests {
    public String commentTxt;
    public Integer commentType;
    public Integer commentedUserId;
    public Long edId;
    public Long ecId;
    public Long commentId;
}
