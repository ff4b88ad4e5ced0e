package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/**
 * likeName is a String here, as in BrokerListRequests.
 */
public class CompanyListRequests extends Requests {
    public String likeName;
}
