/*
 * Shows one of two HTML info pages in a WebView under a titled header, picked by the "about"
 * string extra of the launching intent. The value "us" or "software" selects the page and title,
 * and the setting_theme preference picks the light or dark file.
 */
package ir.lormevel.manasek;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {
    SharedPreferences shp;
    TextView aboutTitle;
    WebView txtAbout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        shp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        aboutTitle = (TextView) findViewById(R.id.aboutTitle);
        txtAbout = (WebView) findViewById(R.id.txtAbout);

        Typeface Gandom = Typeface.createFromAsset(getAssets(), "fonts/Gandom.ttf");
        aboutTitle.setTypeface(Gandom);
        // The intent must carry extras with an "about" string; any value other than the two
        // handled leaves both the title and the page unset.
        if (getIntent().getExtras().getString("about").equals("us")) {
            // Only theme values 0 and 1 load a page; other values leave the WebView blank while
            // the title is still set.
            if (shp.getInt("setting_theme", 0) == 0) {
                txtAbout.loadUrl("file:///android_asset/AboutUs.htm");
            } else if (shp.getInt("setting_theme", 0) == 1) {
                txtAbout.loadUrl("file:///android_asset/AboutUsDark.htm");
            }
            aboutTitle.setText(R.string.about_us_title);
        } else if (getIntent().getExtras().getString("about").equals("software")) {
            if (shp.getInt("setting_theme", 0) == 0) {
                txtAbout.loadUrl("file:///android_asset/AboutSoftware.htm");
            } else if (shp.getInt("setting_theme", 0) == 1) {
                txtAbout.loadUrl("file:///android_asset/AboutSoftwareDark.htm");
            }
            aboutTitle.setText(R.string.about_software_title);
        }
        txtAbout.getSettings().setJavaScriptEnabled(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
    }
}
