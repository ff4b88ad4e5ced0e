package com.jalrotor.anb.model;

import java.util.List;

public class ImageResult  {

    /**
     * state : 200
     * msg : 提交成功
     * data : [{"fileId":"a1394c4a0273cd6f608c5abe76974f1b.jpg","state":200,"title":"a0e30e7ebb92140ab849c19f21074072.jpg","size":39977,"url":"/imgs/a1394c4a0273cd6f608c5abe76974f1b.jpg"}]
     */

    public Integer state;
    /**
     * The outer state and msg cover the whole submission, and each entry in data has its own
     * state. The sample keys title, size and url have no field in ImageResponses.
     */
    public String msg;
    /**
     * fileId : a1394c4a0273cd6f608c5abe76974f1b.jpg
     * state : 200
     * title : a0e30e7ebb92140ab849c19f21074072.jpg
     * size : 39977
     * url : /imgs/a1394c4a0273cd6f608c5abe76974f1b.jpg
     */

    public List<ImageResponses> data;


}
