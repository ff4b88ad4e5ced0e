package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*获取分享信息*/
public class ShareInfoRequests extends Requests {
	public Integer villageId;//	否	numeric	楼盘ID
	public String deployId;//	否	string	发布ID（和楼盘ID一样必选一个必输项）
	/**
	 * propertyTypeId is marked required, but nothing in this class enforces it.
	 */
	public Integer propertyTypeId;//	是	numeric	物业类型
	public Integer brokerUserId;//	否	numeric	经纪人ID

}
