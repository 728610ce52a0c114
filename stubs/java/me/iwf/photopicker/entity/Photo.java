// Stand-in for the photo picker library (me.iwf.photopicker), written for this project: a photo given to
// the picker as already selected.
package me.iwf.photopicker.entity;

public class Photo {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
