/*
 * Holds the four string values of one comment submission. CommentFragment fills it from the
 * trimmed input text and its fragment arguments, then passes it to postComment.
 */
package org.evrivel.zpsy.entity.request;

public class CommentReq {

    /**
     * No setter checks its argument, so any value that is never set stays null.
     */
    String content;
    private String countryType;
    String resourcesId;
    String type;

    public String getContent() {
        return this.content;
    }

    public String getCountryType() {
        return this.countryType;
    }

    public String getResourcesId() {
        return this.resourcesId;
    }

    public String getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public void setResourcesId(String resourcesId) {
        this.resourcesId = resourcesId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
