/*
 * Main screen: shows the category tree from WebSite_Category as a flat list, with a slide-out menu
 * drawer and a search box. arrTrades is the list behind the P_Adapter, and each entry carries its
 * level, child count and expanded state. Expanding an entry inserts its child rows right after it;
 * collapsing removes them, recursing into expanded descendants. populateList fills the top level,
 * and the search box swaps in matching leaf rows and restores the top level when emptied. Tapping
 * an entry's text opens Content. Back closes the drawer first, then needs two presses within two
 * seconds to exit.
 */
package ir.lormevel.manasek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.analytics.tracking.android.EasyTracker;

import ir.lormevel.manasek_adapter.P_Adapter;
import ir.lormevel.manasek.search.DB;
import ir.lormevel.manasek_entity.P_Entity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StartActivity extends Activity {

    /**
     * Set by the first Back press and cleared by a posted runnable 2 s later. A second press while
     * it is set exits.
     */
    private boolean doubleBackToExitPressedOnce;
    public final static String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_DATABASE = DIR_SDCARD + "/Android/data/";
    public static String PACKAGE_NAME;

    /**
     * The tree in display order: each open parent is followed directly by its children, and each
     * open child by its own children. Click handlers read a list index from the clicked view's tag
     * and use it here, so this list must match what the adapter shows.
     */
    ArrayList<P_Entity> arrTrades;
    P_Adapter adapter;
    ListView mainList;

    public SQLiteDatabase sql;
    DB db = new DB(this);
    public Cursor cursor = null;
    /**
     * cursorT serves child lookups when expanding, and cursorS serves search queries.
     */
    public Cursor cursorT = null;
    public Cursor cursorS = null;
    TextView txtSearch;

    /**
     * Child count of the entry most recently expanded.
     */
    int cnt;

    private DrawerArrowDrawable drawerArrowDrawable;
    /**
     * Latest drawer slide fraction, from 0 when closed to 1 when open. It drives the arrow
     * animation.
     */
    private float offset;
    private boolean flipped;
    DrawerLayout drawer;

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        PACKAGE_NAME = getApplicationContext().getPackageName();
        File file = new File(DIR_DATABASE + PACKAGE_NAME + "/manasek");
        file.mkdirs();

        db.GetPackageName(PACKAGE_NAME);
        db.CreateFile();
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This one connection serves every query for the life of the activity, which closes it.
        sql = db.openDataBase();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageView imageView = (ImageView) findViewById(R.id.drawer_indicator);
        Resources resources = getResources();

        Fragment fragment = new MenuMainFragment();
        final FragmentManager fragmentManager = getFragmentManager();
        // Puts the menu fragment into the R.id.menu_fragment container inside the drawer.
        fragmentManager.beginTransaction().replace(R.id.menu_fragment, fragment).commit();

        drawerArrowDrawable = new DrawerArrowDrawable(resources);
        drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
        imageView.setImageDrawable(drawerArrowDrawable);

        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                offset = slideOffset;

                // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                if (slideOffset >= .995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }

                // setParameter runs on every slide, the end cases included, so the arrow tracks
                // the drawer continuously.
                drawerArrowDrawable.setParameter(offset);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDrawerVisible is also true while the drawer is only partly open, so a tap
                // during a slide closes it.
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });


        txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {

                // Any non-empty text rebuilds arrTrades from leaf categories (CountChild column 0)
                // whose Title contains the text. Every result is built at level 0, with a child
                // count of 0 and no-child flag.
                if (value.length() > 0) {
                    arrTrades.clear();
                    cursorS = sql.rawQuery("SELECT CategoryID,Title,Comment,UniqueTitle FROM WebSite_Category WHERE CountChild = 0 AND Title LIKE + ?",
                            new String[] { "%" + value + "%" });
                    try {
                        if (cursorS != null) {
                            if (cursorS.moveToFirst()) {
                                do {
                                    Integer CategoryID = cursorS.getInt(cursorS.getColumnIndex("CategoryID"));
                                    String Title = cursorS.getString(cursorS.getColumnIndex("Title"));
                                    String Comment = cursorS.getString(cursorS.getColumnIndex("Comment"));
                                    String UniqueTitle = cursorS.getString(cursorS.getColumnIndex("UniqueTitle"));
                                    arrTrades.add(getEntity(CategoryID, Title, Comment, 0, UniqueTitle, 0, 0));
                                } while (cursorS.moveToNext());
                            }
                        }
                    } catch (Exception ignore) {

                    } finally {
                        // The finally closes cursorS even when reading a row throws. Rows read
                        // before the error stay in the list.
                        cursorS.close();
                    }
                    try {
                        // Each keystroke sets a fresh adapter instead of notifying the old one.
                        adapter = new P_Adapter(StartActivity.this, R.id.row_cell_text_multilevel, arrTrades);
                        mainList.setAdapter(adapter);
                    } catch (Exception e) {
                        Log.d(" populateList Exception", "" + e.getMessage());
                    }
                } else if (value.length() == 0) {
                    // Clearing the box rebuilds the top level, so any expansion made before
                    // searching is lost.
                    populateList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Assigned after the watcher is registered. The watcher only reads these fields once text
        // changes.
        mainList = (ListView) findViewById(R.id.currentpending_list);
        arrTrades = new ArrayList<P_Entity>();
    }

    @Override
    protected void onResume() {

        // Fills the list only when it is empty, so returning here keeps the current expansion or
        // search results. An empty list, including an empty search result, is refilled with the
        // top level.
        if (arrTrades.size() == 0) {
            populateList();
        }
        super.onResume();
    }

    /**
     * Builds one list entry. Every entry starts collapsed, whatever its HasChild flag.
     */
    public P_Entity getEntity(int CategoryID, String tittle, String comment, int CountChild, String UniqueTitle, int level, int haschild) {
        P_Entity E = new P_Entity();
        E._CategoryID = CategoryID;
        E._Title = tittle;
        E._comment = comment;
        E._CountChild = CountChild;
        E._UniqueTitle = UniqueTitle;
        E.level = level;
        E.HasChild = haschild;
        E.isOpened = false;
        return E;
    }

    public void populateList() {
        arrTrades.clear();
        // Top-level rows are those with ParentID 0, sorted by OrderView. The correlated subquery
        // counts each row's direct children as CountChild.
        cursor = sql.rawQuery("SELECT CategoryID,Title,Comment,UniqueTitle,(SELECT COUNT (*) FROM WebSite_Category b WHERE b.ParentID = a.CategoryID) as CountChild  FROM WebSite_Category a WHERE a.ParentID = 0 ORDER BY OrderView ASC", null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Integer CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                        String Title = cursor.getString(cursor.getColumnIndex("Title"));
                        String Comment = cursor.getString(cursor.getColumnIndex("Comment"));
                        String UniqueTitle = cursor.getString(cursor.getColumnIndex("UniqueTitle"));
                        Integer childCount = cursor.getInt(cursor.getColumnIndex("CountChild"));
                        // HasChild is 1 exactly when direct children exist: a count of 3 gives 1,
                        // and a count of 0 gives 0.
                        if (childCount>0) {
                            arrTrades.add(getEntity(CategoryID, Title, Comment, childCount, UniqueTitle, 0, 1));
                        } else {
                            arrTrades.add(getEntity(CategoryID, Title, Comment, childCount, UniqueTitle, 0, 0));
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignore) {

        } finally {
            cursor.close();
        }
        try {
            // Each fill sets a new adapter over the same arrTrades list.
            adapter = new P_Adapter(this, R.id.row_cell_text_multilevel, arrTrades);
            mainList.setAdapter(adapter);
        } catch (Exception e) {
            Log.d(" populateList Exception", "" + e.getMessage());
        }
    }

    /**
     * Toggles the entry whose list index is in the clicked image's tag. Expanding inserts its
     * direct children right after it, at level+1 and in query order. Collapsing removes the
     * _CountChild rows after it, first removing the descendants of any that are open. Any
     * exception stops the work where it got to, and the adapter is still refreshed.
     */
    public void CellButtonClick(View v) {
        try {
            ImageView b = (ImageView) v;
            int index = (Integer) b.getTag();
            int addindex = index + 1;
            int _CategoryID = arrTrades.get(index)._CategoryID;
            // The child query runs in both branches; the collapse branch only closes it.
            cursorT = sql.rawQuery("SELECT CategoryID,Title,Comment,UniqueTitle,(SELECT COUNT (*) FROM WebSite_Category b WHERE b.parentID = a.CategoryID) as P_childCounts FROM WebSite_Category a WHERE parentID = " + _CategoryID, null);
            if (!arrTrades.get(index).isOpened) {
                // getCount gives the child total up front and sizes temp. With zero children, the
                // cursor is closed and nothing changes.
                cnt = cursorT.getCount();
                if (cnt > 0) {
                    b.setImageResource(R.drawable.openfolder);
                    int c = 0;
                    int i = 0;
                    int PLevel = arrTrades.get(index).level + 1;
                    P_Entity[] temp = new P_Entity[cnt];
                    arrTrades.get(index).isOpened = true;
                    try {
                        if (cursorT != null) {
                            if (cursorT.moveToFirst()) {
                                do {
                                    Integer CategoryID = cursorT.getInt(cursorT.getColumnIndex("CategoryID"));
                                    String tittle = cursorT.getString(cursorT.getColumnIndex("Title"));
                                    String comment = cursorT.getString(cursorT.getColumnIndex("Comment"));
                                    String UniqueTitle = cursorT.getString(cursorT.getColumnIndex("UniqueTitle"));
                                    Integer CountChild = cursorT.getInt(cursorT.getColumnIndex("P_childCounts"));
                                    if (CountChild>0) {
                                        temp[i] = getEntity(CategoryID, tittle, comment, CountChild, UniqueTitle, PLevel, 1);
                                    } else {
                                        temp[i] = getEntity(CategoryID, tittle, comment, CountChild, UniqueTitle, PLevel, 0);
                                    }
                                    i++;
                                    // c and i advance together, so temp[c] is the entry just
                                    // built. addindex moves on by one each time, keeping query
                                    // order: for a parent at index 4 with two children, they land
                                    // at 5 and 6.
                                    arrTrades.add(addindex, temp[c]);
                                    c++;
                                    addindex++;
                                    arrTrades.get(index).isOpened = true;
                                } while (cursorT.moveToNext());
                            }
                        }
                    } catch (Exception ignore) {

                    } finally {
                        cursorT.close();
                    }

                } else {
                    cursorT.close();
                }
            } else {
                cursorT.close();
                b.setImageResource(R.drawable.folder);
                arrTrades.get(index).isOpened = false;
                int x = 0;
                int removeindex = index + 1;
                // Depends on _CountChild matching the direct children that follow, since it comes
                // from the same count used when expanding. Removing at a fixed removeindex shifts
                // the next child into that slot; for a parent at 4 with 2 children, index 5 is
                // removed twice.
                while (x < arrTrades.get(index)._CountChild) {
                    if (arrTrades.get(removeindex).isOpened) {
                        removeChilds(removeindex);
                    }
                    arrTrades.remove(removeindex);
                    x++;
                }
            }
            // The adapter shares arrTrades, so notifying it is enough to redraw the inserted or
            // removed rows.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            adapter.notifyDataSetChanged();
            Log.d("Error=", "" + e.getMessage());
        }
    }

    /**
     * Opens Content for the tapped entry only when its Comment is non-empty. An exception, such as
     * a null comment, ends the click with no action.
     */
    public void CellTextClick(View v) {
        try {
            TextView txt = (TextView) v;
            int index = (Integer) txt.getTag();
            int _ID = arrTrades.get(index)._CategoryID;
            String _comment = arrTrades.get(index)._comment;
            String _UniqueTitle = arrTrades.get(index)._UniqueTitle;
            String _Title = arrTrades.get(index)._Title;

            if (_comment.length() > 0) {
                Intent intent = new Intent(getBaseContext(), Content.class);
                intent.putExtra("ID", _ID);
                intent.putExtra("TITLE", _Title);
                // A UniqueTitle of "no" sends only the comment. Otherwise UniqueTitle is appended
                // directly, with none of the <br/> separators that Content's swipe handlers add.
                if (_UniqueTitle.equalsIgnoreCase("no")) {
                    intent.putExtra("CONTENT", "" + _comment);
                } else {
                    intent.putExtra("CONTENT", _comment + _UniqueTitle);
                }
                startActivity(intent);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Removes the descendants of the open entry at index. Each of its _CountChild direct children
     * sits at index+1 in turn, and an open child has its own children removed first. It leaves
     * isOpened unchanged on the entry at index, which its caller removes right after.
     */
    public void removeChilds(int index) {
        int removeindex = index + 1;
        int i = 0;
        try {
            while (i < arrTrades.get(index)._CountChild) {
                if (arrTrades.get(removeindex).isOpened) {
                    removeChilds(removeindex);
                }
                arrTrades.remove(removeindex);
                i++;
            }
        } catch (Exception e) {
            // On an exception the list is left trimmed only as far as the loop got.
            Log.d("Error=", "" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {

        if (drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (doubleBackToExitPressedOnce) {
            finish();
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
            // The Handler binds to the main looper here, so the reset runs on the UI thread 2000
            // ms later.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        // Closing the drawer when leaving means the screen returns with it shut.
        if (drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop bracket the visible period for
        // EasyTracker's screen tracking.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // The shared connection is closed before super.onDestroy. Queries from this activity
        // cannot run after this point.
        sql.close();
        super.onDestroy();
    }
}
