/*
 * Serializable broker profile carrying IDs, work location, company, audit status, introduction and
 * image references.
 */
package com.jalrotor.anb.model;

import java.io.Serializable;
import java.util.List;

public class BrokerInfor implements Serializable{
    public Integer userId;
    public Integer companyId;
    public Integer position;
    public Integer auditStatus;
    public Integer practiseYears;
    public Integer sex;
    public Long practiseDt;
    public String workCityNm;
    public String workDistrictNm;
    public String workPlateNm;
    public String workAddress;
    public String brokerName;
    public String borkerTel;
    public String introduction;
    public String headImg;
    public String positionNm;
    public String companyNm;
    public String auditStatusNm;
    /**
     * A list of circle image strings, left out of toString.
     */
    public List<String> cricleImages;
    @Override
    public String toString() {
        // Leaves out sex, practiseDt, the four work location fields and cricleImages, so log lines
        // show only identity, tenure, company, position and audit status.
        return "BrokerInfor{" +
                "userId=" + userId +
                ", companyId=" + companyId +
                ", position=" + position +
                ", auditStatus=" + auditStatus +
                ", practiseYears=" + practiseYears +
                ", brokerName='" + brokerName + '\'' +
                ", borkerTel='" + borkerTel + '\'' +
                ", introduction='" + introduction + '\'' +
                ", headImg='" + headImg + '\'' +
                ", positionNm='" + positionNm + '\'' +
                ", companyNm='" + companyNm + '\'' +
                ", auditStatusNm='" + auditStatusNm + '\'' +
                '}';
    }
}
