/*
 * Sends HTTP requests with Apache HttpClient and hands the response text back to callers.
 * startSynchronous performs a blocking GET whose body is kept in static fields shared by every
 * instance. The two sendPostDataToServer methods post form parameters on a new thread and deliver
 * a 200 response body under the key "value": one through a Handler message, the other through a
 * runnable's setData. Failures are only logged, so a caller receives nothing when a request fails.
 */
package ccmc.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.milevik.QuitSmoking.GcmIntentService;
import net.milevik.QuitSmoking.GlobalAPIs;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CCMCHttpRequest {
	/**
	 * Static, so every instance and thread shares one URL, one client and one last response.
	 */
	public static String m_url;
	public static HttpClient m_client;
	public static String m_responseString;

	/**
	 * Appends "\n" after every line, so non-empty output always ends in a newline and CRLF endings
	 * become LF. The stream is closed in every case, and a read error returns the text gathered so
	 * far.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Holds the body of the last successful startSynchronous call; a failed or entity-less request
	 * leaves the previous value in place.
	 */
	public String responseString() {
		return m_responseString;
	}
	
	/**
	 * Blocking, and needs m_client and m_url set beforehand; initWithURL sets only m_url and
	 * returns a fresh client for the caller to store.
	 */
	public void startSynchronous() {
		HttpGet httpGet = new HttpGet(m_url);
		
		try {
			HttpResponse response = m_client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				InputStream instream = entity.getContent();
				m_responseString = convertStreamToString(instream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public HttpClient initWithURL(String url) {
		HttpClient client = new DefaultHttpClient();
		m_url = url;		
		
		return client;
	}
	
	/**
	 * The request goes to the fixed address in the HttpPost constructor, and uriAPI appears only
	 * in log lines. mContext and activity are not used.
	 */
	public static void sendPostDataToServer(Context mContext, final Activity activity, final String uriAPI, final List<NameValuePair> params, final Handler mHandler) {
		Thread t = new Thread(){
			public void run(){
				try {
					Log.d("xxx", "uriAPI_kim=" + uriAPI);
					for(NameValuePair tmpLine:params) {
						Log.d("xxx", "name=" + tmpLine.getName() + " value=" + tmpLine.getValue());
					}
					Log.d("xxx", "uriAPI_kim2=" + uriAPI);
					HttpPost httppost = new HttpPost("https://register.example/admin/T1_callt2_register.php");
					Log.d("xxx", "uriAPI_kim3=" + httppost);
					// Form parameters are URL-encoded as UTF-8.
					httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					Log.d("xxx", "uriAPI_kim4=" +String.valueOf(params));
					HttpClient httpclient = new DefaultHttpClient();
					
					HttpResponse httpCustomResponse = httpclient.execute(httppost);
					
					// The response entity can only be consumed once
					String responseBody = EntityUtils.toString(httpCustomResponse.getEntity());
					Log.d("xxx", "uriAPI999=" + responseBody);
					Log.d("xxx", "uriAPI_kim5=" + httpCustomResponse.getStatusLine().getStatusCode());
					// Only a 200 reaches the handler. Any other status, or an exception, sends it
					// no message, so a caller waiting on it is never told of the failure.
					if(httpCustomResponse.getStatusLine().getStatusCode() == 200){
						String result= responseBody;
						Log.d("xxx", "Result:"+ result);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("value", result);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
						
						Log.e("Pat", "Result:"+ result);
					}else{
						Log.e("Network", "" + httpCustomResponse.getStatusLine().getStatusCode());
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
	
	/**
	 * Same flow as sendPostDataToServer, but it posts to uriAPI, uses the client from
	 * GlobalAPIs.makeHttpClientWithCustomCA, and reads the body only once the status is known to
	 * be 200.
	 */
	public static void sendPostDataToServer2(final Context mContext, final Activity activity, final String uriAPI, final List<NameValuePair> params, final GcmIntentService.RunnableUpdateDbid runnable) {
		Thread t = new Thread(){
			public void run(){
				try {
					Log.d("kimxxxxyyy", "uriAPI=" + uriAPI);
					for(NameValuePair tmpLine:params) {
						Log.d("kimxxxxyyy", "name=" + tmpLine.getName() + " value=" + tmpLine.getValue());
					}
					HttpPost httppost = new HttpPost(uriAPI);
					httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					
					// create a client with custom CA certificate
					HttpClient httpclient = GlobalAPIs.makeHttpClientWithCustomCA(mContext);
					HttpResponse httpCustomResponse = httpclient.execute(httppost);
					
					if(httpCustomResponse.getStatusLine().getStatusCode() == 200){
						String result= EntityUtils.toString(httpCustomResponse.getEntity());
						Log.e("Network", result);
						Bundle bundle = new Bundle();
						bundle.putString("value", result);
						// setData runs on this worker thread, not on the UI thread.
						runnable.setData(bundle);
					}else{
						Log.e("Network", "" + httpCustomResponse.getStatusLine().getStatusCode());
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
	
	/**
	 * Only logs result from the UI thread; tag is not used.
	 */
	public static void setReturnString(Activity activity, final String tag, final String result) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
					Log.e("returnResult", result);
			}
		});
	}
}
