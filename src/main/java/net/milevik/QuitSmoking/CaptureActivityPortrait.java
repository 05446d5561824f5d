/*
 * Portrait barcode-scanning screen for the one-week trial pack, built on the
 * zxing-android-embedded CaptureManager. onCreate sets the layout and picks a title from the saved
 * language. It then wraps the layout's DecoratedBarcodeView in a CaptureManager, configures it
 * from the launching intent and starts decoding. Each later lifecycle and permission callback goes
 * to the same manager after the superclass call, so the camera follows the activity's state.
 */
package net.milevik.QuitSmoking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureActivityPortrait extends AppCompatActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_portrait);

        // The default passed in is langchi, so a missing preference counts as Traditional Chinese.
        // The second test matches only a stored simplangchi value, and any other value gives the
        // English title.
        if(ccmc.devices.CCMCPreferences.getStringForKey(getApplicationContext(),
                getString(R.string.langprefs),
                getString(R.string.langchi)).
                compareTo(getString(R.string.langchi))==0)
            setTitle("一星期戒煙藥物\n（尼古丁替代療法）試用裝");
        else if (ccmc.devices.CCMCPreferences.getStringForKey(getApplicationContext(),
                getString(R.string.langprefs),
                getString(R.string.simplangchi)).
                compareTo(getString(R.string.simplangchi))==0)
            setTitle("一星期戒烟药物\n（尼古丁替代疗法）试用装");
        else
            setTitle("One-week Trial Packs of Smoking Cesstion Drugs (Nicotine Replacement Therapy \"NRT\")");

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);

        capture = new CaptureManager(this, barcodeScannerView);
        // Options are read from the intent before decode() starts scanning. savedInstanceState
        // lets the manager restore its state after the activity is recreated.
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

        capture.onSaveInstanceState(outState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the manager receives the result of its own camera permission request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
