/*
 * Stand-in for the Banner library's image loader (no registry here serves it): the app draws each
 * image into the banner's ImageView through it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
