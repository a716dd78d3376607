/*
 * Stand-in for BaseRecyclerViewAdapterHelper's item click listener (no registry here serves it):
 * turns a tap on a RecyclerView item into SimpleOnItemClick(adapter, view, position).
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                            int position = child == null ? RecyclerView.NO_POSITION
                                    : recyclerView.getChildAdapterPosition(child);
                            if (position != RecyclerView.NO_POSITION) {
                                SimpleOnItemClick((BaseQuickAdapter) recyclerView.getAdapter(), child, position);
                            }
                            return false;
                        }
                    });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
