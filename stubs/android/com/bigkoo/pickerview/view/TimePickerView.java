// A small replacement written for this app, for Android-PickerView's TimePickerView (a date, no time of day).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** A DatePicker; 确定 hands the picked day (at 00:00) to the listener. */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean isDialog) {
        super(context, isDialog, "");
        this.listener = listener;
        datePicker = new DatePicker(context);
        addPicker(datePicker, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void returnData(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(calendar.getTime(), v);
    }
}
