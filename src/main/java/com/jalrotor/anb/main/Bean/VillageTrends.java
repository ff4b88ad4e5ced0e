/*
 * Village trend item: a user's avatar, status and name plus a list of circle image strings.
 */
package com.jalrotor.anb.main.Bean;

import java.util.List;

public class VillageTrends {

    public String headImg;
    public String userStatusNm;
    public String fullName;
    public List<String> cricleImages;

}
