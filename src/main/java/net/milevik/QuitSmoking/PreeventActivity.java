/*
 * Asks a campaign status endpoint for its state and routes the user by the answer. onCreate starts
 * the checkperiod task at once, without setting a layout. Its doInBackground posts to a fixed URL
 * and returns the response body, or null when the request throws an IOException. onPostExecute
 * then opens MainActivity for CLOSE or NOTYET and LoadingActivity for OPEN, and shows a toast when
 * no body was received.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.NameValuePair;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.HttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreeventActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("devcheckpreevent","preevent");
		checkperiod checkperiod1 = new checkperiod ();
		checkperiod1.execute();
	}
	private boolean isChinese = false;
	private String msg, starMsg;	
	
	/**
	 * Reports a connection whenever an active network exists; here it only decides whether a log
	 * line is written.
	 */
	private boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Runs with no arguments; its result is the raw body text or null.
	 */
	class checkperiod extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpclient;
		    HttpPost httppost;
		    // A new client is made on every run, and the request is sent with an empty body.
		    httpclient = new DefaultHttpClient();
	        httppost =new HttpPost("http://apps.campaign-office.example/qscampaign/T1_callt2_qrcodecampaigncheckstatus.php");
	        String mresult = null;
	        try {
	        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        	
	        	// Execute HTTP Post Request
                HttpResponse httpresponse = httpclient.execute(httppost);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied into memory and decoded with the platform default charset to
                // form the returned string.
                httpresponse.getEntity().writeTo(out);
                mresult = out.toString();
                out.close();
                
                String content = EntityUtils.toString(httpresponse.getEntity());
                Log.e("devpass", content);
                
	        } catch (IOException e) {
	        	Log.e("devcheckperiod", "status request failed", e);
	        }
	        
	        return mresult;
		}
		
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("devcheckperiod",String.valueOf(result));
            // A null result means the request failed; the user is told and nothing is started.
            if (result == null) {
            	Toast.makeText(getApplicationContext(), "Unable to reach the server. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            	return;
            }
            // Matching ignores case. "CLOSE" and "NOTYET" both lead to MainActivity.
            try {
            	// Each comparison is exact apart from case. A body with surrounding spaces or a
            	// trailing newline matches none of the three, and the task ends without starting
            	// anything.
            	if(result.equalsIgnoreCase("CLOSE"))
            	{
            		startActivity(new Intent(getApplicationContext(), MainActivity.class));
            	}	
            	if(result.equalsIgnoreCase("NOTYET"))
            	{
            		startActivity(new Intent(getApplicationContext(), MainActivity.class));
            	}	
            	if(result.equalsIgnoreCase("OPEN"))
            	{
            		Log.e("devcheckok","okbefoe");
            		// OPEN sends the user to LoadingActivity. As in the other branches, this
            		// activity is not finished and stays beneath the new screen in the back stack.
            		startActivity(new Intent(getBaseContext(), LoadingActivity.class));
            		
            		
            		if(isNetworkConnected()==true)
            		{
            			Log.e("devcheckok","ok");
            			
            		}
            	}	
            }catch (Exception e)
            {
            	// Any runtime failure while starting an activity is only logged.
            	Log.e("error","no code");
            }
		}
		
		
	}
}
