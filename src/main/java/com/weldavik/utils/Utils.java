package com.weldavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Snapshot helpers for the blurred drawer backgrounds.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    /** The snapshot is drawn at a quarter of the view's size; the blur hides the loss. */
    private static final int DOWNSCALE_FACTOR = 4;

    /**
     * Draws the view into a new, downscaled bitmap filled first with the colour, so transparent
     * areas come out solid. Call on the main thread.
     */
    public static Bitmap drawViewToBitmap(View view, int color) {
        // Never below 1, because a view not yet laid out has zero size and createBitmap rejects
        // it. For example, 1080×1920 gives 270×480.
        int width = Math.max(1, view.getWidth() / DOWNSCALE_FACTOR);
        int height = Math.max(1, view.getHeight() / DOWNSCALE_FACTOR);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // Scaling before drawing fits the full-size view into the quarter-size bitmap.
        canvas.scale(1f / DOWNSCALE_FACTOR, 1f / DOWNSCALE_FACTOR);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the cache folder and returns the file name, or null when it
     * cannot be written.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        // Named by the millisecond clock. Two saves in the same millisecond write the same file.
        String fileName = "blur_" + System.currentTimeMillis() + ".png";
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), fileName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.d(TAG, "saveBitmapToFile: " + e.getMessage());
            return null;
        }
        return fileName;
    }
}
