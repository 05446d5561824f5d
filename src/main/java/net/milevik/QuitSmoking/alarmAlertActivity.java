/*
 * Shows a dialog for an alarm. onCreate reads the language flag and the message text from the
 * launching Intent, then displayAlert builds the dialog. The title depends on the language flag,
 * but the message is the "StarMsg" extra in both languages. The buttons either open MainActivity
 * or close this activity.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class alarmAlertActivity extends Activity {

    private String msg;
    private String starMsg;

    /**
     * Stays false unless the launching Intent carries a true "language" extra, which selects the
     * Chinese title.
     */
    private boolean isChinese = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isChinese = intent.getBooleanExtra("language",false);
        msg = intent.getStringExtra("Msg");

        starMsg = intent.getStringExtra("StarMsg");


        displayAlert();
    }

    private  void displayAlert()
    {
        // Create an alert builder
        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        // The two branches differ only in the title text; the icon, message and buttons are the
        // same in both.
        if (isChinese)
        {
            builder.setTitle("戒煙達人");// title
            builder.setMessage(starMsg);// set message
            builder.setIcon(R.drawable.ic_launcher);



            builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Opens MainActivity on top of this one; this activity is not finished here,
                    // so it stays on the back stack.
                    Intent intent = new Intent(alarmAlertActivity.this,MainActivity.class);
                    startActivity(intent);
                }
            });



            builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Closing the activity also removes the dialog, which is the activity's only
                    // content.
                    finish();
                }
            });

        }else{
            builder.setTitle("Quit Smoking");// title
            builder.setMessage(starMsg);// set message
            builder.setIcon(R.drawable.ic_launcher);

            builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(alarmAlertActivity.this,MainActivity.class);
                    startActivity(intent);
                }
            });


            builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        }


        // show() creates and displays the dialog in one call; no reference to the dialog is kept.
        builder.show();//create show






    }
}
