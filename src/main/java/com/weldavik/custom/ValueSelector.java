/*
 * Inflates value_selector_view into itself. The minus and plus buttons both go through setValue,
 * which clamps the number and refreshes the label, so the stored field and the shown text always
 * match. No upper limit is applied.
 */
package com.weldavik.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldavik.pureproperties.R;

/**
 * A "- value +" counter for room counts. The value never goes below 1; screens read it with
 * getValue when they need it.
 */
public class ValueSelector extends LinearLayout {

    private static final int MIN_VALUE = 1;
    private int value = MIN_VALUE;
    private TextView textview_value;

    public ValueSelector(Context context) {
        super(context);
        init(context);
    }

    public ValueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ValueSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing this as the root attaches the layout's children to this LinearLayout, which is
        // why the findViewById calls below find them.
        inflate(context, R.layout.value_selector_view, this);
        textview_value = (TextView) findViewById(R.id.value_selector_value);
        Button button_minus = (Button) findViewById(R.id.value_selector_minus);
        Button button_plus = (Button) findViewById(R.id.value_selector_plus);
        button_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1, pressing minus asks for 0, and setValue clamps that back to 1.
                setValue(value - 1);
            }
        });
        button_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(value + 1);
            }
        });
        // Shows the starting value at once instead of whatever text the layout holds.
        setValue(MIN_VALUE);
    }

    public int getValue() {
        return value;
    }

    /**
     * Values below 1 are shown as 1.
     */
    public void setValue(int value) {
        this.value = Math.max(MIN_VALUE, value);
        textview_value.setText(String.valueOf(this.value));
    }
}
