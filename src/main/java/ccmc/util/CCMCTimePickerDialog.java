/*
 * Builds, but does not show, a time picker dialog with the app's TimePickerDialogs class, setting
 * a title and custom labels for its confirm and cancel buttons; the caller shows the returned
 * Dialog.
 */
package ccmc.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Message;
import android.widget.TimePicker;

import net.milevik.QuitSmoking.TimePickerDialogs;

public class CCMCTimePickerDialog {
		
		public static Dialog showDialog(Activity activity, TimePickerDialog.OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourView, String title, String datetitle, String canceltitle) {
			TimePicker tp = new TimePicker(activity.getApplicationContext());
			tp.clearFocus();
			TimePickerDialogs dialog = new TimePickerDialogs(activity, callback, hourOfDay, minute, is24HourView);
			dialog.setTitle(title);
			// The dialog itself is the positive button's listener, so confirming is handled by the
			// dialog's own onClick.
			dialog.setButton(Dialog.BUTTON_POSITIVE, datetitle, dialog);
			// A null Message gives the cancel button no action beyond dismissing.
			dialog.setButton(Dialog.BUTTON_NEGATIVE, canceltitle, (Message) null);
			return dialog;
		}
}
