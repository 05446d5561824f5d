/*
 * Variant of the trial-pack intro screen for the Chinese medicine ear point patch programme. It
 * chooses a layout and link texts from the langprefs language in three branches, makes textView1a
 * link to a locations PDF, and makes the start of textView1b link to a language-specific programme
 * page. Unlike WarningPackFirst, it looks up a seventh view, textView1c, and places the
 * service-target note in the same SpannableString as the programme link, so only the leading
 * characters are clickable. textView1 to textView4 and textView1c keep their layout text and only
 * get the shared font size. The continue image opens WarningPackEarpoints and the return button
 * opens LoadingActivity; both finish this activity.
 */
package net.milevik.QuitSmoking;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ccmc.devices.CCMCPreferences;

public class WarningPackFirstEarpoints extends AppCompatActivity {
    /**
     * ss holds the programme link plus the service-target note for textView1b, and ss1 holds the
     * locations link for textView1a.
     */
    SpannableString ss, ss1;
    TextView textView1a, textView1b, textView1, textView2, textView3, textView4, textView1c;
    Button returnmain;
    ImageView startcampaign;
    /**
     * Set to 24 sp in onCreate and applied to every text view through TypedValue.COMPLEX_UNIT_SP.
     */
    float overallfontsize;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored langprefs value picks the layout. An exact match with langchi gives
        // traditional Chinese, a match with simplangchi gives simplified Chinese, and anything
        // else gives English.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            setContentView(R.layout.activity_warning_pack_first_earpoints);
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
        {
            setContentView(R.layout.activity_warning_pack_first_earpoints_simchi);
        }
        else
        {
            setContentView(R.layout.activity_warning_pack_first_earpoints_en);
            setTitle("Smoking cessation drug trial packs ");
        }

        overallfontsize = 24;

        returnmain = (Button) findViewById(R.id.returnmain);
        returnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), LoadingActivity.class);
                // CLEAR_TOP plus SINGLE_TOP reuses an existing LoadingActivity in the task and
                // drops the activities above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        textView1a= (TextView) findViewById(R.id.textView1a);
        textView1b= (TextView) findViewById(R.id.textView1b);
        textView1c= (TextView) findViewById(R.id.textView1c);
        textView1= (TextView) findViewById(R.id.textView1);
        textView2= (TextView) findViewById(R.id.textView2);
        textView3= (TextView) findViewById(R.id.textView3);
        textView4= (TextView) findViewById(R.id.textView4);

        // Every view found above gets the same 24 sp size, including those whose text comes only
        // from the layout.
        textView1a.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView1b.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView1c.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);

        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            textView1a.setText(Html.fromHtml("<b>領取地點<br>計劃詳情</u></b>服務對象：\n適合接受中醫耳穴療法的18歲或以上的吸煙人士"));

            ss1 = new SpannableString("領取地點");
            // The newlines put the service-target note on its own lines below the heading inside
            // one TextView. The span set later covers only the heading part.
            ss = new SpannableString("計劃詳情\n\n服務對象：\n適合接受中醫耳穴療法的18歲或以上的吸煙人士");

        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
        {
            textView1a.setText(Html.fromHtml("<b>领取地点<br>计划详情</u></b>服务对象：\n适合接受中医耳穴疗法的18岁或以上的吸烟人士"));

            ss1 = new SpannableString("领取地点");
            ss = new SpannableString("计划详情\n\n服务对象：\n适合接受中医耳穴疗法的18岁或以上的吸烟人士");
        }
        else
        {
            textView1a.setText(Html.fromHtml("<b><u>Address and telephone number of designated community pharmacy stores</u>"));

            ss1 = new SpannableString("Locations for collection");
            ss = new SpannableString("Details of the programme\n\nService target:\nSmokers who are 18 years old or above, and are suitable for using Chinese medicine ear points patches.");

            setTitle("Smoking cessation drug trial packs ");
            textView1a.setText(Html.fromHtml("<b>Locations for collection<br>Details of the programme</u></b>"));

        }

        // Opens the ear-points locations PDF; all three language branches build the same URI.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Uri uri;
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/pdfs/locations_2ear.pdf");
                }else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/pdfs/locations_2ear.pdf");
                }else{
                    uri = Uri.parse("https://www.livetobaccofree.hk/pdfs/locations_2ear.pdf");
                }


                // startActivity throws ActivityNotFoundException if no app on the device handles
                // an https ACTION_VIEW intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // super applies the link colour and underline from the TextView.
                // setUnderlineText(true) then forces the underline on.
                super.updateDrawState(ds);
            ds.setUnderlineText(true);


            }
        };

        // Opens the CM_patches page under tc, sc or en, chosen by the same language test as the
        // layout.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Log.e("linkclick","clcik");

                Uri uri;
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/tc/quit-month/CM_patches.html");
                }else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/sc/quit-month/CM_patches.html");
                }else{
                    uri = Uri.parse("https://www.livetobaccofree.hk/en/quit-month/CM_patches.html");
                }


                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                ds.setUnderlineText(true);


            }
        };

        // End index 4 covers exactly the four-character heading that opens ss. The
        // newline-separated service-target text after it stays plain and does not respond to taps.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            ss.setSpan(clickableSpan2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            ss.setSpan(clickableSpan2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            // End index 24 matches the length of "Locations for collection" and of "Details of the
            // programme". The link in ss therefore stops before the "\n\nService target:" text
            // that follows.
            ss1.setSpan(clickableSpan1, 0, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clickableSpan2, 0, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            textView1a.setText("領取地點");
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            textView1a.setText("领取地点");
        }
        else{
            textView1a.setText("Locations for collection");
        }


        // This spannable replaces the plain text just set on textView1a. The black link colour
        // plus underline makes the link look like body text with an underline.
        textView1a.setText(ss1);
        textView1a.setTextColor(Color.BLACK);
        textView1a.setLinkTextColor(Color.BLACK);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it neither
        // link's onClick runs.
        textView1a.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the background highlight a tapped link would otherwise show.
        textView1a.setHighlightColor(Color.TRANSPARENT);
        textView1a.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);


        textView1b.setText(ss);
        textView1b.setTextColor(Color.BLACK);
        textView1b.setLinkTextColor(Color.BLACK);
        textView1b.setMovementMethod(LinkMovementMethod.getInstance());
        textView1b.setHighlightColor(Color.TRANSPARENT);
        textView1b.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);

        // imageView12 serves as the continue control leading to the ear-points warning screen.
        startcampaign = (ImageView) findViewById(R.id.imageView12);
        startcampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WarningPackFirstEarpoints.this, WarningPackEarpoints.class);
                // If WarningPackEarpoints is already in the task, CLEAR_TOP plus SINGLE_TOP clears
                // the activities above it and delivers this intent to that instance instead of
                // creating another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                // to finish current activity
                finish();
            }

        });


    }


}
