/*
 * Builds and immediately shows AlertDialogs with one or two buttons, optionally with an icon
 * resource. Each call creates its own Builder, so the context must be able to show a window, such
 * as an Activity.
 */
package ccmc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CCMCAlertDialog {
	/**
	 * The button's listener does nothing, so clicking it only dismisses the dialog. An icon of 0
	 * means no icon is set.
	 */
	public static void showAlertDialog(Context c, String title, String message, String button, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(button, new AlertDialog.OnClickListener() {
        	
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.show();
	}
	
	/**
	 * Single-button variant with no icon; the listener runs for the neutral button.
	 */
	public static void showAlertDialogWithCallback(Context c, String title, String message, String button, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(button, listener);
		builder.show();
	}
	
	/**
	 * The first label and listener go on the neutral button rather than the positive one, so with
	 * both set the dialog shows a neutral and a negative button.
	 */
	public static void showAlertDialogWithCallback(Context c, String title, String message, int icon, String postitivebutton, String negativebutton, DialogInterface.OnClickListener postive_listener, DialogInterface.OnClickListener negative_listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(postitivebutton, postive_listener);
		builder.setNegativeButton(negativebutton, negative_listener);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.show();
	}
}
