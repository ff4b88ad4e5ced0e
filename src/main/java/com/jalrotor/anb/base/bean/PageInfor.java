package com.jalrotor.anb.base.bean;

/*
* recordCount	int	记录总数	是
* pageSize	int	页的大小	是
* totalPage	int	总页数	是
* */
public class PageInfor {
    public Long recordCount ;
    public Integer pageSize ;
    public Integer totalPage;
    public Integer labelSize;

    @Override
    public String toString() {
        return "PageInfor{" +
                "recordCount=" + recordCount +
                ", pageSize=" + pageSize +
                ", totalPage=" + totalPage +
                '}';
    }
}
