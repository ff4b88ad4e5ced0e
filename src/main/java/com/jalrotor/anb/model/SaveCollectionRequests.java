package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*收藏信息实体*/
public class SaveCollectionRequests extends Requests {


    public Integer collectType;	//	是	int	1为楼盘，2为委托房源，3为通过房源，4为历史成交

    /**
     * Which of deployId, villageId or uchId applies depends on collectType. The others can stay
     * null.
     */
    public String deployId;	//	否	string	collectType==2通过房源时有值

    public Integer villageId;	//	否	numeric	楼盘ID

    public Integer uchId	;//否	numeric	营销ID
}
