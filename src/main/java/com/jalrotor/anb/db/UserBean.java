/*
 * Holds the signed-in user's profile as one greenDAO entity. Its persisted fields map one-to-one
 * to the USER_BEAN columns that UserBeanDao writes and reads, while the two @Transient fields live
 * only in memory. Boxed fields may be null and are stored as NULL. The three primitive fields
 * always have a value, which is 0 when unset.
 */
package com.jalrotor.anb.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * 自己的用户信息：登录和 getUserInfo 返回的数据（字段名即 JSON 的 key），也存在本地数据库（主键固定为 1）
 */
@Entity
public class UserBean {
    /**
     * The key column is _id. It stays null until the bean is inserted, and then the DAO writes the
     * new row id back into it.
     */
    @Id
    private Long id;
    private Integer userId;//用户id
    private String userName;//用户名
    private String brokerName;//经纪人姓名
    private String headImg;//头像
    private String mainImage;//主页背景图
    private String mobile;//手机号
    private Integer sex;//性别 1男 2女
    /**
     * This field is primitive, so it can't be null and maps to a NOT NULL column; a bean that
     * never sets it holds 0.
     */
    private int auditStatus;//认证状态 0资料未完善 1未认证 2审核中 3已认证 7重新认证
    private Integer userStatus;//用户类型 1普通用户 2经纪人 3业主
    private String companyNm;//公司
    private String positionNm;//职位
    private Integer practiseYears;//从业年限
    /**
     * Like auditStatus, this is primitive: a missing value becomes 0 rather than null, both in
     * memory and in the table.
     */
    private long endDt;//认证到期时间
    private String userSign;//腾讯IM签名
    private String accessToken;//accessToken
    private long userSignTime;//保存时间
    /**
     * This class never converts between this string and villageIdList.
     */
    private String villageIds;//villageIdList.toString()，如 "[3, 7]"
    /*所在城市id（推送标签），只在登录后使用，不存库*/
    @Transient
    public Integer workCityId;
    /*认领的小区id，不存库，存成 villageIds*/
    @Transient
    private List<Integer> villageIdList;

    /**
     * Leaves every object field null and the three primitive fields at 0.
     */
    public UserBean() {
    }

    /**
     * The parameter order equals the DAO's column order, and readEntity relies on it when it
     * passes cursor columns 0 to 17 by position. The transient fields are not set.
     */
    public UserBean(Long id, Integer userId, String userName, String brokerName, String headImg, String mainImage, String mobile, Integer sex, int auditStatus, Integer userStatus, String companyNm, String positionNm, Integer practiseYears, long endDt, String userSign, String accessToken, long userSignTime, String villageIds) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.brokerName = brokerName;
        this.headImg = headImg;
        this.mainImage = mainImage;
        this.mobile = mobile;
        this.sex = sex;
        this.auditStatus = auditStatus;
        this.userStatus = userStatus;
        this.companyNm = companyNm;
        this.positionNm = positionNm;
        this.practiseYears = practiseYears;
        this.endDt = endDt;
        this.userSign = userSign;
        this.accessToken = accessToken;
        this.userSignTime = userSignTime;
        this.villageIds = villageIds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public String getCompanyNm() {
        return companyNm;
    }

    public void setCompanyNm(String companyNm) {
        this.companyNm = companyNm;
    }

    public String getPositionNm() {
        return positionNm;
    }

    public void setPositionNm(String positionNm) {
        this.positionNm = positionNm;
    }

    public Integer getPractiseYears() {
        return practiseYears;
    }

    public void setPractiseYears(Integer practiseYears) {
        this.practiseYears = practiseYears;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getUserSignTime() {
        return userSignTime;
    }

    public void setUserSignTime(long userSignTime) {
        this.userSignTime = userSignTime;
    }

    public String getVillageIds() {
        return villageIds;
    }

    public void setVillageIds(String villageIds) {
        this.villageIds = villageIds;
    }

    /**
     * Returns the stored reference as it is, and this class has no setter for it. It is null for
     * any bean built by either constructor or read from the database.
     */
    public List<Integer> getVillageIdList() {
        return villageIdList;
    }
}
