package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*修改基本信息参数*/
public class SaveUserInfor extends Requests {

    public String fullName;	//	string	姓名
    public String mobile;	//	string	电话号码
    public String userName;	//	string	用户名称
    /**
     * sex is an Integer that uses 1 and 2, and it may be null.
     */
    public Integer sex;	//	int	性别（1男 2女）
    public Integer provinceId;	//	int	省ID
    public Integer cityId;	//	int	市ID
    public Integer districtId;	//	int	地区ID
    /**
     * myPlateId and myDistrictId match UserAddressInfor.myPlateId and myDistrictId, and are
     * separate from districtId.
     */
    public Integer myPlateId;
    public Integer myDistrictId;
    public String detailAddress;	//	string	详细地址
    public String zipCode;	//	string	邮编
    public String headImg;	//	string	头像





    /**
     * Every field starts null.
     */
    public SaveUserInfor(){

    }
}
