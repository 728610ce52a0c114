/*
 * Write-only holder of a feedback submission: each of the four fields has a setter and none has a
 * getter, and a field never set stays null.
 */
package org.evrivel.zpsy.entity.request;

/**
 * Body of addFeedback. image holds the uploaded file names, comma-separated.
 */
public class FeedbackReq {

    private String type;
    private String question;
    private String mobile;
    private String image;

    public void setImage(String image) {
        this.image = image;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(String type) {
        this.type = type;
    }
}
