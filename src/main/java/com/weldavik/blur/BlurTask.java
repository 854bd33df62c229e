/*
 * Takes a snapshot of one layout in an activity, blurs it off the main thread and shows the result
 * in an ImageView. onPreExecute draws the view to a bitmap on the UI thread. doInBackground blurs
 * that snapshot and frees it, and onPostExecute makes the image view visible with the blurred
 * bitmap. The snapshot field links the first two steps, and AsyncTask allows only one execute per
 * object.
 */
package com.weldavik.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.weldavik.utils.Utils;

public class BlurTask extends AsyncTask<Void, Void, Void> {

    private Activity mContext;
    private ImageView mBlurImage;
    private int mBlurLayoutId;
    private Bitmap mDownScaled;
    Bitmap mBlurredBitmap;

    public BlurTask(Activity context, ImageView blurImage, int blurLayoutId) {
        this.mContext = context;
        this.mBlurImage = blurImage;
        this.mBlurLayoutId = blurLayoutId;
    }

    private View getViewFrame() {
        return mContext.findViewById(mBlurLayoutId);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        mBlurredBitmap = Blur.fastblur(mContext, mDownScaled, 8);
        // The snapshot is recycled as soon as the blurred copy exists, since only the copy is
        // shown.
        mDownScaled.recycle();

        return null;
    }

    @Override
    protected void onPreExecute() {
        mDownScaled = Utils.drawViewToBitmap(getViewFrame(), Color.parseColor("#fff5f5f5"));
    }

    @Override
    protected void onPostExecute(Void unused) {
        mBlurImage.setVisibility(View.VISIBLE);
        mBlurImage.setImageBitmap(mBlurredBitmap);
    }

    private String getBlurredBackgroundFilename() {
        Bitmap blurredBitmap = Blur.fastblur(mContext, mDownScaled, 8);
        String fileName = Utils.saveBitmapToFile(mContext, blurredBitmap);
        mDownScaled.recycle();
        blurredBitmap.recycle();
        return fileName;
    }
}
