/*
 * Generic envelope for paged list responses: errcode and errmsg carry the outcome, and data wraps
 * one page with its start index, more flag, total and item list. isSuccess, hasList and hasMore
 * turn those raw fields into yes-or-no checks, and the setters exist so the object can be filled
 * field by field.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseListEntity<T> {

    /**
     * 数据源bean
     */
    private DataWrapperEntity<T> data;

    /**
     * 返回码
     */
    @SerializedName("errcode")
    private int errorCode;

    /**
     * 返回信息
     */
    @SerializedName("errmsg")
    private String errorMessage;


    public BaseListEntity() {
    }

    public DataWrapperEntity<T> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Only code 0 counts as success; errorCode is a primitive, so a response with no errcode key
     * also leaves it at 0.
     */
    public boolean isSuccess(){
        return errorCode == 0 ;
    }

    public void setData(DataWrapperEntity<T> data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Holds one page of items plus the paging numbers that came with it.
     */
    public static class DataWrapperEntity<T>{

        // 起始index
        private int start;
        // 判断是否能加载更多
        private int more;
        private int total;
        private ArrayList<T> list;

        public ArrayList<T> getList() {
            return list;
        }

        public int getMore() {
            return more;
        }

        public int getStart() {
            return start;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Returns false for both a null and an empty list, so one check covers a missing list key.
         */
        public boolean hasList(){
            return list != null && list.size() > 0 ;
        }

        public boolean hasMore() {
            // Only exactly 1 means more pages; 0, 2 or an absent value (left at 0) all give false.
            return 1 == more;
        }

        public void setList(ArrayList<T> list) {
            this.list = list;
        }

        public void setMore(int more) {
            this.more = more;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            // The list is printed through ArrayList's toString, which calls each item's own
            // toString.
            return "DataWrapperEntity{" +
                    "start=" + start +
                    ", more=" + more +
                    ", total=" + total +
                    ", list=" + list +
                    '}';
        }
    }
}
