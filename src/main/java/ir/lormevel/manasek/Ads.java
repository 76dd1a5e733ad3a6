package ir.lormevel.manasek;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that AdsService opens when the web service reports a new ad.
 */
public class Ads extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads);
    }
}
