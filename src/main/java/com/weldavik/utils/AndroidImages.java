/*
 * Produces small, upright JPEG thumbnails from camera photos. compressImage first reads only the
 * bounds, picks a power-of-two sample size, decodes, then scales and rotates in one matrix.
 * saveThumbnailBitmapImageToFile writes the result.
 */
package com.weldavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns full-size camera photos into the small thumbnails the lists show.
 */
public class AndroidImages {

    private static final String TAG = AndroidImages.class.getSimpleName();
    private static final int THUMBNAIL_MAX_SIDE = 612;

    /**
     * Decodes the photo with its longer side at most THUMBNAIL_MAX_SIDE and turned upright as its
     * EXIF orientation says. Null when the file is not an image.
     */
    public static Bitmap compressImage(String filePath) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(filePath, options);

        int inSampleSize = 1;
        // Sampling stops once the longer side is at most twice the target. For a 4000x3000 photo:
        // 4000 is above 1224, so the size becomes 2; 2000 is still above, so it becomes 4; 1000 is
        // not above, so decoding uses 4 and gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > THUMBNAIL_MAX_SIDE * 2)
            inSampleSize *= 2;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(filePath, options);
        if (bitmap == null)
            return null;

        // The exact resize is finished here: 612/1000 gives 0.612, so the 1000x750 decode becomes
        // 612x459. Smaller images keep scale 1 and are never enlarged.
        float scale = Math.min(1f, (float) THUMBNAIL_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation is applied after scaling, so a 90 or 270 turn swaps the final width and height.
        matrix.postRotate(getRotation(filePath));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG to the path.
     */
    public static void saveThumbnailBitmapImageToFile(Bitmap bitmap, String filePath) throws FileNotFoundException {
        FileOutputStream out = new FileOutputStream(filePath);
        // Quality 80 on a 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            out.close();
        } catch (IOException e) {
            Log.d(TAG, "saveThumbnailBitmapImageToFile: " + e.getMessage());
        }
    }

    private static Bitmap decode(String filePath, BitmapFactory.Options options) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(filePath);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException e) {
            Log.d(TAG, "decode: " + e.getMessage());
        }
        return bitmap;
    }

    private static int getRotation(String filePath) {
        try {
            // Any other orientation, flips included, and any read failure give 0, so the photo is
            // left unrotated.
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Log.d(TAG, "getRotation: " + e.getMessage());
        }
        return 0;
    }
}
