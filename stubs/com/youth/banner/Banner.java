/*
 * Stand-in for the Banner library (no registry here serves it): a small working replacement with
 * only the members the app calls. It shows one image at a time through the ImageLoader, moves on
 * a timer while auto-play is on (wrapping at the end) and reports a tap with the shown position.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY_TIME = 2000;
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int position;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (!images.isEmpty()) {
                show((position + 1) % images.size());
                handler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        if (!images.isEmpty()) {
            show(0);
        }
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, DELAY_TIME);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    private void show(int index) {
        position = index;
        imageLoader.displayImage(getContext(), images.get(index), imageView);
    }
}
