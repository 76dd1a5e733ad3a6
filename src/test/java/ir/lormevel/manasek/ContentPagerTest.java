/*
 * Robolectric tests that drive ContentPager against the bundled database. They cover opening by
 * id, neighbouring pages and swiping, the favourite star round trip through Favorite, in-page
 * search, highlights carried in by a search intent, the selection menu, and the note and share
 * dialog. The helpers start the activity and idle the main looper so the pager's fragments are
 * attached. They then find a page's fragment by the tag a FragmentPagerAdapter gives it,
 * "android:switcher:<pager id>:<position>", and read its views.
 */
package ir.lormevel.manasek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentPagerTest {

    public static ContentPager open(Intent intent) {
        // setup() carries the activity through create, start and resume. Idling the main looper
        // then lets the pending fragment transactions run, so the pages exist before a test looks
        // them up.
        ContentPager pager = Robolectric.buildActivity(ContentPager.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    static ContentPager open(String id) {
        return open(new Intent().putExtra("id", id));
    }

    /** The root view of the page at the pager's current position plus offset. */
    public static View page(ContentPager pager, int offset) {
        ViewPager viewPager = pager.findViewById(R.id.pager);
        // An offset of -1 or +1 reaches the pages the pager keeps beside the current one. A page
        // that is not kept has no fragment under that tag, so the tests only use offsets from -1
        // to 1.
        Fragment fragment = pager.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + (viewPager.getCurrentItem() + offset));
        return fragment.getView();
    }

    public static String title(View page) {
        return ((TextView) page.findViewById(R.id.txtTitle)).getText().toString();
    }

    public static String text(View page) {
        return ((TextView) page.findViewById(R.id.txtContent)).getText().toString();
    }

    static int icon(View page) {
        // This reads the resource id the star's drawable was built from, so it can be compared
        // with R.drawable.fav or R.drawable.unfav.
        return shadowOf(((ImageView) page.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageShowsItsRowCleanedWithNeighboursAndSwipes() {
        ContentPager pager = open("5");
        // The test expects opening id "5" to land at pager index 1752 - 1, and it checks the
        // titles on either side to pin down the order of the pages.
        assertEquals(1752 - 1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("نیت احرام", title(page(pager, 0)));
        assertEquals("مسجد شجره", title(page(pager, 1)));
        assertEquals("طواف عمره", title(page(pager, -1)));
        assertEquals(R.drawable.unfav, icon(page(pager, 0)));

        // The next page's text must have lost its markup: no '<', no "&nbsp;" and no kashida, with
        // line breaks kept where the expected fragments show them.
        String cleaned = text(page(pager, 1));
        assertTrue(cleaned, cleaned.startsWith("\nمسجد شجره\n احرام"));
        assertTrue(cleaned, cleaned.contains("مدىنه ۹ کىلومتر است. \n لبىک گفتن"));
        assertFalse(cleaned, cleaned.contains("<") || cleaned.contains("&nbsp;") || cleaned.contains("ـ"));

        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1752 - 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("طواف عمره", title(page(pager, 0)));
        assertEquals("نماز طواف", title(page(pager, -1)));

        // An int extra under "ID" also opens a page, as shown by this row 8 case.
        assertEquals("مقدمه", title(page(open(new Intent().putExtra("ID", 8)), 0)));
    }

    @Test
    public void starRoundTripsThroughFavorite() {
        // Starring row 4 flips its icon and makes Favorite list exactly that row with a preview
        // free of '&' and '<'. A click on the row opens ContentPager with the id as the string
        // "4".
        ContentPager pager = open("4");
        page(pager, 0).findViewById(R.id.imgFav).performClick();
        assertEquals(R.drawable.fav, icon(page(pager, 0)));

        org.robolectric.android.controller.ActivityController<Favorite> favorites =
                Robolectric.buildActivity(Favorite.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = favorites.get().findViewById(R.id.cardList);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("مسجد شجره", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        String preview = ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString();
        assertFalse(preview, preview.contains("&") || preview.contains("<"));
        row.itemView.performClick();
        Intent opened = shadowOf(favorites.get()).getNextStartedActivity();
        assertEquals(ContentPager.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("id"));

        ContentPager again = open(opened);
        assertEquals(R.drawable.fav, icon(page(again, 0)));
        page(again, 0).findViewById(R.id.imgFav).performClick();
        assertEquals(R.drawable.unfav, icon(page(again, 0)));
        // Pausing and resuming Favorite runs its onResume again, which sets a new adapter from a
        // fresh query. Because of that, the same RecyclerView now reports no rows after the star
        // was cleared.
        favorites.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    static int highlights(View page) {
        CharSequence text = ((TextView) page.findViewById(R.id.txtContent)).getText();
        // Highlights are counted as BackgroundColorSpan spans, and text that is not Spannable
        // counts as zero.
        return text instanceof Spannable
                ? ((Spannable) text).getSpans(0, text.length(), BackgroundColorSpan.class).length : 0;
    }

    @Test
    public void inPageSearchHighlightsOrSaysNotFound() {
        View page = page(open("4"), 0);
        page.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.LayoutSearch).getVisibility());
        EditText box = page.findViewById(R.id.edtSearch);

        // Searching with an empty box keeps the search bar open and adds no spans.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, page.findViewById(R.id.LayoutSearch).getVisibility());
        assertEquals(0, highlights(page));

        // A phrase that is found closes the bar and marks two places without a toast, while a
        // missing word raises the not-found toast.
        box.setText("مسجد شجره");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, page.findViewById(R.id.LayoutSearch).getVisibility());
        assertEquals(2, highlights(page));
        assertNull(ShadowToast.getTextOfLatestToast());

        box.setText("کعبه");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("عبارت « کعبه » یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchHitOpensWithItsTermsHighlighted() {
        // With searchType 1, a single term gives one highlight and raises no toast. Two terms
        // split by "!@#$" give two, and so do the same terms with extra spaces under searchType 2.
        Intent intent = new Intent().putExtra("id", "5").putExtra("search", "مىقات").putExtra("searchType", 1);
        assertEquals(1, highlights(page(open(intent), 0)));
        assertEquals(0, ShadowToast.shownToastCount());
        intent.putExtra("search", "مىقات!@#$عمره");
        assertEquals(2, highlights(page(open(intent), 0)));
        intent.putExtra("search", " مىقات  عمره").putExtra("searchType", 2);
        assertEquals(2, highlights(page(open(intent), 0)));
    }

    @Test
    public void selectionMenuCopiesAndSharesTheSelection() {
        ContentPager pager = open("7");
        TextView text = page(pager, 0).findViewById(R.id.txtContent);
        ActionMode.Callback menu = text.getCustomSelectionActionModeCallback();
        ActionMode mode = new PlainActionMode();

        // With nothing selected, the share item still returns true and shows the empty_text toast.
        assertTrue(menu.onActionItemClicked(mode, new RoboMenuItem(R.id.menu_item_share)));
        assertEquals(pager.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());

        text.requestFocus();
        // This selects characters 1 to 9 of row 7's text, since the end index is exclusive. Copy
        // must then put exactly that slice on the clipboard, and share must wrap it in a chooser.
        Selection.setSelection((Spannable) text.getText(), 1, 10);
        assertTrue(menu.onActionItemClicked(mode, new RoboMenuItem(R.id.menu_item_copy)));
        ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("نماز طواف", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(menu.onActionItemClicked(mode, new RoboMenuItem(R.id.menu_item_share)));
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("نماز طواف", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The package is registered with the shadow package manager, so the app's installed-package
     * checks see it.
     */
    static void install(ContentPager pager, String packageName) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        shadowOf(pager.getPackageManager()).installPackage(app);
    }

    static void shareDialog(View page, int button) {
        page.findViewById(R.id.imgShare).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noteGoesToTheNoteAppOrItsStorePageAndShareAddsTheFooter() {
        ContentPager pager = open("8");
        View page = page(pager, 0);
        TextView text = page.findViewById(R.id.txtContent);
        ActionMode.Callback menu = text.getCustomSelectionActionModeCallback();
        // The note item returns false when neither the note app nor the store is installed, and it
        // starts a view intent for a web page instead.
        assertFalse(menu.onActionItemClicked(new PlainActionMode(), new RoboMenuItem(R.id.menu_item_note)));
        assertEquals("http://app-publisher.example/main.aspx?lid=0&typeinfo=27", shadowOf(pager).getNextStartedActivity().getDataString());

        // With only the store installed, the positive button opens the note app's details page in
        // the store, with the intent restricted to the store's package.
        install(pager, "com.farsitel.bazaar");
        shareDialog(page, android.content.DialogInterface.BUTTON_POSITIVE);
        Intent storePage = shadowOf(pager).getNextStartedActivity();
        assertEquals("bazaar://details?id=mj.ghadir.note", storePage.getDataString());
        assertEquals("com.farsitel.bazaar", storePage.getPackage());

        // Once the note app is installed, the positive button sends the page text, its title as
        // "path" and its id as "other". The negative button shares the title, the text and a fixed
        // footer.
        install(pager, "mj.ghadir.note");
        shareDialog(page, android.content.DialogInterface.BUTTON_POSITIVE);
        Intent added = shadowOf(pager).getNextStartedActivity();
        assertEquals("mj.ghadir.note.add_content", added.getAction());
        assertEquals(text.getText().toString(), added.getStringExtra("text"));
        assertEquals("مقدمه", added.getStringExtra("path"));
        assertEquals("8", added.getStringExtra("other"));

        shareDialog(page, android.content.DialogInterface.BUTTON_NEGATIVE);
        Intent shared = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("مقدمه\n" + text.getText() + "\n\nنرم افزار مناسک جامع حج\n\nhttps://app-publisher.example",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The action mode that the selection menu is handed; it only has to be finished. */
    static class PlainActionMode extends ActionMode {
        public void setTitle(CharSequence title) { }
        public void setTitle(int resId) { }
        public void setSubtitle(CharSequence subtitle) { }
        public void setSubtitle(int resId) { }
        public void setCustomView(View view) { }
        public void invalidate() { }
        public void finish() { }
        public Menu getMenu() { return null; }
        public CharSequence getTitle() { return null; }
        public CharSequence getSubtitle() { return null; }
        public View getCustomView() { return null; }
        public MenuInflater getMenuInflater() { return null; }
    }
}
