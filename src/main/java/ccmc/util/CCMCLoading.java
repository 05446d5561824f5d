/*
 * Shows a non-cancellable progress dialog on the activity's UI thread and starts a worker thread
 * once the dialog is up. The worker dismisses the dialog by sending any message to the static
 * mHandler. State lives in static fields set by init, so a second init replaces the first one's
 * activity and message.
 */
package ccmc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public class CCMCLoading {
	static CCMCLoading mLoading;
	static Activity mActivity;
	static String mMessage;
	public static Handler mHandler;
	
	/**
	 * Must run before showLoading; it overwrites the static activity and message shared by every
	 * instance.
	 */
	public CCMCLoading init(Activity activity, String message) {
		mLoading = new CCMCLoading();
		mActivity = activity;
		mMessage = message;
		return mLoading;
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * mHandler is created on the UI thread before t starts, so the thread can use it as soon as it
	 * runs. getHandler returns null until this runnable has run.
	 */
	public void showLoading(final Thread t) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				final ProgressDialog pd = new ProgressDialog(mActivity);
				pd.setCancelable(false);
				pd.setMessage(mMessage);
				pd.show();
				
				
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pd.dismiss();
					}

				};
				t.start();
			}
		});
	}
}
