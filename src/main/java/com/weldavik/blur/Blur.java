package com.weldavik.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur on the pixel array, run twice (rows, then columns).
 */
public class Blur {

    /**
     * Returns a new blurred bitmap; the source is neither changed nor recycled, so the caller may
     * recycle it afterwards.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The copy is always mutable ARGB_8888, so setPixels works whatever config the source has.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The two buffers need 8 bytes per pixel on top of the bitmap. A 1000x1000 image needs 8
        // MB.
        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRowsAndTranspose(pixels, transposed, w, h, radius);
        // Width and height are swapped because the input is transposed. Transposing again restores
        // the orientation.
        blurRowsAndTranspose(transposed, pixels, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with radius neighbours on either side along its row (edges repeated)
     * and writes the result transposed, so a second call blurs the columns.
     */
    private static void blurRowsAndTranspose(int[] in, int[] out, int width, int height, int radius) {
        // Window size, e.g. radius 2 gives a window of 5 pixels.
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Indices outside the row are clamped, so the edge pixel is counted several times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // The unsigned shift keeps alpha in 0..255 instead of going negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // The window slides one pixel: add the one entering, drop the one leaving. Each
                // output pixel costs the same whatever the radius.
                int pIn = in[row + Math.min(x + radius + 1, width - 1)];
                int pOut = in[row + Math.max(x - radius, 0)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
