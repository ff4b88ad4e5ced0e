package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*分享精英圈*/
public class ShareCircleRequests extends Requests {
   public Double latitude;	//	number	当前位置纬度  //否
   public Double longitude;	//	number	当前位置经度   //否
   /**
    * shareType 1 goes with images, and 0 needs only desc.
    */
   public Integer shareType;	//	int(0为文字，1为图片)  //是
    public String  desc;  //是
    public String  images;  //	否	string	发布图片或引用地址
    public Integer villageId; //　否　numerice
    public String deployId;   //	否	string	发布ID
}
