/*
 * Counts seconds for Tab1_failed once a second. Each run logs the seconds field as H:MM:SS, adds
 * one while running is true, and posts itself back to the handler.
 */
package net.milevik.QuitSmoking;

import android.os.Handler;
import android.util.Log;

import java.util.Locale;

class Tab1FailedTicker implements Runnable {


    final Tab1_failed tab1_failed;
    final Handler handler;

    Tab1FailedTicker(final Tab1_failed activity, final Handler runnableHandler) {
        this.tab1_failed = activity;
        this.handler = runnableHandler;
    }

    @Override
    public void run() {
        // Example: 59 seconds logs as 0:00:59, and 60 seconds logs as 0:01:00.
        int hours = tab1_failed.seconds/3600;
        int minutes = (tab1_failed.seconds%3600)/60;
        int secs = tab1_failed.seconds%60;

        String time = String.format(Locale.getDefault(),"%d:%02d:%02d", hours, minutes, secs);
        Log.d("timer now",time);
        if (tab1_failed.running) {
            tab1_failed.seconds++;

        }


        // The runnable keeps re-posting while paused; it stops only when its callback is removed
        // from the handler.
        handler.postDelayed(this,1000);


    }
}
