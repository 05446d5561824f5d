/*
 * Launches share and email chooser intents from an activity, and looks up string resources by
 * name. showEmailModalViewWithBundle reads message fields from a Bundle and formats them as plain
 * text with appended store links. showEmailModalView sends HTML-formatted text to email apps only.
 */
package ccmc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import java.util.Collection;

import net.milevik.QuitSmoking.R;

public class CCMCShareKit {
	
	/**
	 * A mailto URI with no address makes ACTION_SENDTO match only email apps. The content is
	 * wrapped in a paragraph, parsed by Html.fromHtml, and also used as the chooser title.
	 */
	public static void showEmailModalView(String subject,String content,Activity activity) {
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto","", null));
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format("<div><p>%s</p></div>", content)));
		activity.startActivity(Intent.createChooser(emailIntent, content));
	}
	
	/**
	 * Returns the name itself when no string resource has it, so a missing key shows up as its raw
	 * name.
	 */
	public static String getStringResourceByName(Activity aString, String aResString)
	{
	  String packageName = aString.getPackageName();
	  int resId = aString.getResources().getIdentifier(aResString, "string", packageName);
	  
	  if (resId == 0) {
		  return aResString;
	  } else {
	    return aString.getString(resId);
	  }
	}
	
	/**
	 * Expects the keys MsgTitle, MsgContent, MsgLink and MsgImage; an absent key becomes the text
	 * "null" in the formatted output.
	 */
	public static void showEmailModalViewWithBundle(Bundle bundle, Activity activity, boolean isMyth) {
		String MsgTitle = bundle.getString("MsgTitle");
		String MsgContent = bundle.getString("MsgContent");
		String MsgLink = bundle.getString("MsgLink");
		String MsgImage = bundle.getString("MsgImage");
		
		String imageFullPath = String.format(activity.getString(R.string.kImageLinkFormat), MsgImage);
		
		// A text/plain ACTION_SEND offers every app that accepts shared text, not just email.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		String emailContent = "";
		
		// Myth example: title "X" and content "Y" give "Q: X\n\nA: Y\n\n" with the MythKey
		// subject. Otherwise the subject is the title, and the body is the content and the link on
		// separate lines.
		if (!isMyth) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, MsgTitle);
			emailContent = String.format("%1$s\n%2$s\n", MsgContent, MsgLink);
		} else {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getStringResourceByName(activity, "MythKey"));
			emailContent = String.format("Q: %s\n\nA: %s\n\n", MsgTitle, MsgContent);
		}
		
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent + 
				"\n Android: https://play.google.com/store/apps/details?id=APP_PACKAGE_NAME \n iOS: https://apps.apple.com/hk/app/idAPP_STORE_ID");
		
		activity.startActivity(Intent.createChooser(emailIntent, MsgTitle));
	}

	private static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
}
