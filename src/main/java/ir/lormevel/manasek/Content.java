/*
 * Shows one category's HTML text from WebSite_Category with a title, a favorite toggle, a share
 * button, left and right swipes to neighbouring category ids, and two-finger pinch scaling of the
 * text. onCreate prepares the database directory and DB helper, reads ID, TITLE and CONTENT from
 * the starting intent, then reads that id's favorite flag. Each swipe looks up id+1 or id-1,
 * builds the same three extras and replaces this activity with a new Content. fav mirrors the
 * favorite column, and each click flips it in memory and in the table together. Pinch zoom keeps
 * mRatio between 0.1 and 1024 and adds it to a base size of 23.
 */
package ir.lormevel.manasek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lormevel.manasek.search.DB;

import java.io.File;
import java.io.IOException;

public class Content extends Activity implements View.OnTouchListener {
    /**
     * Evaluated once at class load from the external storage root. The database folder is this
     * root + "/Android/data/" + package + "/manasek".
     */
    public final static String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_DATABASE = DIR_SDCARD + "/Android/data/";
    /**
     * Static and assigned in onCreate, so it is shared by every instance and is null until the
     * first onCreate.
     */
    public static String PACKAGE_NAME;

    ImageView imgFav;
    ImageButton imgShare;
    RelativeLayout mainLL;
    String title, value;
    int id, fav;
    TextView txtContent, aboutTitle;
    /**
     * Current zoom factor, added to the base text size of 23. It starts at 1, so text opens at 24
     * sp.
     */
    float mRatio = 1.0f;
    /**
     * Finger distance and ratio captured when the second finger goes down. Later moves scale from
     * these, not from the previous move.
     */
    int mBaseDist;
    float mBaseRatio;
    /**
     * Each 200 pixels of change in finger distance doubles or halves the ratio.
     */
    static final float STEP = 200;

    /**
     * Built during field initialisation with this activity as its context, before onCreate runs.
     */
    DB db = new DB(this);
    public SQLiteDatabase sql;
    public Cursor cursor = null;

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);

        PACKAGE_NAME = getApplicationContext().getPackageName();
        File file = new File(DIR_DATABASE + PACKAGE_NAME + "/manasek");
        // mkdirs creates the whole path, and its boolean result is ignored. It runs before the DB
        // helper calls so the folder exists for them.
        file.mkdirs();

        db.GetPackageName(PACKAGE_NAME);
        db.CreateFile();
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ID is -1 when the extra is absent.
        id = getIntent().getIntExtra("ID", -1);
        title = getIntent().getStringExtra("TITLE");
        value = getIntent().getStringExtra("CONTENT");

        aboutTitle = (TextView) findViewById(R.id.aboutTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/AdobeArabic.ttf");
        aboutTitle.setTypeface(tf);
        aboutTitle.setText(title);

        sql = db.openDataBase();
        // Reads the single favorite flag of the shown category.
        cursor = sql.rawQuery("SELECT favorite FROM WebSite_Category where CategoryID = " + String.valueOf(id) + ";", null);
        cursor.moveToFirst();
        imgFav = (ImageView) findViewById(R.id.imgFav);
        // Only 0 and 1 set the icon and fav. Any other stored value leaves fav at its default 0
        // and the icon as the layout defines it.
        if (cursor.getInt(0) == 0) {
            imgFav.setImageResource(R.drawable.unfav);
            fav = 0;
        } else if (cursor.getInt(0) == 1) {
            imgFav.setImageResource(R.drawable.fav);
            fav = 1;
        }
        cursor.close();

        mainLL = (RelativeLayout) findViewById(R.id.mainLL);
        // The listener's gestureDetector receives the layout's touches and calls the two swipe
        // methods below.
        mainLL.setOnTouchListener(new OnSwipeTouchListener(Content.this) {
            public void onSwipeRight() {
                sql = db.openDataBase();
                // Neighbours are chosen by id, not by display order: a right swipe opens
                // CategoryID id+1. If no such row exists, the cursor is closed and nothing
                // happens.
                cursor = sql.rawQuery("SELECT CategoryID, Title, Comment , XmlField , UniqueTitle FROM WebSite_Category where CategoryID = " + String.valueOf(id + 1) + ";", null);
                if (!cursor.moveToFirst()) { cursor.close(); return; }
                Intent i = new Intent(Content.this, Content.class);
                i.putExtra("ID", cursor.getInt(0));
                i.putExtra("TITLE", cursor.getString(1));
                // A UniqueTitle of "no" (any case) means nothing more is appended. Otherwise it
                // follows Comment and XmlField. For example, Comment "A", XmlField "B" and
                // UniqueTitle "no" give "A<br/> B<br/>".
                if (cursor.getString(4).equalsIgnoreCase("no")) {
                    i.putExtra("CONTENT", cursor.getString(2) + "<br/> " + cursor.getString(3) + "<br/>");
                } else {
                    i.putExtra("CONTENT", cursor.getString(2) + "<br/> " + cursor.getString(3) + "<br/>" + cursor.getString(4));
                }
                startActivity(i);
                // finish makes each swipe replace this screen, so Back skips the whole chain of
                // swiped pages.
                finish();
                cursor.close();
            }

            @SuppressLint("WorldReadableFiles")
            public void onSwipeLeft() {
                sql = db.openDataBase();
                // Mirror of onSwipeRight, with id-1 as the target.
                cursor = sql.rawQuery("SELECT  CategoryID, Title, Comment , XmlField , UniqueTitle FROM WebSite_Category where CategoryID = " + String.valueOf(id - 1) + ";", null);
                if (!cursor.moveToFirst()) { cursor.close(); return; }
                Intent i = new Intent(Content.this, Content.class);
                i.putExtra("ID", cursor.getInt(0));
                i.putExtra("TITLE", cursor.getString(1));
                if (cursor.getString(4).equalsIgnoreCase("no")) {
                    i.putExtra("CONTENT", cursor.getString(2) + "<br/> " + cursor.getString(3) + "<br/>");
                } else {
                    i.putExtra("CONTENT", cursor.getString(2) + "<br/> " + cursor.getString(3) + "<br/>" + cursor.getString(4));
                }
                startActivity(i);
                finish();
                cursor.close();
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fav chooses the direction: 1 clears the flag and 0 sets it. The icon and fav
                // change even when the update throws, so they follow the click rather than the
                // table.
                if (fav == 1) {
                    sql = db.openDataBase();
                    ContentValues value = new ContentValues();
                    value.put("favorite", 0);
                    try {
                        sql.update("WebSite_Category", value, "CategoryID=" + id, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgFav.setImageResource(R.drawable.unfav);
                    fav = 0;
                } else if (fav == 0) {
                    ContentValues value = new ContentValues();
                    value.put("favorite", 1);
                    try {
                        sql.update("WebSite_Category", value, "CategoryID=" + id, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgFav.setImageResource(R.drawable.fav);
                    fav = 1;
                }
            }
        });

        txtContent = (TextView) findViewById(R.id.txtContent);
        // CONTENT carries HTML such as <br/> tags from the caller, so it is rendered through
        // Html.fromHtml instead of shown raw.
        txtContent.setText(Html.fromHtml(value));
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "font/AdobeArabic.ttf"));
        txtContent.setTextSize(mRatio + 23);

        imgShare = (ImageButton) findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares the raw CONTENT string, so any HTML tags in it travel as plain text.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n" + value);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                startActivity(Intent.createChooser(shareIntent, "Share..."));
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every event passed here unconsumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Only two-finger events scale the text. Other events are ignored but still reported as
        // handled by returning true.
        if (ev.getPointerCount() == 2) {
            // ACTION_MASK strips the pointer-index bits, so the second finger's down event is
            // recognised whichever pointer it is.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                mBaseDist = getDistance(ev);
                mBaseRatio = mRatio;
            } else {
                // Worked example: with a base distance of 200, a current distance of 400 and a
                // base ratio of 1, delta is 1, multi is 2, mRatio is 2 and the text size is 25. At
                // distance 0, delta is -1 and mRatio is 0.5.
                float delta = (getDistance(ev) - mBaseDist) / STEP;
                float multi = (float) Math.pow(2, delta);
                // The clamp to [0.1, 1024] keeps the text size between 23.1 and 1047.
                mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
                txtContent.setTextSize(mRatio + 23);
            }
        }
        return true;
    }

    int getDistance(MotionEvent ev) {
        // Each difference is truncated toward zero before squaring, so 3.9 becomes 3.
        int dx = (int) (ev.getX(0) - ev.getX(1));
        int dy = (int) (ev.getY(0) - ev.getY(1));
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

}
