/*
 * Runs as a WorkManager job that turns its input data into a notification, which opens
 * MainActivity with the same values as extras. doWork reads a title, a message, a type and two
 * link strings. For type "1" it posts only while Tab1_failed2.smokeornot is "0"; other types
 * always post. displayNotification picks the channel from the type and the device language, then
 * uses the numeric type both as the PendingIntent request code and as the notification ID.
 * register schedules this class as a unique daily job.
 */
package net.milevik.QuitSmoking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ccmc.devices.CCMCPreferences;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class worker extends Worker {

    /**
     * Kept from the constructor for preferences, resources and scheduling, while system services
     * come from getApplicationContext.
     */
    private Context context;

    public worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.e("action", "enter worker");//guideline

        //extracting data from our input data parameter

        String title = getInputData().getString("title");
        String msg = getInputData().getString("message");
        String type = getInputData().getString("type");

        String youtube = getInputData().getString("youtube");
        String webcontent = getInputData().getString("webcontent");

        Log.i("title",title);
        Log.i("msg",msg);
        Log.i("type",type);



        //creating and display the notification
        if(type.equals("1")){
            // Reads a static field set elsewhere, so the outcome depends on whatever value that
            // field holds when the job runs.
            if(Tab1_failed2.smokeornot.equals("0")){

                displayNotification(title,msg,type,youtube,webcontent);

            }
        }else{
            displayNotification(title,msg,type,youtube,webcontent);
        }

        // Success is returned whether or not a notification was posted, so WorkManager does not
        // retry runs that were skipped.
        return Result.success();
    }

    private void register(){

        // The job repeats every 24 hours, and both its tag and its unique name are "qsn".
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(worker.class,24,TimeUnit.HOURS)
                .addTag("qsn")
                .build();

        // REPLACE cancels any job already queued under "qsn" and schedules this request in its
        // place, so repeated calls still leave a single job.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "qsn",
                ExistingPeriodicWorkPolicy.REPLACE,
                request
        );



    }


    private void displayNotification(String title1, String message,String type,String youtube,String webcontent){


        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //if Android version 8.0 or above
        String chanelId = "simplifiedcoding";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            // Type "0" also stores false under the notification_isshow preference key before its
            // channel is created.
            if(!type.equals("0")){

                String defaultlanguage = Locale.getDefault().getLanguage();
                if(defaultlanguage.equals("en")){

                    // Creating a channel whose ID already exists does not add a second channel, so
                    // this call can run on every job.
                    NotificationChannel channel = new NotificationChannel("dailyWork","Daily reminder", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                    chanelId = "dailyWork";

                }else{

                    NotificationChannel channel = new NotificationChannel("dailyWork","每日提示", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                    chanelId = "dailyWork";

                }


            }else{
                CCMCPreferences.setBoolForKey(this.context, this.context.getString(R.string.notification_isshow),false);

                String defaultlanguage = Locale.getDefault().getLanguage();
                if(defaultlanguage.equals("en")){

                    NotificationChannel channel = new NotificationChannel(chanelId,"Quitting information", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);

                }else{

                    NotificationChannel channel = new NotificationChannel(chanelId,"戒煙資訊", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);

                }


            }

        }


        // Intent
        Intent intent = new Intent(this.context, MainActivity.class);
        // The action includes the channel ID, so the intents for the two channels are not treated
        // as equal when the system compares them.
        intent.setAction("dummy_action_"+chanelId);
        Bundle bundle = new Bundle();
        bundle.putString("notification_title",title1);
        bundle.putString("notification_message",message);
        bundle.putString("notification_type",type);

        bundle.putString("notification_youtube",youtube);
        bundle.putString("notification_webcontent",webcontent);

        intent.putExtras(bundle);
        // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same request code, so the
        // latest extras are the ones delivered. A type that is not a number makes parseInt throw
        // NumberFormatException.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(type), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), chanelId)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.noti_logo)
                .setColor(context.getResources().getColor(R.color.notification_bg))
                .setVibrate(new long[0])
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))

                .setContentTitle(title1)
                .setContentText(message)

                .setContentIntent(pendingIntent)

                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));


        Log.e("notice ID", type);

        // Using the type as the ID means a new notification of the same type replaces the one on
        // screen; two type "2" runs, for example, leave one notification.
        notificationManager.notify(Integer.parseInt(type), notificationBuilder.build());


    }
}
