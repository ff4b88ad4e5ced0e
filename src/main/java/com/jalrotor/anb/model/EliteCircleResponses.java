/*
 * A page of elite-circle results: paging data in page, the entries in list, and a NewMsg block
 * with a record count and an ordering string. All fields are public and filled from outside, and
 * toString prints the three for logging.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

/*精英圈数据返回响应*/
public class EliteCircleResponses {


    /**
     * page : {"pageSize":5,"currentPage":1,"recordCount":1,"cacheUrl":"list-share-files","currentIndex":0}
     */

    public PageInfor page;
    @Override
    public String toString() {
        return "EliteCircleResponses{" +
                "page=" + page +
                ", list=" + list +
                ", newMsg=" + newMsg +
                '}';
    }

    /**
     * title : 集团如何给自己减负呢？
     * createDt : 2015-09-09 17:51:04
     * description : 描述
     * userId : 1
     */

    public List<EliteCircleInfor> list;
    /**
     * recordCount : 1
     * orderBy : a.create_dt desc
     */

    public NewMsg newMsg;

    /**
     * Being a non-static inner class, each NewMsg is tied to an enclosing EliteCircleResponses
     * instance.
     */
    public class NewMsg {
     public Long  recordCount;
     public String orderBy;

        @Override
        public String toString() {
            return "NewMsg{" +
                    "recordCount=" + recordCount +
                    ", orderBy='" + orderBy + '\'' +
                    '}';
        }
    }
}
