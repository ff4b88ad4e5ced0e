/*
 * Serializable service entry holding an id, a title, message text and an image id.
 */
package com.jalrotor.anb.main.Bean;

import java.io.Serializable;

public class BYServer implements Serializable{
    public Integer serverId;
    public String serverTitle;
    public String msgText;
    public String imageId;
}
