package org.evrivel.zpsy.entity;

/**
 * A message row: thumbnail, title and time.
 */
public class MessageEntity {

    private String imagethum;
    private String title;
    private String time;

    public String getImagethum() {
        return imagethum;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
