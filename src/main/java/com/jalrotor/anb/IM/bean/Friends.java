package com.jalrotor.anb.IM.bean;

import com.jalrotor.anb.base.bean.Requests;

import java.util.List;

/**
 * Request carrying the user IDs whose friend relationship is to be checked, as strings.
 */
public class Friends extends Requests{
    //    需要判断好友关系的userId
    public List<String> firendUserIds;
}
