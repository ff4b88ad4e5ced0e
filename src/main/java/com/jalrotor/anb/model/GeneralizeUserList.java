/*
 * Holds one user entry: userId, fullName, mobile, plus ssTi, ssType and its label ssTypeNm.
 */
package com.jalrotor.anb.model;

public class  GeneralizeUserList{
    public Long ssTi;
    public String mobile;
    public Integer ssType;
    public String userId;
    public String fullName;
    public String ssTypeNm;
}
