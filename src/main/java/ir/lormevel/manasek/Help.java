/*
 * Shows the help screens in a ViewPager whose pages come from HelpPager, which is given this
 * activity as its context.
 */
package ir.lormevel.manasek;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

/**
 * The help pages, one HelpPager page each.
 */
public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new HelpPager(this));
    }
}
