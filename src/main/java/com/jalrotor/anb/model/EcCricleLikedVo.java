/*
 * Serializable like on a circle post, made by one user.
 */
package com.jalrotor.anb.model;

import java.io.Serializable;

public class EcCricleLikedVo implements Serializable{
    public Long likedId;
    public Long ecId;
    public Integer userId;
    public String userName;
}
