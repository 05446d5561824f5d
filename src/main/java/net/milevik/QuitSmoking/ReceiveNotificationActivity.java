/*
 * Shows the custom push-notification layout. The title and text views are filled from the
 * launching intent's "Notificationtitle" and "Notificationbody" extras.
 */
package net.milevik.QuitSmoking;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ReceiveNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_pushnotification);
        Log.e("caseynewac","Receivenotif");
        if (getIntent().getExtras() != null) {

            // Every extra key is scanned, but only those two names are used. Bundle.getString
            // returns null for a value that is not a String.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if(key.equals("Notificationtitle")){
                    ((TextView) findViewById(R.id.title)).setText(value);

                }if(key.equals("Notificationbody")){
                    ((TextView) findViewById(R.id.text)).setText(value);

                }
            }

        }
    }
}
