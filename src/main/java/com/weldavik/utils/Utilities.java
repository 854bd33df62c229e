package com.weldavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * App-wide helpers. The instance keeps only the application context, so it may be fetched with
 * any Activity or adapter context.
 */
public class Utilities {

    /**
     * Created on the first call. Later calls ignore the context they pass in.
     */
    private static Utilities mUtilities = null;
    private Context mContext;
    private HashMap<String, Typeface> mFonts = new HashMap<String, Typeface>();

    private Utilities(Context context) {
        // Only the application context is kept, so a passed Activity is not held past its life.
        this.mContext = context.getApplicationContext();
    }

    public static Utilities getInstance(Context context) {
        if (mUtilities == null)
            mUtilities = new Utilities(context);
        return mUtilities;
    }

    /**
     * Loads a typeface from assets, e.g. "fonts/Roboto-Light.ttf", once per path.
     */
    public Typeface getFont(String assetPath) {
        // Each path is read from assets once per instance. A missing asset throws from
        // createFromAsset, and nothing is cached for it.
        Typeface typeface = mFonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mContext.getAssets(), assetPath);
            mFonts.put(assetPath, typeface);
        }
        return typeface;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // There is no active network at all in airplane mode or with radios off.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder on shared storage that the camera writes full-size photos into, created when
     * missing. A null folder name gives the storage root itself.
     */
    public File createThumbnailFile(String folderName) {
        File directory = folderName == null ? Environment.getExternalStorageDirectory()
                : new File(Environment.getExternalStorageDirectory(), folderName);
        // The mkdirs result is not checked. The folder is returned even if it could not be made.
        if (!directory.exists())
            directory.mkdirs();
        return directory;
    }

    /**
     * Decodes the file at about the requested size with rounded corners; null when the file
     * cannot be decoded.
     */
    public Bitmap decodeSampledBitmapFromUri(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Without this, a non-image would reach the sampling loop with sizes of -1.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        int inSampleSize = 1;
        // Picks the largest power of two that keeps both sides at or above the request. For
        // example, 4000×3000 asked for 500×500 gives 4, which decodes 1000×750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return getRoundedCornerBitmap(BitmapFactory.decodeFile(filePath, options));
    }

    /**
     * True for null and for text that is empty once trimmed.
     */
    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmailIDValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when either the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A copy of the bitmap with rounded corners, or null for a null bitmap.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Corner radius is a tenth of the shorter side; for example, 200×100 gives 10 px.
        float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;

        paint.setAntiAlias(true);
        // Starts fully transparent so the area outside the rounded corners stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps the photo's pixels only where the rounded rectangle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * One Date per calendar day from start to end, both days included. Each keeps the start's
     * time of day; an end on a day before the start's gives an empty list.
     */
    public static ArrayList<Date> getDaysBetweenDates(Date start, Date end) {
        ArrayList<Date> dates = new ArrayList<Date>();

        // Uses the device's default time zone to decide where days begin.
        Calendar limit = Calendar.getInstance();
        limit.setTime(end);
        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        // The limit is midnight at the start of the day after end, so end's day counts whatever
        // its time. For example, day 1 at 10:00 to day 3 at 08:00 gives days 1, 2 and 3, each at
        // 10:00.
        limit.add(Calendar.DATE, 1);

        Calendar day = Calendar.getInstance();
        day.setTime(start);
        while (day.getTime().before(limit.getTime())) {
            dates.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }
}
