/*
 * Robolectric tests of the drawer menu and of the About, Help and Settings screens. They also
 * check that preferences stored through Settings change how MainActivity and ContentPager draw.
 * The tests share the default SharedPreferences that these screens read. Writing "setting_theme"
 * there before building a screen is how a test switches it to the dark theme.
 */
package ir.lormevel.manasek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    SharedPreferences shp;

    @Before
    public void setUp() {
        // AsyncTasks run inline so MainActivity's loading is done before the menu is used.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // This holds the screen expected for each of the seven menu positions, in order. Positions
        // 2 and 3 both open About, and the last starts nothing.
        List<String> opens = Arrays.asList(ir.lormevel.manasek.search.StartActivity.class.getName(),
                Favorite.class.getName(), About.class.getName(), About.class.getName(), Help.class.getName(),
                Settings.class.getName(), null);
        for (int position = 0; position < 7; position++) {
            // A new MainActivity is built for each position because the items at positions 5 and 6
            // finish it.
            MainActivity main = MainActivityTest.start();
            ListView menu = main.findViewById(R.id.menuList);
            assertEquals(7, menu.getAdapter().getCount());
            View row = menu.getAdapter().getView(position, null, menu);
            assertEquals(main.getResources().getStringArray(R.array.main_menu_item)[position],
                    ((TextView) row.findViewById(R.id.txtMenu)).getText().toString());
            // The image array holds drawable names, which getIdentifier turns into ids to compare
            // with the resource the row's image was built from.
            assertEquals(main.getResources().getIdentifier(main.getResources().getStringArray(R.array.main_menu_item_image)[position],
                    "drawable", main.getPackageName()),
                    shadowOf(((ImageView) row.findViewById(R.id.imgMenu)).getDrawable()).getCreatedFromResId());

            menu.performItemClick(row, position, position);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(opens.get(position), opened == null ? null : opened.getComponent().getClassName());
            // Only Settings and the last item are expected to finish the main screen.
            assertEquals(position >= 5, main.isFinishing());
            if (position == 2 || position == 3) {
                // The two About entries differ only in the "about" extra, "us" or "software".
                assertEquals(position == 2 ? "us" : "software", opened.getStringExtra("about"));
            }
        }
    }

    static String about(String which) {
        About about = Robolectric.buildActivity(About.class, new Intent().putExtra("about", which)).setup().get();
        WebView page = about.findViewById(R.id.txtAbout);
        // The result joins the title text and the last URL the WebView loaded, so one string
        // checks both.
        return ((TextView) about.findViewById(R.id.aboutTitle)).getText() + " " + shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsThePageOfTheTheme() {
        assertEquals("درباره ما file:///android_asset/AboutUs.htm", about("us"));
        assertEquals("درباره نرم افزار file:///android_asset/AboutSoftware.htm", about("software"));
        // With theme 1 stored, each About page loads the Dark variant of its asset.
        shp.edit().putInt("setting_theme", 1).commit();
        assertEquals("درباره ما file:///android_asset/AboutUsDark.htm", about("us"));
        assertEquals("درباره نرم افزار file:///android_asset/AboutSoftwareDark.htm", about("software"));
    }

    static View helpPage(Activity help, String text) {
        ViewPager pager = help.findViewById(R.id.pager);
        // Only the pages the ViewPager has attached can be found here. A text on no attached page
        // throws an AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView txtHelp = pager.getChildAt(i).findViewById(R.id.txtHelp);
            if (txtHelp.getText().toString().equals(text)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + text);
    }

    @Test
    public void helpRunsFromHelp8ToHelp1OnTheThemeBackground() {
        shp.edit().putInt("setting_theme", 1).commit();
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ViewPager pager = help.findViewById(R.id.pager);
        // There are eight pages. The first attached page shows help8 and its image, and it has the
        // dark tile because theme 1 was stored.
        assertEquals(8, pager.getAdapter().getCount());
        View first = helpPage(help, help.getString(R.string.help8));
        assertEquals(R.drawable.help8, shadowOf(((ImageView) first.findViewById(R.id.imgHelp)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.backrepeat_dark, shadowOf(first.findViewById(R.id.llBack).getBackground()).getCreatedFromResId());
        // Jumping to index 7 and idling attaches the last page, which must show help1, so the
        // pages run from help8 down to help1.
        pager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        View last = helpPage(help, help.getString(R.string.help1));
        assertEquals(R.drawable.help1, shadowOf(((ImageView) last.findViewById(R.id.imgHelp)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsAreStoredAndShownByTheOtherScreens() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // With empty preferences, Settings shows the light theme, the Gandom font, size 20 and
        // spacing progress 1.
        assertTrue(((CheckBox) settings.findViewById(R.id.chkLight)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.chkGandom)).isChecked());
        assertEquals(20, ((SeekBar) settings.findViewById(R.id.sliderNumber)).getProgress());
        assertEquals(1, ((SeekBar) settings.findViewById(R.id.sliderSpace)).getProgress());

        // Choosing dark stores theme 1 and starts one new Settings without
        // FLAG_ACTIVITY_SINGLE_TOP. This Settings then finishes, so the new theme is applied by a
        // fresh instance.
        settings.findViewById(R.id.chkDark).performClick();
        assertEquals(1, shp.getInt("setting_theme", 0));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.class.getName(), restart.getComponent().getClassName());
        assertEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.chkDark)).isChecked());
        // Choosing Shabnam stores font 3. Its single restart intent is taken off the queue, and
        // nothing else is started.
        settings.findViewById(R.id.chkShabnam).performClick();
        assertEquals(3, shp.getInt("setting_font", 1));
        shadowOf(settings).getNextStartedActivity();
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.sliderNumber)).setProgress(30);
        ((SeekBar) settings.findViewById(R.id.sliderSpace)).setProgress(5);
        assertEquals(30, shp.getInt("setting_font_size", 20));
        assertEquals(30f, ((TextView) settings.findViewById(R.id.txtDemo)).getTextSize(), 0.01);
        assertEquals(1.5f, ((TextView) settings.findViewById(R.id.txtDemo)).getLineSpacingMultiplier(), 0.01);
        // Back from Settings starts MainActivity.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = MainActivityTest.start();
        // With the stored settings, the main screen uses the dark tile, and the tree text uses
        // size 30, colour 0xffd9d9d9 and spacing 1.5. A content page shows the same size and
        // colour.
        assertEquals(R.drawable.backrepeat_dark, shadowOf(main.findViewById(R.id.rlBack).getBackground()).getCreatedFromResId());
        TextView node = main.root.getChildren().get(0).getViewHolder().getView().findViewById(R.id.node_value);
        assertEquals(30f, node.getTextSize(), 0.01);
        assertEquals(0xffd9d9d9, node.getCurrentTextColor());
        assertEquals(1.5f, node.getLineSpacingMultiplier(), 0.01);

        TextView page = ContentPagerTest.page(ContentPagerTest.open("4"), 0).findViewById(R.id.txtContent);
        assertEquals(30f, page.getTextSize(), 0.01);
        assertEquals(0xffd9d9d9, page.getCurrentTextColor());
    }
}
