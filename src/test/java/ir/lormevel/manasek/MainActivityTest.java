/*
 * Robolectric tests of the start-up path and the main screen: the splash video leads to
 * MainActivity, the tree is built from the bundled database, folders and leaves react to clicks,
 * the drawer indicator works and back must be pressed twice to leave. start() and click() idle the
 * main looper after acting, so posted work has finished before anything is checked.
 */
package ir.lormevel.manasek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.VideoView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import holder.IconTreeItemHolder.IconTreeItem;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void runTasksInline() {
        // Any AsyncTask the screens start runs at once on the calling thread, so its result is in
        // place by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static IconTreeItem item(TreeNode node) {
        return (IconTreeItem) node.getValue();
    }

    static void click(TreeNode node) {
        node.getViewHolder().getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start: the splash plays, then MainActivity shows the tree of the shipped database. */
    @Test
    public void startShowsTheTree() {
        // The splash must play the raw splash video. When it completes, it starts MainActivity and
        // finishes itself.
        Tizer tizer = Robolectric.buildActivity(Tizer.class).setup().get();
        VideoView video = tizer.findViewById(R.id.vdoSplash);
        assertEquals("android.resource://ir.lormevel.manasek/" + R.raw.splash, shadowOf(video).getVideoURIString());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(tizer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tizer.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TreeNode> top = main.root.getChildren();
        for (TreeNode node : top) {
            // The top-level nodes are printed to the test output, which makes a changed database
            // easy to spot.
            System.out.println("MainActivity shows: " + main.getString(item(node).icon) + " " + item(node).text);
        }
        assertEquals(3, top.size());
        assertEquals("بخش ۱ احرام", item(top.get(0)).text);
        assertEquals(R.string.ic_folder, item(top.get(0)).icon);
        // Folder icons are expected in colorPrimary, and the third top node is a leaf with the
        // file icon.
        PrintView icon = top.get(0).getViewHolder().getView().findViewById(R.id.icon);
        assertEquals(main.getResources().getColor(R.color.colorPrimary), icon.getIconColor().getDefaultColor());
        assertEquals("مقدمه", item(top.get(2)).text);
        assertEquals(R.string.ic_drive_file, item(top.get(2)).icon);
        // After loading, containerView must hold a single child, the tree.
        assertEquals(1, main.containerView.getChildCount());
    }

    @Test
    public void folderExpandsOnceAndLeafOpensPager() {
        MainActivity main = start();
        TreeNode section = main.root.getChildren().get(0);
        // Clicking the folder twice must leave two children, so a repeated click does not add the
        // loaded nodes again.
        click(section);
        click(section);
        assertEquals(2, section.getChildren().size());
        assertEquals("مىقات ها", item(section.getChildren().get(0)).text);
        assertEquals(R.string.ic_folder, item(section.getChildren().get(0)).icon);
        assertEquals(R.string.ic_drive_file, item(section.getChildren().get(1)).icon);

        // A leaf click starts ContentPager with the row id as the string "8" and the literal
        // "null" as the search.
        click(main.root.getChildren().get(2));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentPager.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", intent.getStringExtra("id"));
        assertEquals("null", intent.getStringExtra("search"));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms add up to one second of looper time, and computeScroll moves the
        // drawer's scroller on at each step until the slide ends.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerIndicatorTogglesTheDrawer() {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.drawer_indicator).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.drawer_indicator).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start();
        // The first back press only shows the exit toast. After two seconds the window has closed,
        // so the next press counts as a first press again, and only a press right after it
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
