// Stand-in for com.daimajia.swipe (library unavailable): first child = bottom view, last = surface slid left to reveal it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SwipeLayout extends FrameLayout {
    /**
     * Only LayDown exists here; the real ShowMode enum also has PullOut.
     */
    public enum ShowMode { LayDown }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final ArrayList<SwipeListener> mListeners = new ArrayList<>();
    private final int mSlop;
    private GestureDetector mDetector;
    private DoubleClickListener mDoubleClick;
    private boolean mOpen, mDragging;
    private float mDownX, mDownY, mStartX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The mode is ignored here, while the real library stores it and lays the bottom view out by
     * it.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SwipeListener l) {
        mListeners.add(l);
    }

    public void setOnDoubleClickListener(DoubleClickListener l) {
        mDoubleClick = l;
        if (mDetector == null) mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View s = surface();
                float x = e.getX() - s.getTranslationX();
                if (mDoubleClick != null) mDoubleClick.onDoubleClick(SwipeLayout.this,
                        x >= s.getLeft() && x < s.getRight() && e.getY() >= s.getTop() && e.getY() < s.getBottom());
                return true;
            }
        });
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * Opens at once here; the real open() animates the surface by default.
     */
    public void open() {
        set(true);
    }

    public void close() {
        set(false);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private void set(boolean open) {
        boolean changed = open != mOpen;
        mOpen = open;
        slide(open ? -getChildAt(0).getWidth() : 0);
        if (changed) for (SwipeListener l : mListeners) {
            if (open) l.onOpen(this);
            else l.onClose(this);
        }
    }

    private void slide(float x) {
        surface().setTranslationX(x);
        getChildAt(0).setVisibility(x == 0 && !mOpen ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDragging && getChildCount() > 1) slide(mOpen ? -getChildAt(0).getWidth() : 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetector != null) mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (drag(ev)) {
            MotionEvent c = MotionEvent.obtain(ev);
            c.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(c);
            c.recycle();
        } else super.onTouchEvent(ev);
        return true;
    }

    private boolean drag(MotionEvent ev) {
        float w = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartX = surface().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) slide(Math.max(-w, Math.min(0, mStartX + dx)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    set(-surface().getTranslationX() > w / 2);
                    return true;
                }
        }
        return mDragging;
    }
}
