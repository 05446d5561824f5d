/*
 * Portrait barcode-scanning screen for the ear points patches. It reuses the
 * activity_capture_portrait layout and its dbv_custom view, and differs from the trial-pack
 * scanner only in the title. A CaptureManager created in onCreate is set up from the launching
 * intent and starts decoding. Resume, pause, destroy, state saving and permission results are then
 * each passed on to that manager after the superclass call.
 */
package net.milevik.QuitSmoking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureEarPointsActivityPortrait extends AppCompatActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_portrait);

        // A missing preference falls back to langchi and so counts as Traditional Chinese.
        // Simplified Chinese needs a stored simplangchi, and any other value shows the English
        // title.
        if(ccmc.devices.CCMCPreferences.getStringForKey(getApplicationContext(),
                getString(R.string.langprefs),
                getString(R.string.langchi)).
                compareTo(getString(R.string.langchi))==0)
            setTitle("中醫戒煙耳穴貼");
        else if (ccmc.devices.CCMCPreferences.getStringForKey(getApplicationContext(),
                getString(R.string.langprefs),
                getString(R.string.simplangchi)).
                compareTo(getString(R.string.simplangchi))==0)
            setTitle("中医戒烟耳穴贴");
        else
            setTitle("Chinese Medicine Ear Points Patches for Smoking Cessation");

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);

        // The manager exists from onCreate onward, which always runs before the forwarded
        // callbacks below, so they never see it unset.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving through the manager pairs with the savedInstanceState that initializeFromIntent
        // reads in onCreate.
        capture.onSaveInstanceState(outState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
