/*
 * Opens a DatePickerDialog on today's date with this fragment as the listener. onDateSet writes
 * the choice into the field calendar, formats it as MM/dd/yyyy with an English locale and delivers
 * it through the target fragment's onActivityResult under "selectedDate".
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog that passes the chosen date back to its target fragment.
 */
public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "DatePickerFragment";

    /**
     * Holds the picked date. Only year, month and day are overwritten, so its time fields stay at
     * the fragment's creation time.
     */
    final Calendar c = Calendar.getInstance();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This local shadows the field and only supplies the starting year, month and day.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        //send the selected date to the target fragment

        c.set(Calendar.YEAR, i);
        // Months are zero-based in both DatePicker and Calendar, so no adjustment is needed: month
        // index 2 with day 5 formats as 03/05.
        c.set(Calendar.MONTH, i1);
        c.set(Calendar.DAY_OF_MONTH, i2);

        SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy", Locale.ENGLISH);

        String dateForButton = sdf.format(c.getTime());
        Log.d(TAG, "onDateSet: "+dateForButton);
        // Requires setTargetFragment before the dialog is shown; the result code is always
        // RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("selectedDate", dateForButton));
    }

}
