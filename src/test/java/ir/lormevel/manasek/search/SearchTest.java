/*
 * Robolectric tests for the full-text search screen of the search package, not for the older
 * screen. find picks a mode radio button, types the query and touches the search button, then
 * drains the main looper so results are bound. AsyncTask work is forced onto the calling thread
 * first, so results are ready once the looper is idle. field and background read bound rows of the
 * RecyclerView. The tests cover the three search modes, light and dark rows, the result count,
 * opening a hit in ContentPager, and the adapter's selection set.
 */
package ir.lormevel.manasek.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.lormevel.manasek.ContentPager;
import ir.lormevel.manasek.ContentPagerTest;
import ir.lormevel.manasek.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    StartActivity search;

    @Before
    public void open() {
        // Runs each AsyncTask's background work right away on the calling thread. idle() then
        // delivers its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void start() {
        search = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    RecyclerView find(String text, int mode) {
        // Mode 0 leaves the current radio choice alone. Any other value is the id of the radio
        // button to check.
        if (mode != 0) {
            ((RadioButton) search.findViewById(mode)).setChecked(true);
        }
        ((EditText) search.findViewById(R.id.search)).setText(text);
        // The search is triggered by a raw ACTION_UP touch event at (0, 0), not by performClick.
        search.findViewById(R.id.btnSearch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the work the search posted to the main thread, so the list is bound before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return search.findViewById(R.id.cardList);
    }

    String count() {
        return ((TextView) search.findViewById(R.id.text)).getText().toString();
    }

    static String field(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Rows alternate background colours. The light list uses R.color.light at position 1, and the
     * dark list uses dark at 0 and black at 1.
     */
    static int background(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout_container);
        return ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void normalFindsTheTextTypedWithPersianYeh() {
        start();
        // The query uses the Persian yeh, yet it matches stored text written with ى. The extra
        // passed on shows the converted form, "مىقات".
        RecyclerView list = find("میقات", 0);
        assertSame(ContactAdapter.class, list.getAdapter().getClass());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("۲ نتیجه یافت شد", count());
        assertEquals("مسجد شجره", field(list, 0, R.id.title));
        assertEquals(search.getResources().getColor(R.color.light), background(list, 1));
        assertEquals("مىقات ها", field(list, 0, R.id.txtSubject));
        assertEquals("مسجد شجره\n احرام از مىقات مسجد شجره بسته مى شود. \n فاصله آن تا مدىنه ۹ کىلومتر است. \n لبىک گفتن واجب است. \n\n",
                field(list, 0, R.id.txtName));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ContentPager.class.getName(), opened.getComponent().getClassName());
        // The id goes as a String, with the query and searchType 1 for the plain mode, so
        // ContentPager can find the same text again.
        assertEquals("5", opened.getStringExtra("id"));
        assertEquals("مىقات", opened.getStringExtra("search"));
        assertEquals(1, opened.getIntExtra("searchType", 0));

        assertEquals(1, find("برای", 0).getAdapter().getItemCount());
    }

    @Test
    public void andFindsRowsWithEveryWord() {
        start();
        ImageView modeIcon = search.findViewById(R.id.imgRadio);
        // The mode icon toggles the radio panel between VISIBLE and GONE and swaps its drawable
        // each time.
        modeIcon.performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.LayoutRadio).getVisibility());
        assertEquals(R.drawable.close_search, shadowOf(modeIcon.getDrawable()).getCreatedFromResId());
        // With rbAnd, a row must hold both words, so only one hit remains.
        RecyclerView list = find("احرام طواف", R.id.rbAnd);
        modeIcon.performClick();
        assertEquals(View.GONE, search.findViewById(R.id.LayoutRadio).getVisibility());
        assertEquals(R.drawable.open_search, shadowOf(modeIcon.getDrawable()).getCreatedFromResId());

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("طواف عمره", field(list, 0, R.id.title));
        assertEquals("۱ نتیجه یافت شد", count());
    }

    @Test
    public void orFindsRowsWithAnyWordInDarkRows() {
        // setting_theme 1, saved before the activity starts, selects the dark adapter and dark row
        // colours.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("setting_theme", 1).commit();
        start();
        // With rbOr, a row holding either word is a hit, which gives three rows.
        RecyclerView list = find("نماز کعبه", R.id.rbOr);
        assertSame(ContactAdapterDark.class, list.getAdapter().getClass());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("طواف عمره", field(list, 0, R.id.title));
        assertEquals(search.getResources().getColor(R.color.dark), background(list, 0));
        assertEquals(search.getResources().getColor(R.color.black), background(list, 1));
        // the last hit has no parent row, so it is listed and not counted
        assertEquals("۲ نتیجه یافت شد", count());

        // the last commented row opens in the pager; the page after it stays empty
        find("پایان", 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        ContentPager pager = ContentPagerTest.open(shadowOf(search).getNextStartedActivity());
        assertEquals("پایان", ContentPagerTest.title(ContentPagerTest.page(pager, 0)));
        View after = ContentPagerTest.page(pager, -1);
        assertEquals("", ContentPagerTest.text(after));
        ImageView star = after.findViewById(R.id.imgFav);
        android.graphics.drawable.Drawable shown = star.getDrawable();
        // The star on the empty page does nothing. The ImageView keeps the same Drawable instance
        // after the click.
        star.performClick();
        assertSame(shown, star.getDrawable());
    }

    @Test
    public void fewerThanTwoCharactersSearchNothing() {
        start();
        // A one-letter query shows the warning toast and never sets an adapter, so the list's
        // adapter stays null.
        RecyclerView list = find("ن", 0);
        assertEquals("لطفا بیش تر از یک کاراکتر جستجو کنید !", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void selectionKeepsPositionsInOrder() {
        // The selection set works even with an empty list. Toggling 5 twice removes it, leaving
        // {1, 3}, which getSelectedItems returns in ascending order.
        ContactAdapterDark adapter = new ContactAdapterDark(new ArrayList<StructSearch>(), RuntimeEnvironment.getApplication());
        adapter.toggleSelection(5);
        adapter.toggleSelection(1);
        adapter.toggleSelection(3);
        adapter.toggleSelection(5);
        assertEquals(2, adapter.getSelectedItemCount());
        assertEquals(Arrays.asList(1, 3), adapter.getSelectedItems());
        adapter.clearSelections();
        assertEquals(0, adapter.getSelectedItemCount());
    }
}
