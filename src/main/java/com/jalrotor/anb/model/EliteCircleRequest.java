/*
 * Page request for circle posts, made with a browserUserId.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class EliteCircleRequest extends Requests {
    public Integer browserUserId;
    public Integer currentPage;
}
