package com.jalrotor.anb.model;

/*分享信息返回信息*/
public class ShareInforResponses {


    /**
     * title : 软件开发
     * description : 我是一个中国人
     * image : 12523523.jpg
     * url : http://www.baidu.com
     */

    public String title;
    public String description;
    public String image;
    /**
     * url is a full link, while image holds only a file name.
     */
    public String url;

}
