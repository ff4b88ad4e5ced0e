/*
 * Request carrying a name, phone and message on top of the Requests base fields.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class GusetBookRequest extends Requests {

    public GusetBookRequest(){}

    /**
     * Sets all three fields at once; the no-argument constructor leaves them null.
     */
    public GusetBookRequest(String fullName,String tel,String message) {
        this.fullName = fullName;
        this.tel = tel;
        this.message = message;
    }
    public String fullName;
    public String tel;
    public String message;
}
