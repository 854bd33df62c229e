// Stand-in for com.daimajia.swipe.SwipeLayout: a row whose surface (second child) slides left to show its bottom view (first child).
package com.daimajia.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private DoubleClickListener mDoubleClickListener;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private final GestureDetector mGestureDetector;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a fling opens or closes here; the library's layout follows the finger while
        // dragging and settles open or closed on release.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mSwipeEnabled || Math.abs(velocityX) < Math.abs(velocityY))
                    return false;
                if (velocityX < 0)
                    open(true);
                else
                    close(true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleClickListener == null)
                    return false;
                Rect surface = new Rect();
                getSurfaceView().getHitRect(surface);
                mDoubleClickListener.onDoubleClick(SwipeLayout.this, surface.contains((int) e.getX(), (int) e.getY()));
                return true;
            }
        });
    }

    /**
     * Starts closed. A layout with a single child (a row that never swipes) has no bottom view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1)
            getBottomView().setVisibility(INVISIBLE);
    }

    /**
     * Watches every touch for a horizontal fling or a double tap without taking it from the
     * children, so their clicks still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private View getSurfaceView() {
        return getChildAt(1);
    }

    /**
     * Shows the bottom view and moves the surface left by its width. There is no animation, so
     * smooth makes no difference.
     */
    public void open(boolean smooth) {
        if (mOpen)
            return;
        for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners))
            listener.onStartOpen(this);
        mOpen = true;
        getBottomView().setVisibility(VISIBLE);
        getSurfaceView().setTranslationX(-getBottomView().getWidth());
        for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners))
            listener.onOpen(this);
    }

    public void close(boolean smooth) {
        if (!mOpen)
            return;
        for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners))
            listener.onStartClose(this);
        mOpen = false;
        getSurfaceView().setTranslationX(0);
        getBottomView().setVisibility(INVISIBLE);
        for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners))
            listener.onClose(this);
    }

    /**
     * Turns the swipe gesture on or off; open and close still work.
     */
    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }
}
