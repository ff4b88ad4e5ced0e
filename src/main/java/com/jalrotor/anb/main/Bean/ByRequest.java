/*
 * Request base that adds receiving and sending user ids to Requests.
 */
package com.jalrotor.anb.main.Bean;

import com.jalrotor.anb.base.bean.Requests;

public class ByRequest extends Requests {

    public Integer recvUserId;
    public Integer sendUserId;


}
