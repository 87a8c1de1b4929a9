/*
 * Holds a date picker and a time picker, shown one at a time in a view switcher, and keeps the
 * chosen moment in one calendar fixed to the America/Los_Angeles zone. User edits come in through
 * onDateChanged and onTimeChanged, which write into that calendar. The public update and reset
 * methods write the calendar first; updateView then rounds the minute to the interval and pushes
 * every field back to both pickers. getSelectedDateTime hands out a separate copy of the moment.
 */
package com.syterix.widgets.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.syterix.main.AppSettings;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimePicker extends RelativeLayout implements
        View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * The single record of the selected moment; fields are read and written in Los Angeles time,
     * not the device's zone.
     */
    private Calendar mCalendar;
    private ViewSwitcher viewSwitcher;
    /**
     * Minute step the time snaps to; 1 turns snapping off in both onTimeChanged and
     * roundToInterval.
     */
    private int minuteInterval;


    public DateTimePicker(Context context) {

            this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs)
    {

           this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyle){

            super(context, attrs, defStyle);
            LayoutInflater inflater =
                    (LayoutInflater)context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            inflater.inflate(R.layout.datetimepicker, this, true);

            // Both pages are inflated without a parent and attached to the switcher only at the
            // end, date at index 0 and time at 1; onClick's showPrevious and showNext depend on
            // that order.
            LinearLayout datePickerView = (LinearLayout)inflater
                .inflate(R.layout.datepicker, null);
            LinearLayout timePickerView = (LinearLayout)inflater
                .inflate(R.layout.timepicker, null);
            
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");         
            mCalendar = Calendar.getInstance(tz);

            viewSwitcher = (ViewSwitcher) this.findViewById(R.id.DateTimePickerVS);

            datePicker = ((DatePicker)datePickerView.findViewById(
                R.id.DatePicker));
            datePicker.init(mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), this);

            timePicker = ((TimePicker)timePickerView.findViewById(
                R.id.TimePicker));
            timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(this);


            ((Button) findViewById(R.id.SwitchToTime)).
             setOnClickListener(this);

            ((Button) findViewById(R.id.SwitchToDate)).
             setOnClickListener(this);

            viewSwitcher.addView(datePickerView, 0);
            viewSwitcher.addView(timePickerView, 1);

            minuteInterval = 1;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {

            // Only the date fields change, so the time of day already in the calendar is kept.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    	
            // Snap the minute to the interval: up when stepping forward by one, otherwise down
            if ((this.minuteInterval != 1) && (minute % this.minuteInterval) != 0)
            {
                    // The calendar is written only at the end of this method, so pm is still the
                    // minute from before this change. With interval 15, going from 15 to 14 gives
                    // pm greater than minute and takes notchDown. Wrapping from 0 to 59 gives a
                    // gap of 59 and is also treated as a backward step.
                    int pm = mCalendar.get(Calendar.MINUTE);
                    // A forward step of one, e.g. 15 to 16 with interval 15, takes notchUp. A
                    // result of 60 or more carries into the next hour below.
                    if (pm <= minute && (minute - pm <= 1))
                        minute = UtilMethods.notchUp(minute, this.minuteInterval);
                        else
                        {
                               minute = UtilMethods.notchDown(minute, this.minuteInterval);
                               if (minute < 0)
                                       minute += 60;
                        }

                    if (minute >= 60)
                    {
                            // Carries into the next hour, and the date when it passes midnight.
                            timePicker.setCurrentMinute(0);
                            // The hour is set first so that add(HOUR_OF_DAY, 1) does the carry
                            // inside the calendar, and updateView then shows the moved hour and
                            // date in both pickers. The return stops the two sets at the end from
                            // writing the old hour back.
                            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            mCalendar.set(Calendar.MINUTE, 0);
                            mCalendar.add(Calendar.HOUR_OF_DAY, 1);
                            updateView();
                            return;
                    }

                    timePicker.setCurrentMinute(minute);
            }
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
    }

    @Override
    public void onClick(View v) {
            // Only the button for the hidden page stays enabled: a click disables its own button,
            // enables the other one and flips to the matching page.
            switch (v.getId()){

                    case R.id.SwitchToDate:
                            v.setEnabled(false);
                            this.findViewById(R.id.SwitchToTime).setEnabled(true);
                            viewSwitcher.showPrevious();
                            break;
                    case R.id.SwitchToTime:
                            v.setEnabled(false);
                            this.findViewById(R.id.SwitchToDate).setEnabled(true);
                            viewSwitcher.showNext();
                            break;
            }

    }

    public int get(int field) {
            return mCalendar.get(field);
    }

    /**
     * A new calendar with the same instant and zone, so any change the caller makes to it never
     * reaches the picker's state.
     */
    public Calendar getSelectedDateTime() {
    	Calendar cal = Calendar.getInstance();
    	TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
    	cal.setTimeZone(tz);
    	cal.setTime(mCalendar.getTime());
        return cal;
    }

    public void reset(Context context) {
    	Calendar today = Calendar.getInstance();
    	TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
    	today.setTimeZone(tz);
        // The AppSettings delta is multiplied by 60 and added as minutes, so a delta of 1.5 moves
        // the time 90 minutes forward. The int cast drops any fraction of a minute.
        today.add(Calendar.MINUTE, (int) (60*AppSettings.getInstance().getTimezoneDelta(context)));
    	updateDate(today);
    }

    public void setIs24HourView(boolean is24HourView){
    	timePicker.setIs24HourView(is24HourView);
    }

    public boolean is24HourView(){
    	return timePicker.is24HourView();
    }

    public void updateDate(int year, int month, int dayOfMonth) {

            // Month is zero-based as in Calendar, and the hour and minute already held are kept.
            mCalendar.set(year, month, dayOfMonth);

            updateView();
    }

    public void updateDate(Calendar date) {

            // Only the instant is copied; the fields are then read in Los Angeles time, whatever
            // zone the given calendar uses.
            mCalendar.setTime(date.getTime());

            updateView();
    }

    private void updateView()
    {
        // Rounding runs before any field is read, so a minute carried past 60 has already moved
        // the hour, and maybe the date, that the pickers receive.
        roundToInterval();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        datePicker.updateDate(year, month, day);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }
    
    /**
     * Uses notchUp in every case, unlike onTimeChanged. A result of 60 is carried into the next
     * hour by the lenient calendar.
     */
    private void roundToInterval() {
        int minute = mCalendar.get(Calendar.MINUTE);
        if ((this.minuteInterval != 1) && (minute % this.minuteInterval) != 0)
        {
                minute = UtilMethods.notchUp(minute, this.minuteInterval);
                             mCalendar.set(Calendar.MINUTE, minute);
        }       
    }
    
    public void updateTime(int currentHour, int currentMinute)
    {

            mCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
            mCalendar.set(Calendar.MINUTE, currentMinute);

            updateView();
    }

	public int getMinuteInterval() {
		return minuteInterval;
	}

	/**
	 * Takes effect on the next time change or update; the minute already on screen is not snapped
	 * again here.
	 */
	public void setMinuteInterval(int minuteInterval) {
		this.minuteInterval = minuteInterval;
	}
}
