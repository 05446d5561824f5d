/*
 * Shows the result layout when opened and does nothing else.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.os.Bundle;

public class NotificationReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
    }
}
