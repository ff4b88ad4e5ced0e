/*
 * Common parameters carried by request bodies. The constructor resolves deviceId from shared
 * preferences, generating and saving one when none is stored, then copies accessToken and userId
 * from the locally stored own user and reads the saved device token. sendTime and sign are not set
 * by the constructor and stay 0 and null until their setters run.
 */
package com.jalrotor.anb.base.bean;

import android.text.TextUtils;

import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

public class Requests {

    /*公共部分参数*/
    public String deviceId;
    public long sendTime;//时间戳
    public String sign;
    /**
     * Defaults to 2 for every instance; no setter is provided for it.
     */
    public Integer appId = 2;//应用类型
    public String accessToken;//accessToken
    public Integer userId ;//用户id

    private String deviceToken;//设备令牌

    public Requests() {
        getInfo();
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        // With no stored user, accessToken and userId stay null.
        if(userBean != null){
            accessToken = userBean.getAccessToken();
            userId =userBean.getUserId();
        }
        deviceToken = SharePreferencesUtil.getString(Configs.DEVICE_TOKEN,null);
    }

    private void getInfo() {
        deviceId =  SharePreferencesUtil.getString(Configs.DEVICE_ID,null);
        // The generated id is saved, so later instances reuse it instead of generating again.
        if(TextUtils.isEmpty(deviceId)){
            deviceId  =  AnbUtils.getDeviceId();
            SharePreferencesUtil.saveString(Configs.DEVICE_ID,deviceId);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Requests{" +
                "deviceId='" + deviceId + '\'' +
                ", sendTime=" + sendTime +
                ", sign='" + sign + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", userId=" + userId +
                '}';
    }
}
