package com.weldavik.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that tells a listener about keys before the soft keyboard handles them, so a screen
 * can commit the value when back closes the keyboard.
 */
public class FreeTypeEdittext extends AppCompatEditText {

    private KeyImeChange keyImeChangeListener;

    /**
     * Told of every key that reaches the field before the IME, e.g. KEYCODE_BACK.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public FreeTypeEdittext(Context context) {
        super(context);
    }

    public FreeTypeEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeTypeEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This fires for both the down and the up event of a key.
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // The listener only observes. The key still goes to super, so back still closes the
        // keyboard.
        return super.onKeyPreIme(keyCode, event);
    }
}
