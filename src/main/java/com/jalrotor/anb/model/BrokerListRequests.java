/*
 * Broker list query that combines paging with filters for city, district, plate, company, audit
 * status, a years-of-practice range, village and name. Fields are private, and only setters are
 * declared here. The values can be filled through the full constructor or through the empty
 * constructor plus setters.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/**
 * 描述：经纪人列表请求
 */
public class BrokerListRequests extends Requests {
    //页码
    private Integer currentPage;
    //城市ID
    private Integer workCityId;
    //区域ID
    private Integer workDistrictId;
    //板块ID
    private Integer workPlateId;
    //公司ID
    private Integer companyId;
    //认证状态
    private Integer auditStatus;
    //从业年限下限
    private Integer startPractiseYears;
    //从业年限上限
    private Integer endPractiseYears;
    //楼盘ID
    private Integer villageId;
    //按名称查询
    private String likeName;

    /**
     * Each int argument is boxed into its Integer field, so this constructor never leaves a filter
     * null; to leave a filter unset, use the empty constructor and set only the wanted fields.
     */
    public BrokerListRequests(int currentPage, int workCityId, int workDistrictId, int workPlateId, int companyId, int auditStatus, int startPractiseYears, int endPractiseYears, int villageId, String likeName) {
        this.currentPage = currentPage;
        this.workCityId = workCityId;
        this.workDistrictId = workDistrictId;
        this.workPlateId = workPlateId;
        this.companyId = companyId;
        this.auditStatus = auditStatus;
        this.startPractiseYears = startPractiseYears;
        this.endPractiseYears = endPractiseYears;
        this.villageId = villageId;
        this.likeName = likeName;
    }

    /**
     * Leaves every field null, so only filters set afterwards carry values.
     */
    public BrokerListRequests() {
    }

    /**
     * The setters take Integer, so passing null clears a filter that the full constructor had
     * filled.
     */
    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setWorkCityId(Integer workCityId) {
        this.workCityId = workCityId;
    }

    public void setWorkDistrictId(Integer workDistrictId) {
        this.workDistrictId = workDistrictId;
    }

    public void setWorkPlateId(Integer workPlateId) {
        this.workPlateId = workPlateId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * The caller keeps the start at or below the end; these two setters do not compare the values.
     */
    public void setStartPractiseYears(Integer startPractiseYears) {
        this.startPractiseYears = startPractiseYears;
    }

    public void setEndPractiseYears(Integer endPractiseYears) {
        this.endPractiseYears = endPractiseYears;
    }

    public void setVillageId(Integer villageId) {
        this.villageId = villageId;
    }

    public void setLikeName(String likeName) {
        this.likeName = likeName;
    }

    @Override
    public String toString() {
        // Lists every field, with unset ones shown as null, for example currentPage=1,
        // workCityId=null, likeName=null.
        return "BrokerListRequests{" +
                "currentPage=" + currentPage +
                ", workCityId=" + workCityId +
                ", workDistrictId=" + workDistrictId +
                ", workPlateId=" + workPlateId +
                ", companyId=" + companyId +
                ", auditStatus=" + auditStatus +
                ", startPractiseYears=" + startPractiseYears +
                ", endPractiseYears=" + endPractiseYears +
                ", villageId=" + villageId +
                ", likeName=" + likeName +
                '}';
    }
}
