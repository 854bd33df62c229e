// Stand-in for com.google.android.gms.maps.MapView: an empty view holding one GoogleMap and, when asked, its my-location button.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MapView extends FrameLayout {

    private final GoogleMap mMap = new GoogleMap(this);
    private ImageButton mMyLocationButton;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the map over on the main thread after the current call returns, as the real map does.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    void setMyLocationButtonVisible(boolean visible) {
        if (mMyLocationButton == null) {
            mMyLocationButton = new ImageButton(getContext());
            mMyLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            mMyLocationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMap.onMyLocationButtonClick();
                }
            });
            addView(mMyLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        mMyLocationButton.setVisibility(visible ? VISIBLE : GONE);
    }

    // The lifecycle calls the host forwards; with nothing drawn there is nothing to do in them.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
