/*
 * Draws a one-pixel light-gray grid around RecyclerView items. getItemOffsets reserves a one-pixel
 * gap on each item's right and bottom, and onDraw paints a line into both gaps of every attached
 * child.
 */
package com.vallavel.szca.android.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 首页宫格之间的分隔线
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {
    private static final int LINE = 1;
    private final Paint paint = new Paint();

    public HomeItemDecoration() {
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom get space, so the first column has no left line and the first
        // row no top line.
        outRect.set(0, 0, LINE, LINE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Extending to getBottom() + LINE fills the corner where this line meets the bottom
            // one.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + LINE, child.getBottom() + LINE, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + LINE, child.getBottom() + LINE, paint);
        }
    }
}
