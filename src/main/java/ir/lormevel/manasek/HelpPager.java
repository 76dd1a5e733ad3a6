/*
 * Supplies the eight pages of a help ViewPager, each an image above a text, both looked up by name
 * from resources. instantiateItem inflates a page, styles it from the setting_theme preference and
 * adds it to the pager, returning the view itself as the page key. isViewFromObject compares that
 * key by identity and destroyItem removes the same view. No page state is saved or restored.
 */
package ir.lormevel.manasek;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HelpPager extends PagerAdapter {
    Context context;

    public HelpPager(Context context) {
        this.context = context;
    }

    public void finishUpdate(View container) {
    }

    public int getCount() {
        // Must match the help resources: position 0 maps to help8 and position 7 to help1.
        return 8;
    }

    public Object instantiateItem(View container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pages run in reverse order: the first page shows help8
        String text = "help" + Integer.valueOf(8 - position).toString();
        // Names are resolved at runtime in the app's package; help1 to help8 must exist as both a
        // string and a drawable, since an unknown name yields id 0 and getString then throws.
        int txt = context.getResources().getIdentifier(
                "ir.lormevel.manasek:string/" + text, null, null);
        int img = context.getResources().getIdentifier(
                "ir.lormevel.manasek:drawable/" + text, null, null);
        Log.i("OK", context.getString(txt));
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.help_item_layout, null);
        ImageView imgHelp = (ImageView) view.findViewById(R.id.imgHelp);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.llBack);
        imgHelp.setImageResource(img);
        TextView txtHelp = (TextView) view.findViewById(R.id.txtHelp);
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(container.getContext().getApplicationContext());
        // Theme 0 uses the light tiled background with black text and 1 the dark one with light
        // grey text; other values keep the layout's defaults.
        if (shp.getInt("setting_theme", 0) == 0) {
            back.setBackground(container.getContext().getResources().getDrawable(R.drawable.backrepeat));
            txtHelp.setTextColor(Color.BLACK);
        } else if (shp.getInt("setting_theme", 0) == 1) {
            back.setBackground(container.getContext().getResources().getDrawable(R.drawable.backrepeat_dark));
            txtHelp.setTextColor(Color.parseColor("#ffd9d9d9"));
        }
        txtHelp.setText(context.getString(txt));
        txtHelp.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Gandom.ttf"));

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == ((View) object);
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View container) {
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
