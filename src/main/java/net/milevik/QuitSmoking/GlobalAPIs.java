/*
 * Holds the server endpoint URLs, flags and certificate resource the app's network code refers to.
 * A helper builds an HttpClient that uses the bundled CA certificate.
 */
package net.milevik.QuitSmoking;

import android.content.Context;

import net.milevik.QuitSmoking.net.CustomCAHttpsProvider;

import org.apache.http.client.HttpClient;

public class GlobalAPIs {
	public static boolean DEBUG = false;
	public static int LOGLEVEL;
	
	
	/**
	 * The derived URLs below are concatenated once, when the class is initialised. Reassigning
	 * rootAddress or strAPIRoot later does not change them.
	 */
	public static String rootAddress = "https://apps.api-host.example:55555/Android/Android_API/";

	public static String strAPIRoot = rootAddress;
	public final static String VersionChecking = rootAddress + "version.php";
	
	
	public static String smokerRegister = strAPIRoot + "register.php";
	public static String nonSmokerRegister = strAPIRoot + "NonsmokeRegister.php";
	
	public static String planUpdate = strAPIRoot + "PlanUpdate.php";
	public static String smokingSurvey = strAPIRoot + "SmokingSurvey.php";
	public static String questionnaire = strAPIRoot + "questionnaire.php";
	public static String nonSmokeQuestionnaire = strAPIRoot + "NonsmokeQuestionnaire.php";
	public static String settings = strAPIRoot + "settings.php";
	
	/**
	 * Raw resource holding the CA certificate passed to CustomCAHttpsProvider.
	 */
	public final static int CaCert = R.raw.ssl;

	/**
	 * Delegates to CustomCAHttpsProvider with the bundled certificate, and passes on any exception
	 * it throws.
	 */
	public static HttpClient makeHttpClientWithCustomCA(Context ctx) throws Exception {
		return CustomCAHttpsProvider.getHttpClient(ctx, GlobalAPIs.CaCert, false);
	}
	
	
	public static String strWorkRoot = "https://apps.api-host.example:55555/taco/android/";
	
	public static String taourl = strWorkRoot + "storetoken.php";
	
}
