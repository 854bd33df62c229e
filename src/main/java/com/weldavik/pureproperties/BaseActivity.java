package com.weldavik.pureproperties;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * Base of the screens that inflate their own layout into frameLayout.
 */
public class BaseActivity extends AppCompatActivity {

    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Subclasses call super.onCreate first and then inflate their layout into frameLayout.
        // Until then it is null.
        frameLayout = (FrameLayout) findViewById(R.id.base_frame_layout);
    }
}
