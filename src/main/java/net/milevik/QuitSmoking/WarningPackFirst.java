/*
 * Shows the screen a user sees before taking the one-week trial pack. It picks one of three
 * layouts and one of three text sets from the language stored under langprefs, then fills six text
 * views. The language is re-read from CCMCPreferences at each decision point, including inside the
 * link click handlers, and each read uses the same three-way test: traditional Chinese, then
 * simplified Chinese, otherwise English. Two ClickableSpans make the headings in textView1a and
 * textView1b open web pages. A return button goes to LoadingActivity and a continue image goes to
 * WarningPack; setContentView must run before any findViewById in onCreate.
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
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ccmc.devices.CCMCPreferences;

public class WarningPackFirst extends AppCompatActivity {
    /**
     * ss carries the programme-details link shown in textView1b, and ss1 carries the
     * collection-locations link shown in textView1a.
     */
    SpannableString ss, ss1;
    TextView textView1a, textView1b, textView1, textView2, textView3, textView4;
    Button returnmain;
    ImageView startcampaign;
    /**
     * Text size in sp, applied to every text view on this screen through
     * TypedValue.COMPLEX_UNIT_SP.
     */
    float overallfontsize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // compareTo returning 0 means the stored langprefs value equals langchi exactly. The
        // else-if then tests for simplangchi, and any other value falls through to the English
        // layout.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            setContentView(R.layout.activity_warning_pack_first);
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
        {
            setContentView(R.layout.activity_warning_pack_first_simchi);
        }
        else
        {
            setContentView(R.layout.activity_warning_pack_first_en);
            // Overrides the activity label only in the English branch, so the Chinese layouts keep
            // whatever title the manifest gives.
            setTitle("Smoking cessation drug trial packs ");
        }

        overallfontsize = 24;

        returnmain = (Button) findViewById(R.id.returnmain);
        returnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), LoadingActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, if a LoadingActivity is already in the task, the
                // activities above it are removed and that instance gets the intent in onNewIntent
                // instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Removes this screen so Back from LoadingActivity does not return here.
                finish();
            }
        });

        textView1a= (TextView) findViewById(R.id.textView1a);
        textView1b= (TextView) findViewById(R.id.textView1b);
        textView1= (TextView) findViewById(R.id.textView1);
        textView2= (TextView) findViewById(R.id.textView2);
        textView3= (TextView) findViewById(R.id.textView3);
        textView4= (TextView) findViewById(R.id.textView4);

        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            textView1a.setText(Html.fromHtml("<b>領取地點2<br>計劃詳情</u></b>"));

            // Each string is exactly the visible link text, so the fixed span ends used below
            // match the string lengths.
            ss1 = new SpannableString("領取地點");
            ss = new SpannableString("計劃詳情");

            int spanned1Length = ss1.length();
            // Colours the whole locations heading black, only in the traditional Chinese branch.
            // The other branches rely on the link colour set later.
            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanned1Length, 0);

        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
        {
            textView1a.setText(Html.fromHtml("<b>领取地点<br>计划详情</u></b>"));

            ss1 = new SpannableString("领取地点");
            ss = new SpannableString("计划详情");
        }
        else
        {
            textView1a.setText(Html.fromHtml("<b><u>Address and telephone number of designated community pharmacy stores</u>"));

            ss1 = new SpannableString("Locations for collection");
            ss = new SpannableString("Details of the programme");
            setTitle("Smoking cessation drug trial packs ");
            textView1a.setText(Html.fromHtml("<b>Locations for collection<br>Details of the programme</u></b>"));

        }
        // Opens the collection-locations PDF; both branches build the same URI.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
               Uri uri;
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/pdfs/locations_1_nrt.pdf");
                }else{
                    uri = Uri.parse("https://www.livetobaccofree.hk/pdfs/locations_1_nrt.pdf");
                }
                // ACTION_VIEW with an https URI lets the system pick a browser or viewer.
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // The base ClickableSpan draw state applies the TextView's link colour and
                // underline. The explicit setUnderlineText(true) keeps the underline whatever the
                // base does.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);


            }
        };

        // Opens the programme-details page, choosing the tc, sc or en path by the same language
        // test as the layout.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Log.e("linkclick","clcik");

                Uri uri;
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/tc/quit-month/1weekNRT.html");
                }else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                    uri = Uri.parse("https://www.livetobaccofree.hk/sc/quit-month/1weekNRT.html");
                }else{
                    uri = Uri.parse("https://www.livetobaccofree.hk/en/quit-month/1weekNRT.html");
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

        // Spans cover indices 0 to 4, which is the whole of the four-character Chinese headings.
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing if text is inserted at either end.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            ss.setSpan(clickableSpan2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            ss.setSpan(clickableSpan2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            // 24 is the length of both "Locations for collection" (9 + 1 + 3 + 1 + 10) and
            // "Details of the programme" (7 + 1 + 2 + 1 + 3 + 1 + 9), so each English link spans
            // its whole string.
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


        // The spannable replaces any earlier plain text in textView1a. Setting a black link colour
        // keeps the link the same colour as body text, while the underline from updateDrawState
        // marks it as tappable.
        textView1a.setText(ss1);
        textView1a.setTextColor(Color.BLACK);
        textView1a.setLinkTextColor(Color.BLACK);
        // Without LinkMovementMethod the TextView never routes touches to the ClickableSpan, and
        // onClick would not fire.
        textView1a.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured background that would otherwise flash over
        // the link when it is tapped.
        textView1a.setHighlightColor(Color.TRANSPARENT);
        textView1a.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);


        textView1b.setText(ss);
        textView1b.setTextColor(Color.BLACK);
        textView1b.setLinkTextColor(Color.BLACK);
        textView1b.setMovementMethod(LinkMovementMethod.getInstance());
        textView1b.setHighlightColor(Color.TRANSPARENT);
        textView1b.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);


        // Question texts go through Html.fromHtml so the <b> tags render as bold instead of
        // showing literally.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            textView1.setText(Html.fromHtml("在領取一星期戒煙藥物（尼古丁替代療法）試用裝前，請先回答以下問題："));
            textView2.setText(Html.fromHtml("你是否習慣<b>每天或幾乎每天</b>吸煙？如你沒有吸煙或只是間中吸煙，不需要使用戒藥物。"));
            textView3.setText(Html.fromHtml("你是否會戒煙？ 使用戒煙藥物期間須<b>完全戒煙</b>。"));
            textView4.setText(Html.fromHtml("如以上兩條問題均答<b>「是」</b>，請按繼續："));
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
        {
            textView1.setText(Html.fromHtml("在领取一星期戒烟药物（尼古丁替代疗法）试用装前，请先回答以下问题："));
            textView2.setText(Html.fromHtml("你是否习惯<b>每天或几乎每天</b>吸烟？如你没有吸烟或只是间中吸烟，不需要使用戒药物。"));
            textView3.setText(Html.fromHtml("你是否会戒烟？ 使用戒烟药物期间须<b>完全戒烟</b>。"));
            textView4.setText(Html.fromHtml("如以上两条问题均答<b>「是」</b>，请按继续："));
        }
        else
        {
            textView1.setText(Html.fromHtml("Before receiving one-week smoking cesstion drugs (NRT) trial packs, please answer the following questions:"));
            textView2.setText(Html.fromHtml(" Do you <b>smoke every day or almost smoke every day</b>? If you are a non-smoker or occasional smoker, you don’t need to use smoking cessation drugs."));
            textView3.setText(Html.fromHtml("Would you quit smoking? You should <b>stop smoking completely</b> when using smoking cessation drugs."));
            textView4.setText(Html.fromHtml("If you answer <b>\"Yes\"</b> to both of the above questions, please click continue:"));
        }

        // Sizes are set after setText. Setting the size does not depend on the content, so this
        // order is not required.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);

        // imageView12 acts as the continue control that the textView4 prompt refers to.
        startcampaign = (ImageView) findViewById(R.id.imageView12);
        startcampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts WarningPack without flags, then finishes this screen so it is not left on
                // the back stack.
                startActivity(new Intent(WarningPackFirst.this, WarningPack.class));

                // to finish current activity
                finish();
            }

        });

    }
}
