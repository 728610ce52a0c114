/*
 * Flat row model. When title is set, the row is a batch heading. Otherwise the row carries one
 * field's contents, its operator, time and location, and a comma-separated image list that getImgs
 * splits.
 */
package org.evrivel.zpsy.entity;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One row of the flattened trace: a batch title, or one batch field with its images.
 */
public class GTNodeEntityNew {

    private boolean title;
    private String contents;
    private String file;
    private String location;
    private String operationTime;
    private String operator;

    public String getContents() {
        return contents;
    }

    /**
     * The image URLs of file, which holds them comma-separated. Never null.
     */
    public ArrayList<String> getImgs() {
        // A new list is built on each call, so changing it does not affect file.
        ArrayList<String> imgs = new ArrayList<>();
        // A null or empty file gives an empty list.
        if (!TextUtils.isEmpty(file)) {
            // Entries are trimmed and blank ones dropped: "a.jpg,,b.jpg ," gives [a.jpg, b.jpg].
            for (String img : file.split(",")) {
                if (!TextUtils.isEmpty(img.trim())) {
                    imgs.add(img.trim());
                }
            }
        }
        return imgs;
    }

    public String getLocation() {
        return location;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isTitle() {
        return title;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
