package com.vallavel.szca.android.ui.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.vallavel.ivhffh.szca.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.vallavel.szca.android.TestHelper.app;
import static com.vallavel.szca.android.TestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageFlipperTest {
    private final int[] taps = {0};
    private final ImageFlipper.ClickListener listener = new ImageFlipper.ClickListener() {
        @Override
        public void onClick() {
            taps[0]++;
        }
    };

    private static boolean swipe(ImageFlipper flipper, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        return flipper.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0), toX - fromX, 0);
    }

    private static void assertShown(ImageFlipper flipper, int index) {
        assertEquals(index, flipper.getDisplayedChild());
        RollingBall dots = (RollingBall) flipper.findViewById(R.id.banner_roller);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == index, dots.getChildAt(i).isSelected());
        }
    }

    @Test
    public void swipesWrapDotsFollowTapsReachTheListenerAndItAdvancesByItself() throws Exception {
        final ImageFlipper flipper = new ImageFlipper(app());
        flipper.init(new int[]{R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3}, R.drawable.icon);
        flipper.setListener(listener);
        assertShown(flipper, 0);
        assertTrue(swipe(flipper, 10, 200));
        assertShown(flipper, 2);
        swipe(flipper, 200, 10);
        assertShown(flipper, 0);
        swipe(flipper, 200, 10);
        assertShown(flipper, 1);
        assertEquals(false, swipe(flipper, 100, 80));
        assertShown(flipper, 1);

        long now = SystemClock.uptimeMillis();
        flipper.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        flipper.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(1, taps[0]);

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flipper.getDisplayedChild() == 2;
            }
        });
        assertShown(flipper, 2);
    }

    @Test
    public void noImagesShowsTheDefaultOne() {
        ImageFlipper flipper = new ImageFlipper(app());
        flipper.init(new int[0], R.drawable.icon);
        RollingBall dots = (RollingBall) flipper.findViewById(R.id.banner_roller);
        assertEquals(1, dots.getChildCount());
        swipe(flipper, 200, 10);
        assertShown(flipper, 0);
    }
}
