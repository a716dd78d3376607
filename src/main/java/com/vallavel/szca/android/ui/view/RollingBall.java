/*
 * A horizontal row of white round dots. initRollingBallCount builds the dots, and
 * updateImageViewPosition marks one dot selected at full opacity while dimming the rest to 0.4
 * alpha.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图下的圆点指示器，当前图片的圆点为选中状态
 */
public class RollingBall extends LinearLayout {
    private static final int DOT_SIZE = 12;

    public RollingBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Old dots are removed first, so calling this again replaces them. It ends with dot 0
     * highlighted, and a count of 0 leaves the row empty.
     */
    public void initRollingBallCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackgroundDrawable(dot);
            LayoutParams params = new LayoutParams(DOT_SIZE, DOT_SIZE);
            // Half a dot of margin on each side puts 6 + 6 = 12 pixels, one full DOT_SIZE, between
            // neighbours.
            params.setMargins(DOT_SIZE / 2, 0, DOT_SIZE / 2, 0);
            addView(view, params);
        }
        updateImageViewPosition(0);
    }

    /**
     * A position outside 0 to count-1 dims every dot and selects none.
     */
    public void updateImageViewPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
