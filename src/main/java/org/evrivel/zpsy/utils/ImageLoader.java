/*
 * Static helpers that route every load through Glide, bound to a context or a fragment. The circle
 * and rounded variants decode the image as a bitmap, crop it to the view, and wrap it in a
 * RoundedBitmapDrawable before display. A radius of -1 makes the image a circle, and any value of
 * 0 or more becomes a corner radius in pixels.
 */
package org.evrivel.zpsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads images from URLs with Glide; the placeholder also stands in when a load fails.
 */
public class ImageLoader {

    /**
     * No placeholder: the view shows nothing until the image arrives or if loading fails.
     */
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView, int placeholder) {
        // -1 asks loadRounded for a full circle.
        loadRounded(Glide.with(context).load(url).asBitmap(), imageView, placeholder, -1);
    }

    public static void loadCircle(Fragment fragment, String url, ImageView imageView, int placeholder) {
        // Bound to the fragment, so Glide ties the request to that fragment's lifecycle rather
        // than a context's.
        loadRounded(Glide.with(fragment).load(url).asBitmap(), imageView, placeholder, -1);
    }

    /**
     * Rounded corners of radius dp instead of a circle.
     */
    public static void loadCircle(Context context, String url, ImageView imageView, int placeholder, int radius) {
        // The dp radius is turned into pixels before it reaches loadRounded, so 0 gives square
        // corners rather than a circle.
        loadRounded(Glide.with(context).load(url).asBitmap(), imageView, placeholder, Utils.dip2px(context, radius));
    }

    /**
     * A negative radius makes the image a circle.
     */
    private static void loadRounded(BitmapTypeRequest<String> request, ImageView imageView, int placeholder, final int radius) {
        // centerCrop fills the view before rounding, so the circle or corners follow the view's
        // shape; the bitmap decode is needed because RoundedBitmapDrawable wraps a Bitmap.
        request.placeholder(placeholder).error(placeholder).centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The drawable is built for each delivered bitmap, including a failed load's
                // placeholder if Glide delivers one as a bitmap here.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                if (radius < 0) {
                    drawable.setCircular(true);
                } else {
                    drawable.setCornerRadius(radius);
                }
                view.setImageDrawable(drawable);
            }
        });
    }
}
