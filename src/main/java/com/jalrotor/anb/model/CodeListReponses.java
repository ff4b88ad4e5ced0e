/*
 * Code key and value option with a remark, a sort order and a selection flag that starts false.
 */
package com.jalrotor.anb.model;

public class CodeListReponses {
    public Integer codeKey;
    public String codeValue;
    public String remark;
    public Integer sortId;
    //是否选择
    public boolean isSelect = false;

    public CodeListReponses() {
    }
    /**
     * Builds an option from key and value only; remark and sortId stay null.
     */
    public CodeListReponses(Integer codeKey, String codeValue) {
        this.codeKey = codeKey;
        this.codeValue = codeValue;
    }
}
