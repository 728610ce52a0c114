/*
 * Banner image loader that hands each item's path to Glide as given, whatever its type, bound to
 * the context the banner supplies.
 */
package org.evrivel.zpsy.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads each banner image (its URL) with Glide.
 */
public class GlideImageLoaderForBanner extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
