/*
 * Builds a settings screen that reads theme, font family, font size and line spacing from the
 * default shared preferences, shows them on checkboxes, two seek bars and a preview text, and
 * writes every change straight back. onCreate binds the views, applies the stored values and only
 * then installs the listeners. The theme and font checkbox handlers act as radio groups: they
 * commit the chosen index and call reload, which restarts this activity so onCreate reapplies
 * everything. changeTheme recolors views and needs them already bound. Back opens MainActivity.
 */
package ir.lormevel.manasek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Settings extends Activity {

    /**
     * Two single-choice groups kept by their listeners: light and dark store 0 or 1 under
     * setting_theme, and Adobe, Gandom, Samim and Shabnam store 0 to 3 under setting_font.
     */
    CheckBox chkLight;
    CheckBox chkDark;
    CheckBox chkAdobe;
    CheckBox chkGandom;
    CheckBox chkSamim;
    CheckBox chkShabnam;

    /**
     * Labels recolored by changeTheme; txtDemo also previews the chosen font, size and line
     * spacing.
     */
    TextView txtTheme;
    TextView txtLight;
    TextView txtDark;
    TextView txtType;
    TextView txtAdobe;
    TextView txtGandom;
    TextView txtSamim;
    TextView txtShabnam;
    TextView txtSize;
    TextView txtDemo;
    TextView txtSpace;
    TextView settingTitle;
    SeekBar sliderNumber;
    SeekBar sliderSpace;
    /**
     * Preference store used by onCreate and every listener; each listener fetches the same default
     * store again before it writes.
     */
    SharedPreferences shp;

    ScrollView scrMain;
    /**
     * Cards whose backgrounds changeTheme sets.
     */
    CardView cv1,cv2,cv3,cv4,cv5;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its configured fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings);

        // The four keys read below are the same keys the listeners write, so a committed change
        // shows up when onCreate runs again after reload.
        shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        settingTitle = (TextView) findViewById(R.id.settingTitle);
        settingTitle.setText(R.string.action_settings);

        txtTheme = (TextView) findViewById(R.id.txtTheme);
        txtLight = (TextView) findViewById(R.id.txtLight);
        txtDark = (TextView) findViewById(R.id.txtDark);
        txtType = (TextView) findViewById(R.id.txtType);
        txtAdobe = (TextView) findViewById(R.id.txtAdobe);
        txtGandom = (TextView) findViewById(R.id.txtGandom);
        txtSamim = (TextView) findViewById(R.id.txtSamim);
        txtShabnam = (TextView) findViewById(R.id.txtShabnam);
        txtSize = (TextView) findViewById(R.id.txtSize);
        txtDemo = (TextView) findViewById(R.id.txtDemo);
        txtSpace = (TextView) findViewById(R.id.txtSpace);
        sliderNumber = (SeekBar) findViewById(R.id.sliderNumber);
        sliderSpace = (SeekBar) findViewById(R.id.sliderSpace);



        // These typefaces are used only for the txtDemo preview and are loaded again on every
        // onCreate, so on every reload.
        Typeface Gandom = Typeface.createFromAsset(getAssets(), "fonts/Gandom.ttf");
        Typeface AdobeArabic = Typeface.createFromAsset(getAssets(), "fonts/AdobeArabic.ttf");
        Typeface Samim = Typeface.createFromAsset(getAssets(), "fonts/Samim.ttf");
        Typeface Shabnam = Typeface.createFromAsset(getAssets(), "fonts/Shabnam.ttf");

        chkLight = (CheckBox) findViewById(R.id.chkLight);
        chkDark = (CheckBox) findViewById(R.id.chkDark);
        chkAdobe = (CheckBox) findViewById(R.id.chkAdobe);
        chkGandom = (CheckBox) findViewById(R.id.chkGandom);
        chkSamim = (CheckBox) findViewById(R.id.chkSamim);
        chkShabnam = (CheckBox) findViewById(R.id.chkShabnam);

        scrMain = (ScrollView) findViewById(R.id.scrMain);
        cv1 = (CardView) findViewById(R.id.cv1);
        cv2 = (CardView) findViewById(R.id.cv2);
        cv3 = (CardView) findViewById(R.id.cv3);
        cv4 = (CardView) findViewById(R.id.cv4);
        cv5 = (CardView) findViewById(R.id.cv5);

        /**
         * چک نوع تم
         */
        if (shp.getInt("setting_theme", 0) == 0){
            // Must run after the findViewById calls above because changeTheme touches scrMain, the
            // cards and the labels. The default 0 gives a fresh install the light theme; a stored
            // value other than 0 or 1 leaves the layout's colors and box states.
            changeTheme(0);
            // These setChecked calls run before the checkbox listeners are attached, so they do
            // not store anything or trigger reload.
            chkLight.setChecked(true);
            chkDark.setChecked(false);
        }else if (shp.getInt("setting_theme", 0) == 1){
            changeTheme(1);
            chkDark.setChecked(true);
            chkLight.setChecked(false);
        }

        /**
         * چک نوع فونت
         */
        if (shp.getInt("setting_font", 1) == 0){
            // Default index 1 selects Gandom on a fresh install; a value outside 0 to 3 leaves the
            // preview in its default typeface and the boxes as the layout has them.
            chkAdobe.setChecked(true);
            chkGandom.setChecked(false);
            chkSamim.setChecked(false);
            chkShabnam.setChecked(false);
            txtDemo.setTypeface(AdobeArabic);
        }else if (shp.getInt("setting_font", 1) == 1){
            chkAdobe.setChecked(false);
            chkGandom.setChecked(true);
            chkSamim.setChecked(false);
            chkShabnam.setChecked(false);
            txtDemo.setTypeface(Gandom);
        }else if (shp.getInt("setting_font", 1) == 2){
            chkAdobe.setChecked(false);
            chkGandom.setChecked(false);
            chkSamim.setChecked(true);
            chkShabnam.setChecked(false);
            txtDemo.setTypeface(Samim);
        }else if (shp.getInt("setting_font", 1) == 3){
            chkAdobe.setChecked(false);
            chkGandom.setChecked(false);
            chkSamim.setChecked(false);
            chkShabnam.setChecked(true);
            txtDemo.setTypeface(Shabnam);
        }



        /**
         * slider سایز فونت
         */
        sliderNumber.setProgress(shp.getInt("setting_font_size", 20));
        // setTextSize with a number uses sp units, so the default 20 gives 20sp; setProgress is
        // called before the listener exists, so it writes nothing.
        txtDemo.setTextSize(shp.getInt("setting_font_size", 20));
        // Fires on every step of the slider, and each step commits synchronously, so the stored
        // size always matches the slider.
        sliderNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the preview live; other screens see the value only once they read
                // setting_font_size.
                txtDemo.setTextSize(progress);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_font_size", progress);
                editor.commit();
            }
        });

        /**
         * slider فاصله خطوط
         */
        sliderSpace.setProgress(shp.getInt("setting_font_space", 1));
        // Spacing multiplier is 1 + progress × 0.1 with no extra pixels: the default 1 gives 1.1,
        // and progress 5 gives 1.5.
        txtDemo.setLineSpacing(0, 1 + (shp.getInt("setting_font_space", 1) * 0.1f));
        sliderSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same formula as at startup, so the live preview matches what onCreate shows
                // after a reload.
                txtDemo.setLineSpacing(0, 1 + (progress * 0.1f));
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_font_space", progress);
                editor.commit();
            }
        });



        /**
         * checkbox of font family
         */
        chkAdobe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A box that another box's handler unchecks does nothing: that handler stores
                // the choice and reloads once.
                if (!isChecked && (chkGandom.isChecked() || chkSamim.isChecked() || chkShabnam.isChecked())) return;
                // Example: with Adobe checked, a tap on Samim runs Samim's handler, which unchecks
                // Adobe. Adobe's handler then gets false, sees Samim checked and returns, so only
                // 2 is stored. If the user taps the already checked Adobe box, no other box is on,
                // the guard passes, and the box is checked again.
                chkAdobe.setChecked(true);
                chkGandom.setChecked(false);
                chkSamim.setChecked(false);
                chkShabnam.setChecked(false);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_font", 0);
                editor.commit();
                // Needed because the preview typeface is applied only in onCreate; the commit must
                // come first so that the restarted instance reads the new index.
                reload();
            }
        });
        chkGandom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && (chkAdobe.isChecked() || chkSamim.isChecked() || chkShabnam.isChecked())) return;
                chkGandom.setChecked(true);
                chkAdobe.setChecked(false);
                chkSamim.setChecked(false);
                chkShabnam.setChecked(false);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_font", 1);
                editor.commit();
                reload();
            }
        });
        chkSamim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && (chkAdobe.isChecked() || chkGandom.isChecked() || chkShabnam.isChecked())) return;
                chkSamim.setChecked(true);
                chkGandom.setChecked(false);
                chkAdobe.setChecked(false);
                chkShabnam.setChecked(false);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_font", 2);
                editor.commit();
                reload();
            }
        });
        chkShabnam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && (chkAdobe.isChecked() || chkGandom.isChecked() || chkSamim.isChecked())) return;
                chkShabnam.setChecked(true);
                chkSamim.setChecked(false);
                chkGandom.setChecked(false);
                chkAdobe.setChecked(false);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_font", 3);
                editor.commit();
                reload();
            }
        });

        /**
         * checkbox of theme
         */
        chkLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps exactly one theme box checked. The tapped box always stays on, and the box
                // that the other box's handler unchecks does nothing.
                if (!isChecked && chkDark.isChecked()) return;
                // Works like the font group: unchecking chkDark fires its handler with false, and
                // it returns because chkLight is already checked.
                chkLight.setChecked(true);
                chkDark.setChecked(false);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_theme", 0);
                editor.commit();
                // changeTheme runs only from onCreate, so the restart is what recolors the screen.
                reload();
            }
        });

        chkDark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && chkLight.isChecked()) return;
                chkDark.setChecked(true);
                chkLight.setChecked(false);
                shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("setting_theme", 1);
                editor.commit();
                reload();
            }
        });
    }


    /**
     * تغییر تم برنامه
     */
    public void changeTheme(int num){
        // Recolors only the scroll view, the five cards and the listed labels; the checkboxes and
        // settingTitle keep their layout colors, and a num other than 0 or 1 changes nothing.
        if (num == 0){
            scrMain.setBackgroundColor(getResources().getColor(R.color.light));
            cv1.setBackgroundColor(getResources().getColor(R.color.light));
            cv2.setBackgroundColor(getResources().getColor(R.color.light));
            cv3.setBackgroundColor(getResources().getColor(R.color.light));
            cv4.setBackgroundColor(getResources().getColor(R.color.light));
            cv5.setBackgroundColor(getResources().getColor(R.color.light));
            txtTheme.setTextColor(getResources().getColor(R.color.black));
            txtLight.setTextColor(getResources().getColor(R.color.black));
            txtDark.setTextColor(getResources().getColor(R.color.black));
            txtType.setTextColor(getResources().getColor(R.color.black));
            txtAdobe.setTextColor(getResources().getColor(R.color.black));
            txtGandom.setTextColor(getResources().getColor(R.color.black));
            txtSamim.setTextColor(getResources().getColor(R.color.black));
            txtShabnam.setTextColor(getResources().getColor(R.color.black));
            txtSize.setTextColor(getResources().getColor(R.color.black));
            txtSpace.setTextColor(getResources().getColor(R.color.black));
            txtDemo.setTextColor(getResources().getColor(R.color.black));
        }else if (num == 1){
            scrMain.setBackgroundColor(getResources().getColor(R.color.dark));
            cv1.setBackgroundColor(getResources().getColor(R.color.dark));
            cv2.setBackgroundColor(getResources().getColor(R.color.dark));
            cv3.setBackgroundColor(getResources().getColor(R.color.dark));
            cv4.setBackgroundColor(getResources().getColor(R.color.dark));
            cv5.setBackgroundColor(getResources().getColor(R.color.dark));
            txtTheme.setTextColor(getResources().getColor(R.color.white_light));
            txtLight.setTextColor(getResources().getColor(R.color.white_light));
            txtDark.setTextColor(getResources().getColor(R.color.white_light));
            txtType.setTextColor(getResources().getColor(R.color.white_light));
            txtAdobe.setTextColor(getResources().getColor(R.color.white_light));
            txtGandom.setTextColor(getResources().getColor(R.color.white_light));
            txtSamim.setTextColor(getResources().getColor(R.color.white_light));
            txtShabnam.setTextColor(getResources().getColor(R.color.white_light));
            txtSize.setTextColor(getResources().getColor(R.color.white_light));
            txtSpace.setTextColor(getResources().getColor(R.color.white_light));
            txtDemo.setTextColor(getResources().getColor(R.color.white_light));
        }
    }


    /**
     * رفرش
     */
    public void reload() {
        // Restarts this activity from the intent that launched it, with the flag and zero
        // transitions suppressing animation so the restart looks like an in-place refresh.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
        // Finishing after the start removes the old instance, so back does not return to a screen
        // showing stale settings.
        finish();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and starts MainActivity explicitly, rather than
        // relying on whatever lies below in the back stack.
        startActivity(new Intent(Settings.this, MainActivity.class));
        finish();
    }
}
