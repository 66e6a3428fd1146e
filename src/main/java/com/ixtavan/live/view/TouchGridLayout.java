package com.ixtavan.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridLayout;

/**
 * A grid of day cells that reports a horizontal swipe across it. Taps still reach the cells: the
 * touch is taken from them only once it has moved sideways further than the touch slop.
 */
public class TouchGridLayout extends GridLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private OnMoveListener mMoveListener;

    public TouchGridLayout(Context context) {
        this(context, null);
    }

    public TouchGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMoveListener(OnMoveListener listener) {
        mMoveListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalMove(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No cell took the touch: follow it here.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mMoveListener != null && isHorizontalMove(ev)) {
                    // A finger moving left brings in the page on the right.
                    mMoveListener.onMove(ev.getX() < mDownX);
                }
                break;
        }
        return true;
    }

    private boolean isHorizontalMove(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    public interface OnMoveListener {
        /**
         * isRight: the swipe went from right to left, towards the next page.
         */
        void onMove(boolean isRight);
    }
}
