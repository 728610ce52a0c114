// Stand-in for the photo picker library (me.iwf.photopicker), written for this project: puts the
// picker's options into the Intent that starts PhotoPickerActivity.
package me.iwf.photopicker.util;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.entity.Photo;

public class PickerIntents {

    public static void setPhotoCount(Intent intent, int maxCount) {
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, maxCount);
    }

    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public static void setShowGif(Intent intent, boolean showGif) {
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_GIF, showGif);
    }

    /** the photos already picked, as Photo objects or as paths */
    public static void setSelected(Intent intent, List<?> selected) {
        ArrayList<String> paths = new ArrayList<>();
        for (Object item : selected) {
            paths.add(item instanceof Photo ? ((Photo) item).getPath() : String.valueOf(item));
        }
        intent.putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, paths);
    }
}
