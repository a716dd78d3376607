/*
 * Banner view that shows image resources in a ViewFlipper with a row of RollingBall dots. It moves
 * forward one image every interval milliseconds and lets the user fling left or right, wrapping at
 * both ends. init must run once after construction: it builds the gesture detector and handler,
 * inflates the layout, loads the images and starts a background thread. That thread only works out
 * the next index and posts it to FlipHandler, which changes the image on the handler's thread.
 * Every change goes through setDisplayedChild, so the flipper and the dots stay on the same index.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.AppConstants;
import com.vallavel.szca.android.utils.Logger;

import java.lang.ref.WeakReference;

public class ImageFlipper extends RelativeLayout implements GestureDetector.OnGestureListener {
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private Context context;
	/**
	 * Milliseconds the auto-scroll thread sleeps between advances.
	 */
	private int interval = 5000;
	/**
	 * Number of images loaded, at least 1, used for wrap-around in both fling and auto-scroll.
	 */
	private int childCount;

	public ImageFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ImageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ImageFlipper(Context context) {
		super(context);
		this.context = context;
	}

	private RollingBall roller;
	/**
	 * Held weakly so this view does not keep the listener alive.
	 */
	private WeakReference<ClickListener> listenerRef;
	private final Object lock = new Object();
	private FlipHandler handler;

	public void setListener(ClickListener listener) {
		synchronized (lock) {
			listenerRef = new WeakReference<ClickListener>(listener);
		}

	}

	public void init(int[] resources, int defaultres) {

		gestureDetector = new GestureDetector(this);
		// The no-argument Handler binds to the calling thread's looper, so calling init on the
		// main thread makes handleMessage run there.
		handler = new FlipHandler();
		View view = LayoutInflater.from(context).inflate(R.layout.flipper, null);
		flipper = (ViewFlipper) view.findViewById(R.id.show_ad);
		roller = (RollingBall) view.findViewById(R.id.banner_roller);
		// If loading throws, the error is logged and the auto-scroll thread is not started, but
		// the view is still added below.
		try {
			loadImages(resources, defaultres);
			new Thread(new AutoScrollTask()).start();
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		this.addView(view);
	}

	private void loadImages(int[] resources, int defaultres) {
		int length = resources.length;
		// An empty array yields one default image and one dot. That image gets no fixed size,
		// while the others are sized screen width by banner height.
		if (length == 0) {
			childCount = 1;
			roller.initRollingBallCount(1);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(defaultres);
			flipper.addView(imageView);
		} else {
			childCount = length;
			roller.initRollingBallCount(length);
			for (int i = 0; i < length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppConstants.sScreenWidth, AppConstants.sBannerHeight));
				imageView.setImageResource(resources[i]);
				flipper.addView(imageView);
			}
		}
	}

	/**
	 * Single entry point for changing the image, so the flipper and the indicator always move
	 * together; the index is not range-checked.
	 */
	public void setDisplayedChild(int index) {
		flipper.setDisplayedChild(index);
		roller.updateImageViewPosition(index);
	}

	public int getDisplayedChild() {
		return flipper.getDisplayedChild();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Returning true claims the gesture, so the detector keeps receiving the events it needs
		// to report flings and taps.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int current = flipper.getDisplayedChild();
		// A leftward swipe over 60 px moves forward. With 3 images, index 2 wraps to 0, and a
		// rightward swipe at 0 wraps to 2.
		if (e1.getX() - e2.getX() > 60) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
			if (current >= (childCount - 1)) {
				setDisplayedChild(0);
			} else {
				setDisplayedChild(current + 1);
			}
			return true;
		} else if (e2.getX() - e1.getX() > 60) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
			if (current <= 0) {
				setDisplayedChild(childCount - 1);
			} else {
				setDisplayedChild(current - 1);
			}
			return true;
		}
		// Vertical or shorter swipes are not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap reaches the listener only after setListener has been called.
		if (listenerRef != null)
			listenerRef.get().onClick();
		return true;
	}

	class FlipHandler extends Handler {
		public FlipHandler(Looper looper) {
			super(looper);
		}

		public FlipHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
			// Reads the index that AutoScrollTask stored under "index" and uses the same left-push
			// animation as a forward fling.
			int index = msg.getData().getInt("index");
			setDisplayedChild(index);
		}
	}

	class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			// Loops forever: sleep, work out the next index, post it. The view itself is changed
			// only by the handler.
			while (true) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int current = flipper.getDisplayedChild();
				int next = current + 1;
				// With childCount 4 and current 3, next becomes 4, which is at least 4, so it
				// wraps to 0.
				if (next >= childCount) {
					next = 0;
				}

				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("index", next);
				message.setData(data);
				handler.sendMessage(message);
			}
		}

	}

	/**
	 * Called on a single tap anywhere on the banner.
	 */
	public interface ClickListener {
		void onClick();
	}
}
