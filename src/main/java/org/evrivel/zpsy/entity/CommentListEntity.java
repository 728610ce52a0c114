/*
 * Pairs a list of comments with a sum; sum is stored as received and not computed from
 * list_comment, so the two can differ.
 */
package org.evrivel.zpsy.entity;

import java.util.List;

public class CommentListEntity {

    private List<CommentEntity> list_comment;
    private int sum;

    public List<CommentEntity> getList_comment() {
        return list_comment;
    }

    public int getSum() {
        return sum;
    }

    public void setList_comment(List<CommentEntity> list_comment) {
        this.list_comment = list_comment;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

}
