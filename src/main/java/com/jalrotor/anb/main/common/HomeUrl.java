/*
 * Holds the server endpoint addresses, grouped by path prefix: browse endpoints for nearby
 * villages and village info, sys endpoints for login, logout, registration SMS and the password
 * flows, and service endpoints for the service list, service applications and the user's village
 * update.
 */
package com.jalrotor.anb.main.common;

/**
 * Each entry is a complete absolute address, so callers pass the constant directly, as BYDialog
 * does with SERVER_LIST in HttpManager.httpNet; moving to another host means editing every entry.
 */
public interface HomeUrl {

    //附近小区
    String NEAR_VILLAGE = "https://api.neighborhood.example/browse/main/nearVillage";

    //首页V2
    String HOME_V2_URL = "https://api.neighborhood.example/browse/main/villageInfo";

    //登录接口
    String LOGIN = "https://api.neighborhood.example/sys/login";

    //注销接口
    String LOGIN_OUT = "https://api.neighborhood.example/sys/login/logout";

    //注册发送短信验证码接口
    String REGIST = "https://api.neighborhood.example/sys/regist/sendSms";

    //注册保存用户信息接口
    String SAVE_REGIST_INFOR = "https://api.neighborhood.example/sys/regist/saveRegistInfo";

    //忘记密码发送短信验证码接口
    String FORGET_SEND_SMS = "https://api.neighborhood.example/sys/forget/sendSms";

    //忘记密码保存密码接口
    String FORGET_SAVE_PASSWORD = "https://api.neighborhood.example/sys/forget/savepwd";

    //修改密码发送短信验证码接口
    String MODIFYPWD_SEND_SMS = "https://api.neighborhood.example/sys/modifypwd/sendSms";

    //修改密码保存密码接口
    String SAVEPWD = "https://api.neighborhood.example/sys/modifypwd/savepwd";

    //必应列表
    String SERVER_LIST = "https://api.neighborhood.example/service/server/list";

    //选择必应，点击咨询
    String SERVER_NEW_APPLY = "https://api.neighborhood.example/service/apply/newApply";

    //更新必应申请
    String SERVER_UPDATE_APPLY = "https://api.neighborhood.example/service/apply/updateApply";

    //更新用户的小区信息
    String UPDATEUSERVILLAGE = "https://api.neighborhood.example/service/apply/updateUserVillage";

}
