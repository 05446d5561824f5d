package net.milevik.QuitSmoking;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * A time picker dialog that snaps the minute to TIME_PICKER_INTERVAL.
 */
public class TimePickerDialogs extends TimePickerDialog {

  /** Holds the time picker that is embedded */
  private TimePicker mTimePicker;

  /**
   * With an interval of 1, every minute % 1 is 0, so onTimeChanged never changes the minute. The
   * rounding only acts for larger intervals.
   */
  private final int TIME_PICKER_INTERVAL=1;
  private boolean mIgnoreEvent = false;

  private OnTimeSetListener mCallback;

  /**
   * Creates a new time picker dialog.
   * 
   * @param context the parent context
   * @param callBack how parent is notified.
   * @param hour the initial hour
   * @param minute the initial minute
   * @param is24HourView whether this is a 24 hour view or AM/PM.
   */
  public TimePickerDialogs(Context context, OnTimeSetListener callBack, int hour, int minute,
      boolean is24HourView) {
    super(context, callBack, hour, minute, is24HourView);
    mTimePicker = new TimePicker(context);
    this.mCallback = callBack;
    // Blocking descendant focus keeps the picker's fields from taking focus.
    mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    mTimePicker.setIs24HourView(is24HourView);
    mTimePicker.setCurrentHour(hour);	
    mTimePicker.setCurrentMinute(minute);

    mTimePicker.setOnTimeChangedListener( this);	
    setView(mTimePicker);
  }

  /**
   * Only the positive button reports the time to the callback.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      tryNotifyTimeSet();
    }
  }

  private void tryNotifyTimeSet() {
    if (mCallback != null) {
      mTimePicker.clearFocus();
      mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
    }
  }

  @Override
  public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
    if (mIgnoreEvent)
      return;

    // Example with an interval of 5: minute 6 gives mod 5, and since it is one past mod it steps
    // up to 10. Minute 9 snaps back to 5. Minute 56 steps to 60, which wraps to 0.
    int curMinute = minuteOfHour % TIME_PICKER_INTERVAL;
    if (curMinute != 0) {
      int mod = minuteOfHour - curMinute;
      int changedMinute = mod + ((minuteOfHour == mod+1) ? TIME_PICKER_INTERVAL : 0);
      if(changedMinute==60) changedMinute=0;

      // setCurrentMinute fires onTimeChanged again; the flag stops that nested call from adjusting
      // the minute a second time.
      mIgnoreEvent = true;
      timePicker.setCurrentMinute(changedMinute);
      mIgnoreEvent = false;
    }
  }	
}
