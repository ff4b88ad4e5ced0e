/*
 * Holds shared constants: the preference key under which the current village is stored, and two IM
 * message markers.
 */
package com.jalrotor.anb.main.common;

/**
 * 本类表示首页相关的常量、配置
 */
public interface HomeConfigs {

    /*
    用户小区信息
     */
    String USER_VILLAGE = "villageInfor";

    /*
    IM消息的标识视图
     */
    String MESSAGE_INDEX_BY = "#A!N*B#anbBY#";
    String MESSAGE_INDEX_YZ = "#A!N*B#anbYZ#";

}
