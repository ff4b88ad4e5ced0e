/*
 * Wraps an integer model code; SERVER_BY is static but not final, so it can be reassigned.
 */
package com.jalrotor.anb.event;

public class ServerEvent {
    public int model;
    public static int SERVER_BY=1;
    public ServerEvent(int model) {
        this.model=model;
    }
}
