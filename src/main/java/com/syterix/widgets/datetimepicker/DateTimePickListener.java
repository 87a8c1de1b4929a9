/*
 * Callbacks for a chosen, canceled or reset date and time.
 */
package com.syterix.widgets.datetimepicker;

import java.util.Calendar;

public interface DateTimePickListener {

    public void onDateSelected(Calendar date);
    public void onDateCanceled();
    public void onDateReset();
}
