/*
 * Opens a TimePickerDialog with this fragment as its listener, starting at the current hour and
 * minute, in 12- or 24-hour mode according to the device setting. The TextView is held only in a
 * field set by the one-argument constructor, not in the arguments.
 */
package com.weldavik.fragmens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker opened at the current time; the chosen time is written into the given TextView as
 * "HH:mm".
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private TextView mTextView;

    public TimePickerFragment() {
    }

    /**
     * The annotation silences lint's rule against fragment constructors that take arguments.
     */
    @SuppressLint("ValidFragment")
    public TimePickerFragment(TextView textView) {
        this.mTextView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Always 24-hour with zero padding, whatever the dialog shows: 9:05 PM becomes "21:05".
        // Locale.US keeps the digits ASCII.
        mTextView.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
    }
}
