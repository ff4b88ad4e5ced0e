/*
 * Records a chosen image by URL together with two indexes, the item and the image within that
 * item. All three are set by the constructor, and toString prints them for logging.
 */
package com.jalrotor.anb.model;

public class HomePageImgSelect {
    public String url;
    public int itemIndex;
    public int itemImgIndex;
    public HomePageImgSelect(String url, int itemIndex, int itemImgIndex) {
        this.url = url;
        this.itemIndex = itemIndex;
        this.itemImgIndex = itemImgIndex;
    }


    @Override
    public String toString() {
        return "HomePageImgSelect{" +
                "url='" + url + '\'' +
                ", itemIndex=" + itemIndex +
                ", itemImgIndex=" + itemImgIndex +
                '}';
    }
}
