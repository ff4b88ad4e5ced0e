/*
 * Request carrying a phone number, set through the constructor or setPhone; no getter is declared
 * here.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class CodeRequest extends Requests {
    private String phone;

    public CodeRequest() {
    }

    public CodeRequest(String phone) {
        this.phone = phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
