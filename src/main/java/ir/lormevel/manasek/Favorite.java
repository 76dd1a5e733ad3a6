/*
 * Lists the rows whose favorite column is 1 as cards, and a card click opens the row in
 * ContentPager. onCreate picks the background from the "setting_theme" preference, readies and
 * opens the database, and gives the list its layout manager. onResume runs the query again each
 * time the screen is shown and sets a new adapter. The database and preferences are kept in fields
 * set by onCreate, and onResume relies on them, so it only works once onCreate has run, which the
 * Activity lifecycle ensures.
 */
package ir.lormevel.manasek;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import ir.lormevel.manasek.search.ContactAdapter;
import ir.lormevel.manasek.search.ContactAdapterDark;
import ir.lormevel.manasek.search.StructSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows marked as favourite; a click opens the row in ContentPager.
 */
public class Favorite extends Activity {

    RecyclerView recList;
    SQLiteDatabase sql;
    SharedPreferences shp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        // Theme 0 gets the light tile and theme 1 the dark tile; any other stored value leaves the
        // background the layout declares.
        if (shp.getInt("setting_theme", 0) == 0) {
            rlBack.setBackground(getResources().getDrawable(R.drawable.backrepeat));
        } else if (shp.getInt("setting_theme", 0) == 1) {
            rlBack.setBackground(getResources().getDrawable(R.drawable.backrepeat_dark));
        }
        DatabaseHelper helper = new DatabaseHelper(new Config("Manasek.db", 1, this));
        // An IOException from createDatabase is only printed, and the screen still goes on to open
        // the database below.
        try {
            helper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = helper.getWritableDatabase();
        recList = (RecyclerView) findViewById(R.id.cardList);
        recList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a star set or cleared in the pager shows at once.
        List<StructSearch> table = new ArrayList<>();
        // The bound argument "1" selects the starred rows, and ordering by CategoryID keeps the
        // cards in the same order on every return.
        Cursor cursor = sql.rawQuery("SELECT CategoryID, Title, Comment FROM WebSite_Category WHERE favorite = ? ORDER BY CategoryID", new String[]{"1"});
        try {
            while (cursor.moveToNext()) {
                StructSearch SS = new StructSearch();
                SS.ID = cursor.getInt(0);
                SS.Title = ContentPager.ConvertNumeric(cursor.getString(1));
                // The lazy pattern removes each tag on its own, so "<b>x</b> y" becomes "x y"
                // rather than losing everything between the first '<' and the last '>'. The three
                // entities then become spaces.
                SS.Comment = ContentPager.ConvertNumeric(cursor.getString(2)).replaceAll("<(.*?)\\>", "")
                        .replaceAll("&nbsp;", " ").replaceAll("&raquo;", " ").replaceAll("&laquo;", " ");
                // This is the literal string "null", the same value the tests expect MainActivity
                // to send as the search extra for a plain tree click.
                SS.searchText = "null";
                table.add(SS);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        // Only theme 1 gets the dark adapter; 0, an unset value or any other number falls to the
        // light ContactAdapter, which is a subclass of the dark one.
        if (shp.getInt("setting_theme", 0) == 1) {
            recList.setAdapter(new ContactAdapterDark(table, this));
        } else {
            recList.setAdapter(new ContactAdapter(table, this));
        }
    }
}
