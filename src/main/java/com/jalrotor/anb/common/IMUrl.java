/*
 * Endpoint addresses for friend lists, friend requests and edits, owner confirmation and the
 * user's villages. Each joins BaseUrl.url with a path; both parts are constants, so every sum is a
 * compile-time constant inlined into the classes that read it, and a host change needs those
 * classes rebuilt.
 */
package com.jalrotor.anb.common;

/**
 * Paths sit under /im/friendsList or /im/addFriends, except CONFIRMOWNER and GET_USER_VILLAGES,
 * which use other roots.
 */
public interface IMUrl {
    //好友列表
    public static final String MY_FRIENDS_LIST = BaseUrl.url+"/im/friendsList/myFriends";
    //新的朋友列表
    public static final String MY_NEW_FRIENDS = BaseUrl.url+"/im/friendsList/myNewFriends";
    //消息列表好友
    public static final String MSG_LIST_FRIENDS = BaseUrl.url+"/im/friendsList/msgListFriends";
    //更新新朋友状态
    public static final String UPDATE_NEWFRIENDSTATUS = BaseUrl.url+"/im/friendsList/updateNewFriendStatus";
    //好友信息
    public static final String FRIEND_INFOR = BaseUrl.url+"/im/friendsList/myFriends2";
    //追加朋友 searchKey	查询关健字	否
    public static final String SEARCH_NEW_FRIEND = BaseUrl.url+"/im/addFriends/searchNewFriend";
    //查找新的朋友信息 userId 用户Id
    public static final String GET_NEW_FRIEND_INFO = BaseUrl.url+"/im/addFriends/getNewFriendInfo";
    //申请添加朋友 userId 我的ID
    public static final String ADD_NEW_FRIEND = BaseUrl.url+"/im/addFriends/addNewFriend";
    //接受新朋友的申请
    public static final String ACCEPT_NEW_FRIEND = BaseUrl.url+"/im/addFriends/acceptNewFriend";
    //修改好友信息
    public static final String MODIFY_FRIEND_INFO = BaseUrl.url+"/im/addFriends/modifyFriendInfo";
    //删除好友
    public static final String DELETE_FRIEND = BaseUrl.url+"/im/addFriends/deleteFriend";
    //业主确认或取消
    public static final String CONFIRMOWNER = BaseUrl.url+"/service/server/confirmOwner";
    //查询当前用户所在所有楼盘columns	返回字段	否
    public static final String GET_USER_VILLAGES = BaseUrl.url+"/sys/userVillage/getUserVillages";
}
