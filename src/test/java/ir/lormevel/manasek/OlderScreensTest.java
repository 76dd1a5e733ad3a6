/*
 * Robolectric tests for the older screens. StartActivity shows a folder tree of categories that
 * folder buttons expand and collapse, a search box that filters titles, a drawer, and back
 * presses. Content shows one category and has a favourite star, pinch zoom, sharing, and a swipe
 * to the next category. The row and titles helpers render adapter rows so they can be clicked and
 * read. favorite reads the star straight from the database file. event and pinch build the touch
 * input, which is also fed to SwipeDetector on its own.
 */
package ir.lormevel.manasek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.lormevel.manasek.search.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Builds a fresh row from the adapter with no view to recycle, so it is not attached to the
     * list. Clicks on its children still reach the listeners the adapter set on them.
     */
    static View row(StartActivity start, int index) {
        ListView list = start.findViewById(R.id.currentpending_list);
        return list.getAdapter().getView(index, null, list);
    }

    static String titles(StartActivity start) {
        // Each entry joins the row's dummy text to the item's _Title. The dummy text carries the
        // depth prefix: "---" for a child and "------" for a grandchild, as the expected strings
        // show.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < start.arrTrades.size(); i++) {
            titles.append(((TextView) row(start, i).findViewById(R.id.row_cell_text_dummy_multilevel)).getText())
                    .append(start.arrTrades.get(i)._Title).append('|');
        }
        return titles.toString();
    }

    @Test
    public void folderButtonInsertsAndRemovesChildren() {
        // setup() takes the activity through create, start and resume, so the list is filled
        // before the first read.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        assertEquals("بخش 1 احرام|بخش 2 طواف|مقدمه|", titles(start));

        ImageView button = row(start, 0).findViewById(R.id.row_cell_btn_multilevel);
        // Row 0 is the folder "بخش 1 احرام". Opening it inserts its children just below it and
        // swaps the icon to openfolder.
        button.performClick();
        assertEquals(R.drawable.openfolder, shadowOf(button.getDrawable()).getCreatedFromResId());
        // After the first click, row 1 is the child "مىقات ها". Opening it inserts its own child
        // one level deeper.
        row(start, 1).findViewById(R.id.row_cell_btn_multilevel).performClick();
        assertEquals("بخش 1 احرام|---مىقات ها|------مسجد شجره|---نیت احرام|بخش 2 طواف|مقدمه|", titles(start));
        // Closing the top folder removes the grandchild as well, not only the direct children.
        row(start, 0).findViewById(R.id.row_cell_btn_multilevel).performClick();
        assertEquals("بخش 1 احرام|بخش 2 طواف|مقدمه|", titles(start));

        // Pausing and stopping the activity fires activityStop. The tracker logs it after the
        // activityStart from setup, so these are the first two entries under that tag.
        controller.pause().stop();
        assertEquals("activityStart " + StartActivity.class.getName(), ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
        assertEquals("activityStop " + StartActivity.class.getName(), ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
    }

    @Test
    public void titleSearchListsLeavesTitleClickOpensContentAndBackTwiceExits() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((TextView) start.findViewById(R.id.txtSearch)).setText("طواف");
        assertEquals("طواف عمره|نماز طواف|", titles(start));
        ((TextView) start.findViewById(R.id.txtSearch)).setText("");
        assertEquals("بخش 1 احرام|بخش 2 طواف|مقدمه|", titles(start));

        // Row 0 is a folder, so clicking its title starts no activity. Only leaf rows open
        // Content.
        row(start, 0).findViewById(R.id.row_cell_text_multilevel).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
        // Row 2, "مقدمه", is a leaf. Its intent carries the CategoryID, title and content read
        // from the database.
        row(start, 2).findViewById(R.id.row_cell_text_multilevel).performClick();
        Intent content = shadowOf(start).getNextStartedActivity();
        assertEquals(Content.class.getName(), content.getComponent().getClassName());
        assertEquals(8, content.getIntExtra("ID", 0));
        assertEquals("مقدمه", content.getStringExtra("TITLE"));
        assertEquals("اىن برنامه راهنماى مناسک حج است. از منو بخش ها را ببىنىد.", content.getStringExtra("CONTENT"));

        androidx.drawerlayout.widget.DrawerLayout drawer = start.findViewById(R.id.drawer_layout);
        // The drawer indicator opens the drawer. settle is called after each change before the
        // drawer state is read.
        start.findViewById(R.id.drawer_indicator).performClick();
        MainActivityTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        // While the drawer is open, back only closes the drawer.
        start.onBackPressed();
        MainActivityTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        // With the drawer closed, the first back press keeps the activity. The second one finishes
        // it.
        start.onBackPressed();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    static int favorite(int id) {
        // Opens the copied database file directly. Flag 0 is SQLiteDatabase.OPEN_READWRITE, and
        // the database is closed in finally so each call releases it.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(DB.DIR_DATABASE + "ir.lormevel.manasek/manasek/Manasek.db", null, 0);
        try (Cursor cursor = sql.rawQuery("SELECT favorite FROM WebSite_Category WHERE CategoryID = ?", new String[]{String.valueOf(id)})) {
            // The row for the id must exist. The result is read without checking moveToFirst.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            sql.close();
        }
    }

    static MotionEvent event(long time, int action, float x) {
        // Down time 0, with a fixed y of 200, so any move between two events is purely horizontal.
        return MotionEvent.obtain(0, time, action, x, 200, 0);
    }

    @Test
    public void contentStarsSwipesZoomsAndShares() {
        Intent intent = new Intent().putExtra("ID", 4).putExtra("TITLE", "مسجد شجره").putExtra("CONTENT", "<b>احرام</b> از مسجد");
        Content content = Robolectric.buildActivity(Content.class, intent).setup().get();
        assertEquals("مسجد شجره", ((TextView) content.findViewById(R.id.aboutTitle)).getText().toString());
        // The HTML tags are stripped for display, while the share text further down keeps them.
        assertEquals("احرام از مسجد", ((TextView) content.findViewById(R.id.txtContent)).getText().toString());

        // favorite(4) is 0 or 1. One click flips it, so before 0 gives 1 and the fav icon. The
        // second click restores the value, leaving the database as it was found.
        int before = favorite(4);
        content.findViewById(R.id.imgFav).performClick();
        assertEquals(1 - before, favorite(4));
        assertEquals(before == 0 ? R.drawable.fav : R.drawable.unfav,
                shadowOf(((ImageView) content.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId());
        content.findViewById(R.id.imgFav).performClick();
        assertEquals(before, favorite(4));

        // Pointer index 1 goes down 100 pixels from pointer 0. The move then spreads them to 300
        // pixels, three times the distance, which the asserts expect to give a 25-pixel text size.
        content.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        content.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
        assertEquals(25f, ((TextView) content.findViewById(R.id.txtContent)).getTextSize(), 0.01);

        content.findViewById(R.id.imgShare).performClick();
        // Share starts a chooser. The real share intent rides inside it as EXTRA_INTENT, and its
        // text is the title, a newline, and the raw content.
        Intent share = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("مسجد شجره\n<b>احرام</b> از مسجد", share.getStringExtra(Intent.EXTRA_TEXT));

        View page = content.findViewById(R.id.mainLL);
        View.OnTouchListener swipe = shadowOf(page).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        // The finger goes from x 50 to 350, a 300-pixel left-to-right move in 100 ms. This opens
        // the next CategoryID, 5, and finishes the current screen.
        swipe.onTouch(page, event(now, MotionEvent.ACTION_DOWN, 50));
        swipe.onTouch(page, event(now + 50, MotionEvent.ACTION_MOVE, 200));
        swipe.onTouch(page, event(now + 100, MotionEvent.ACTION_UP, 350));
        Intent next = shadowOf(content).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("ID", 0));
        assertEquals("نیت احرام", next.getStringExtra("TITLE"));
        assertTrue(content.isFinishing());

        // past the last CategoryID a fling opens nothing
        Content last = Robolectric.buildActivity(Content.class, intent.putExtra("ID", 9)).setup().get();
        // ID 9 has no following row, so the same swipe must neither start anything nor finish this
        // screen.
        page = last.findViewById(R.id.mainLL);
        swipe = shadowOf(page).getOnTouchListener();
        swipe.onTouch(page, event(now, MotionEvent.ACTION_DOWN, 50));
        swipe.onTouch(page, event(now + 50, MotionEvent.ACTION_MOVE, 200));
        swipe.onTouch(page, event(now + 100, MotionEvent.ACTION_UP, 350));
        assertNull(shadowOf(last).getNextStartedActivity());
        assertFalse(last.isFinishing());
    }

    static MotionEvent pinch(int action, float spread) {
        // Pointer 0 keeps id 0 and default coordinates (0, 0). Pointer 1 gets id 1 and sits spread
        // pixels to its right.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = spread;
        // Event time 0, two pointers, no meta or button state, precision 1 on both axes, device 0,
        // and no edge, source or flags.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void swipeDetectorReportsHorizontalMovesOver100Pixels() {
        SwipeDetector detector = new SwipeDetector();
        // Moves of 50 pixels from the down point return false and report no swipe. A move of 150
        // pixels leftwards returns true with Action.RL.
        assertFalse(detector.onTouch(null, event(0, MotionEvent.ACTION_DOWN, 300)));
        assertFalse(detector.onTouch(null, event(0, MotionEvent.ACTION_MOVE, 250)));
        assertFalse(detector.swipeDetected());
        assertTrue(detector.onTouch(null, event(0, MotionEvent.ACTION_MOVE, 150)));
        assertEquals(SwipeDetector.Action.RL, detector.getAction());
        // A new down resets the action to None. A 120-pixel move to the right then counts as LR.
        detector.onTouch(null, event(0, MotionEvent.ACTION_DOWN, 0));
        assertEquals(SwipeDetector.Action.None, detector.getAction());
        assertTrue(detector.onTouch(null, event(0, MotionEvent.ACTION_MOVE, 120)));
        assertEquals(SwipeDetector.Action.LR, detector.getAction());
    }
}
