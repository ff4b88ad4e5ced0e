/*
 * Company option with an ID, a name and a selection flag that starts false.
 */
package com.jalrotor.anb.model;

public class CompanyListResponses {
    public Integer companyId;
    public String companyNm;
    public boolean isSelect = false;
}
