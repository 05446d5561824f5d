/*
 * Shares the app's store link on Facebook and reacts to the outcome. The caller must assign
 * shareDialog before calling doShare. shareCallback logs a cancel, an error or a success, and on
 * success it posts MainActivity's update runnable to MainActivity's handler.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookConnector {
    public ShareDialog shareDialog;
    private Handler mHandler;
    private Activity activity;

    private Context context;
    private String[] permissions;

    public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {

        this.context = context;
        this.permissions = permissions;
        mHandler = new Handler();
        this.activity = activity;
    }
    /**
     * The quote carries both store links and a hashtag is attached; only link2 becomes the content
     * URL.
     */
    public void doShare() {
        Uri link1 = Uri.parse("https://lh3.ggpht.com/r5qLezOu7jOykBUi0nv0bpmr23bxODFmXePpziZ1JAk7PNcJ7Aq1jspWRt4emw8forU=w300-rw");
        Uri link2 = Uri.parse("https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking");
        ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag("#TACO").build();
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setShareHashtag(shareHashtag)
                .setQuote("Android: https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking \n iOS: https://apps.apple.com/hk/app/id440660337")
                .setContentUrl(link2)
                .build();
        // Throws NullPointerException if shareDialog was never assigned.
        shareDialog.show(linkContent);
    }

    /**
     * Holds the share outcome handlers; each one logs under the "HelloFacebook" tag.
     */
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            // The update runs later on the thread that owns mFacebookHandler, not inside this
            // callback.
            MainActivity.mFacebookHandler.post(MainActivity.mUpdateFacebookNotification);

            result.getPostId();
        }

        private void showResult(String title, String alertMessage) {
        }
    };
}
