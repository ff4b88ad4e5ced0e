/*
 * One search suggestion: a village id, its name and its house count.
 */
package com.jalrotor.anb.model.selectlist;

/**
 * 功能描述：搜索提示List
 */
public class SearchHint {
    public Integer villageId;
    public String villageNm;
    public Integer houses;
}
