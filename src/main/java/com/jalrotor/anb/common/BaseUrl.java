/*
 * Root server address that the Url and IMUrl endpoint constants prefix.
 */
package com.jalrotor.anb.common;

public interface BaseUrl {
    public static final String url = "http://api.housing.example";
}
