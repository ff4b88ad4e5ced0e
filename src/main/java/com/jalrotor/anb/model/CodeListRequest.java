/*
 * Code list request; codeKey is a String here, while the response holds it as an Integer.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class CodeListRequest extends Requests {
    public String codeKey;
}
