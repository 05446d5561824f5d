/*
 * Handles Firebase Cloud Messaging pushes. onMessageReceived decides by whether another package's
 * activity is on top. If so, the title and body go to GcmIntentService; if not, a message with a
 * notification body is only logged and a data-only message is shown through sendNotification. The
 * notification built there opens ReceiveNotificationActivity with the title and body, both on tap
 * and through its Like action.
 */
package net.milevik.QuitSmoking;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Random;

public class FirebaseMessageReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        //if in background
        if (isApplicationBroughtToBackground()) {
            Log.d("alexchecka3","alexcheck3");
            Log.d("alexactivity", "Message received from alex fcm");
            Intent intent = new Intent(this, GcmIntentService.class);
            // The title always comes from the data payload. The body prefers the notification
            // payload and falls back to the data "body", so either value is null when its key is
            // absent.
            intent.putExtra("gcm.notification.title", message.getData().get("title"));
            intent.putExtra("gcm.notification.body", message.getNotification() != null
                    ? message.getNotification().getBody() : message.getData().get("body"));
            startService(intent);
        } else {
            //at front screen
            if (message.getNotification() != null && message.getNotification().getBody() != null) {
                    Log.d("alexchecka1","alexcheck1");

            }
            else {
                //just showing notification data
                Log.d("alexchecka2","alexcheck2");
                 sendNotification(getApplicationContext(),message.getData().get("title"),message.getData().get("body"));
                 }
        }
    }

    /**
     * Looks only at the single top task. It returns true when that task's top activity belongs to
     * another package, and false when it belongs to this app or the list is empty.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }

        return false;
    }

    private void sendNotification(Context context, String title,String messageBody) {
        Log.d("Message", "Refreshed token: " + title+"+messageBody:"+messageBody);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
//Oreo required an notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "TAC", "demo",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // Random request code in 0..59999. If two notifications draw the same code,
        // FLAG_UPDATE_CURRENT makes the later title and body replace the earlier one's extras.
        int notificationid = new Random().nextInt(60000);
//Opening ReceiveNotificationActivity when Notification is clicked.
        Intent intent = new Intent(this, ReceiveNotificationActivity.class);
        // ReceiveNotificationActivity reads these extras. The PendingIntent below uses
        // notificationid as its request code, so each notification keeps its own title and body.
        intent.putExtra("Notificationtitle", title);
        intent.putExtra("Notificationbody", messageBody);

//start in a fresh task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

//setting up pending intent
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationid,
                intent, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

//Creating new notification
        NotificationCompat.Builder notificationCompatBuilder;
        // The "default" channel id is replaced by "1001" on Oreo and later; earlier versions
        // ignore channel ids.
        notificationCompatBuilder = new NotificationCompat.Builder(getApplicationContext(), "default");
        // Auto-cancel is off, so tapping leaves the notification in place, and the Like action
        // reuses the tap's PendingIntent.
        notificationCompatBuilder.setSmallIcon(R.drawable.ic_launcher) //this is the icon that is on the left side
//setting the title and text for notification. These could be dynamic
                .setContentTitle(title)
                .setContentText(messageBody).setStyle(bigText)
                .setAutoCancel(false)
//creating action buttons
                .addAction(R.drawable.ic_launcher, "Like",
                        contentIntent).setContentIntent(contentIntent);

        NotificationManager notificationManager2 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(
                    "1001", "NOTIFICATION_CHANNEL_NAME", importance);
            notificationCompatBuilder.setChannelId("1001");
            notificationManager2.createNotificationChannel(notificationChannel);

        }
        // The id is the current time cast to int, so each push gets its own notification instead
        // of replacing the last one.
        notificationManager2.notify((int)System.currentTimeMillis(), notificationCompatBuilder.build());

    }
    @Override
    public void onNewToken(String s) {
        Log.e("NEW_TOKEN", "New token received");
        FirebaseInstanceId.getInstance().getToken();

    }

    public void onMessageReceived2(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.i("MainActivity", "No valid Google Play Services APK found.");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.i("MainActivity", "No valid Google Play Services APK found.");
        }
    }
}
