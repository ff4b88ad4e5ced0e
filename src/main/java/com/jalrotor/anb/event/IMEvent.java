/*
 * Carries an id, a name, an integer model and a Message as public fields; the static constants
 * give the codes 1 to 5 to compare against model.
 */
package com.jalrotor.anb.event;

import com.jalrotor.anb.IM.model.Message;

public class IMEvent {
    public int id;
    public String name;
    public int model;
    public Message message;

    public static final int DEL = 1;
    public static final int REMARK = 2;
    public static final int CLEAR_HISTORY = 3;
    public static final int ADD_NEW_FRIEND = 4;
    public static final int DEL_OME_MESSAGE = 5;
}
