/*
 * Request body adding service, village and message text to the sender and receiver ids of
 * ByRequest.
 */
package com.jalrotor.anb.main.Bean;

public class ByApplyRequest extends ByRequest {

    public Integer serviceId;
    public Integer villageId;
    public String msgText;
}
