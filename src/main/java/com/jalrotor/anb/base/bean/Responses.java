/*
 * Generic response envelope holding a message, an integer state and a data payload of type T.
 */
package com.jalrotor.anb.base.bean;

public class Responses<T> {
    public String msg; //	消息	是
    public int state;
    public T data; //	业务实游体JSON串	否

    @Override
    public String toString() {
        return "Responses{" +
                "msg='" + msg + '\'' +
                ", state=" + state +
                ", data=" + data +
                '}';
    }
}
