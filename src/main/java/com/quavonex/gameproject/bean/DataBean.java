/*
 * Plain mutable holder with a getter and setter for each field and no logic beyond assignment; its
 * toString reports only dataList, itemList and correctStr, so the other fields never appear in
 * that output.
 */
package com.quavonex.gameproject.bean;

import java.util.List;

public class DataBean {
    /**
     * Object fields start as null, selectState starts false, and the numeric fields start at 0
     * until a setter runs.
     */
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }

    private String tips;

    public void setTips(String tips) {
        this.tips = tips;
    }
    public String getTips() {
        return tips;
    }

    private long createTime;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getCreateTime() {
        return createTime;
    }

    private int coverId;

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }
    public int getCoverId() {
        return coverId;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    private String subject;

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSubject() {
        return subject;
    }

    /**
     * The accessors keep the leading underscore (set_id / get_id), so any code that maps fields by
     * accessor name sees the property as _id.
     */
    private String _id;

    public void set_id(String _id) {
        this._id = _id;
    }
    public String get_id() {
        return _id;
    }

    private boolean selectState;

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
    public boolean isSelectState() {
        return selectState;
    }

    private List<String> dataList;

    /**
     * The caller's list reference is stored, not a copy, so later edits to that list show through
     * getDataList.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }
    public List<String> getDataList() {
        return dataList;
    }

    private List<String> itemList;

    /**
     * Stores the given reference as-is, the same way setDataList does.
     */
    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }
    public List<String> getItemList() {
        return itemList;
    }

    private String correctStr;

    public void setCorrectStr(String correctStr) {
        this.correctStr = correctStr;
    }
    public String getCorrectStr() {
        return correctStr;
    }

    private int posIndex;

    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }
    public int getPosIndex() {
        return posIndex;
    }

    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getPackageName() {
        return packageName;
    }

    /**
     * Output for a bean holding one item "a" in each list reads like DataBean{dataList=[a],
     * itemList=[a], correctStr='x'}; a null list prints as null.
     */
    @Override
    public String toString() {
        return "DataBean{" +
                "dataList=" + dataList +
                ", itemList=" + itemList +
                ", correctStr='" + correctStr + '\'' +
                '}';
    }
}
