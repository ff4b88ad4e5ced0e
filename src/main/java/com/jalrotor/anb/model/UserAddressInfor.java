package com.jalrotor.anb.model;

import java.io.Serializable;

/*用户基本信息*/
public class UserAddressInfor implements Serializable {
    /**
     * Every field is a String or a boxed number, so the class serializes without extra handling.
     */
    public Integer provinceId;
    public String provinceNm;
    public Integer cityId;
    public String cityNm;
    public Integer districtId;
    public String districtNm;
    /**
     * The my* fields are the user's own district and plate, kept apart from districtId and cityId.
     */
    public Integer myDistrictId;//	int	用户所属行政区ID
    public String myDistrictNm;//	string	用户所属行政区名称
    public Integer myPlateId;//	int	用户所属板块ID
    public String myPlateNm;//	string	用户所属板块名称
    public String detailAddress;//	string	联系地址
    public String userName;//	string	用户名称
    public String fullName;//	string	姓名
    public String zipCode;//	string	邮编
    public String mobile;//	string	电话号码
    public String headImg;//	string	头像ID
    /**
     * sex uses the same codes as SaveUserInfor.sex.
     */
    public Integer sex;//	int	性别
    public Integer userStatus;//	int	用户状态
    public String userStatusNm;//	string	用户状态名称

}
