package com.solmeza.skedit.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * A TimePicker that never stays below the time given to setMinTime: a change below it goes back
 * to it. The listener set with setOnTimeChangedListener hears every change that stands.
 */
public class BoundTimePicker extends TimePicker implements TimePicker.OnTimeChangedListener {
    int minHour, minMinute;
    OnTimeChangedListener listener;

    public BoundTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTimeChangedListener(this);
    }

    public void setMinTime(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
        if (isBelowMin(getCurrentHour(), getCurrentMinute())) {
            goToMin();
        }
    }

    @Override
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (isBelowMin(hourOfDay, minute)) {
            goToMin();
        } else if (listener != null) {
            listener.onTimeChanged(view, hourOfDay, minute);
        }
    }

    boolean isBelowMin(int hour, int minute) {
        return hour * 60 + minute < minHour * 60 + minMinute;
    }

    void goToMin() {
        setCurrentHour(minHour);
        setCurrentMinute(minMinute);
    }
}
