package com.jalrotor.anb.model;

/*检测版本*/
public class Version {


    /**
     * appName : 经纪人管家
     * appVersion : 1.0
     * versionDesc : 修复bug
     * downloadUrl : m.example
     * appId : 1
     */

    public String appName;
    /**
     * appVersion is a String. Compare it part by part, because as text "1.10" sorts before "1.9".
     */
    public String appVersion;
    public String versionDesc;
    public String downloadUrl;
    public Integer appId;
}
