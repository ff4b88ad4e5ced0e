/*
 * Holds the reply for one uploaded file: the stored file id, a status code, a message and the file
 * size.
 */
package com.jalrotor.anb.model;

public class ImageResponses {


    /**
     * fileId : 4d279e4bf42aa109b087ac3dfd0fa1c8.jpg
     * state : 200
     * msg : 上传成功
     * fileSize : 38720
     */

    public String fileId;
    public Integer state;
    public String msg;
    public Long fileSize;

    /**
     * Strings are wrapped in quotes and numbers are not, so a null msg prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "ImageResponses{" +
                "fileId='" + fileId + '\'' +
                ", state=" + state +
                ", msg='" + msg + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
