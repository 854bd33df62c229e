package com.weldavik.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its image to the view and lets the user pinch to zoom (1x to 3x) and drag
 * the zoomed image around.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Both limits are relative to the fitted image, so 1 means fully fitted.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private PointF mLast = new PointF();
    /**
     * Zoom relative to the fitted image.
     */
    private float mSaveScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // MATRIX is required, or setImageMatrix has no effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new image is refitted and any zoom is dropped.
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view and centres it, dropping any zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The matrix is null until init has run, since the super constructor may set an image.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole image. A 1000x500 image in a 500x500 view scales by 0.5
        // to 500x250 and is moved 125 down.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        mSaveScale = 1f;
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the image centred when it is smaller than the view, and its edges outside the view
     * when it is larger.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // This gives the image's current on-screen rectangle.
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(getFixDelta(rect.left, rect.right, getWidth()),
                getFixDelta(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private float getFixDelta(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            // A smaller image is centred. Content 300 long starting at 50 in a 500 view moves by
            // 50, to start at 100.
            return (viewSize - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch is tracked alongside the drag
        // handling.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLast.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger pans, so a pinch does not also drag.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    fixTranslation();
                }
                // Updated even when no pan happened, so the next move starts from here without a
                // jump.
                mLast.set(event.getX(), event.getY());
                break;
        }
        // While zoomed, a parent pager must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(mSaveScale > MIN_SCALE);
        // Consuming ACTION_DOWN is what lets the rest of the gesture reach this view.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // Clamp the zoom and then apply only the factor that fits. At 2.8, a 1.2 pinch would
            // give 3.36, which becomes 3, so the applied factor is 3 / 2.8.
            float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mSaveScale * factor));
            factor = newScale / mSaveScale;
            mSaveScale = newScale;
            // Scaling about the focus keeps the pinched point under the fingers.
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            return true;
        }
    }
}
