/*
 * The search screen. onCreate applies the background chosen by the "setting_theme" preference and
 * prepares Manasek.db through a database-helper library. It opens a writable handle that is kept
 * in sql until onDestroy. The radio group records the chosen mode in RadioID. Releasing the search
 * button with at least two characters typed hides the keyboard and starts AsyncSearch. AsyncSearch
 * runs createList off the main thread, which builds LIKE clauses over Comment, cleans each row's
 * text and looks up its parent's title. It then attaches the adapter that matches the theme and
 * shows the result count with converted digits.
 */
package ir.lormevel.manasek.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import ir.lormevel.manasek.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StartActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    EditText editText;
    /**
     * 0 means the mode panel is hidden and 1 means it is shown; the icon's click listener flips
     * the value.
     */
    int layoutVisible = 0;
    ImageView imgRadio;
    RelativeLayout layoutRadio;
    Animation slide_in_bottom;
    /**
     * Normal mode is used until the radio group reports a change.
     */
    int RadioID = R.id.rbNormal;
    RadioGroup radioGroup;
    RecyclerView recList;
    public ArrayAdapter adapter;
    ContactAdapter ca;
    public SQLiteDatabase  sql;
    public Cursor cursor_id,cursor;
    TextView tv;
    Context context;
    RelativeLayout rlBack;

    /**
     * Set on the background thread by createList and read in onPostExecute. It counts parent rows
     * found, so a hit whose parent is missing is listed but not counted.
     */
    int resultCount = 0;

    String searchText = "";
    public static String PACKAGE_NAME;
    Config config;

    SharedPreferences shp;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy's font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);

        shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Value 0 selects the light background and 1 the dark one; any other value keeps the
        // layout's default.
        if (shp.getInt("setting_theme", 0) == 0) {
            rlBack.setBackground(getResources().getDrawable(R.drawable.backrepeat));
        } else if (shp.getInt("setting_theme", 0) == 1) {
            rlBack.setBackground(getResources().getDrawable(R.drawable.backrepeat_dark));

        }



        context = getApplicationContext();

        config = new Config("Manasek.db", 1,StartActivity.this);

        DatabaseHelper dh = new DatabaseHelper(config);
        try {
            // A failed database setup is only printed, and execution continues to
            // getWritableDatabase.
            dh.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        sql = dh.getWritableDatabase();


        editText = (EditText) findViewById(R.id.search);
        imgRadio = (ImageView) findViewById(R.id.imgRadio);
        // This single animation object is restarted each time the panel closes.
        slide_in_bottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        imgRadio.startAnimation(slide_in_bottom);
        layoutRadio = (RelativeLayout) findViewById(R.id.LayoutRadio);
        imgRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutVisible == 0) {
                    layoutRadio.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_radio_layout);
                    layoutRadio.startAnimation(anim);
                    layoutVisible = 1;
                    imgRadio.setImageResource(R.drawable.close_search);
                    imgRadio.clearAnimation();
                } else if (layoutVisible == 1) {
                    layoutRadio.setVisibility(View.GONE);
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.close_radio_layout);
                    layoutRadio.startAnimation(anim);
                    layoutVisible = 0;
                    imgRadio.setImageResource(R.drawable.open_search);
                    // The closed-state icon resumes its slide-in animation, which was cleared when
                    // the panel opened.
                    imgRadio.startAnimation(slide_in_bottom);

                }
            }
        });


        Button button = (Button) findViewById(R.id.btnSearch);

        tv = (TextView) findViewById(R.id.text);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gandom.ttf");

        button.setTypeface(tf);
        tv.setTypeface(tf);

        recList = (RecyclerView) findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);


        radioGroup = (RadioGroup) findViewById(R.id.rgSearch);

        radioGroup.setOnCheckedChangeListener(this);
        recList.setLayoutManager(llm);


        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The count label appears on any touch event once the text has two or more
                // characters.
                if (editText.getText().length() >= 2) {
                    tv.setVisibility(View.VISIBLE);
                }
                // Only the release acts. Returning true consumes short input after the toast;
                // returning false lets the button's own handling continue.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (editText.getText().length() < 2) {
                        Toast.makeText(StartActivity.this, "لطفا بیش تر از یک کاراکتر جستجو کنید !", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        new AsyncSearch().execute(editText.getText());

                    }
                }
                return false;
            }
        });

    }

    private class AsyncSearch extends AsyncTask<Editable, Void, List<StructSearch>> {
        /**
         * Created when the task object is built, which happens on the UI thread inside the touch
         * listener.
         */
        ProgressDialog _pd = new ProgressDialog(StartActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _pd.setTitle("در حال جستجو...");
            // The dialog cannot be dismissed while the query runs; onPostExecute dismisses it.
            _pd.setCancelable(false);
            _pd.show();

        }

        @Override
        protected List<StructSearch> doInBackground(Editable... s) {

            // Only the first argument is used.
            return createList(s[0]);


        }


        @Override
        public void onPostExecute(List<StructSearch> s) {
            super.onPostExecute(s);
            _pd.dismiss();
            // Both adapters are built, but only the one matching the theme is attached. Any other
            // setting value leaves the previous adapter in place.
            ContactAdapter ca = new ContactAdapter(s, context);
            ContactAdapterDark cad = new ContactAdapterDark(s, context);
            if (shp.getInt("setting_theme", 0) == 0) {
                recList.setAdapter(ca);
            } else if (shp.getInt("setting_theme", 0) == 1) {
                recList.setAdapter(cad);
            }

            tv.setVisibility(View.VISIBLE);
            // For example, a resultCount of 12 gives "12 " plus the result string, and then its
            // digits are converted.
            tv.setText(GetFarsiNumber(resultCount + " " + getResources().getString(R.string.result)));
        }
    }


    /**
     * Builds the WHERE clause and its bound arguments for the current mode, runs the query, and
     * turns each row into a StructSearch. A failure partway through still returns the items
     * collected so far.
     */
    private List<StructSearch> createList(Editable s) {
        resultCount = 0;
        // Only the query is converted; Comment values in the table are not, so a match depends on
        // the stored text using the replacement character.
        String search = ConvertSpecial(s.toString());
        String searchWord = null;
        List<String> searchArgs = new ArrayList<>();
        int searchType = 0;
        if (RadioID == R.id.rbNormal) {
            // Normal mode matches the whole text as one pattern; for example, "ab cd" gives the
            // argument "%ab cd%".
            searchWord = "Comment like ?";
            searchArgs.add("%" + search + "%");
            searchType = 1;
        } else if (RadioID == R.id.rbAnd) {
            String find = " and";
            // Splitting on a single space turns two adjacent spaces into an empty word, whose
            // pattern "%%" matches any non-null Comment. Trailing empty words are dropped by
            // split.
            String str[] = Pattern.compile(" ", Pattern.LITERAL).split(search);
            for (String st : str) {
                // searchWord starts as null, and string concatenation writes it as "null".
                searchWord += " Comment like ?" + find;
                searchArgs.add("%" + st + "%");
            }
            // drops the leading "null" and the trailing " and"
            searchWord = searchWord.substring(4, searchWord.length() - 3);
            Log.i("ok", searchWord);
            searchType = 2;
        } else if (RadioID == R.id.rbOr) {
            String str[] = Pattern.compile(" ", Pattern.LITERAL).split(search);
            for (String st : str) {
                searchWord += " or Comment like ?";
                // Each word adds one placeholder and one "%word%" argument, in the same order.
                searchArgs.add("%" + st + "%");
            }
            searchType = 3;
        }


        List<StructSearch> table = new ArrayList<>();

        try {
            // User text reaches SQLite only through the bound arguments; only the clause built
            // from fixed strings is concatenated.
            cursor =  sql.rawQuery("SELECT * FROM WebSite_Category WHERE " + searchWord , searchArgs.toArray(new String[0]));

            if(cursor != null)
            {
                // moveToFirst returns false for an empty result, which leaves the list empty.
                if (cursor.moveToFirst()) {
                    do {
                        StructSearch SS = new StructSearch();

                        // The query and mode are stored on each item so that the card click can
                        // forward them to ContentPager.
                        SS.searchText = search;
                        SS.searchType = searchType;

                        SS.Title = GetFarsiNumber(cursor.getString(cursor.getColumnIndex("Title")));
                        SS.Comment = cursor.getString(cursor.getColumnIndex("Comment"));
                        // Only the first U+0640 character becomes a line break.
                        SS.Comment = SS.Comment.replaceFirst("\u0640", "\n");
                        // Each period becomes ". \n". The collapse two lines below removes the
                        // blank line this creates next to an existing break: "x. \n y" becomes "x.
                        // \n \n y" and then "x. \n y".
                        SS.Comment = SS.Comment.replaceAll("\\.", "\\. \n");
                        SS.Comment += "\n";
                        SS.Comment = SS.Comment.replaceAll("\n \n", "\n");
                        // The non-greedy pattern strips each tag separately, so "<b>hi</b>"
                        // becomes "hi". Because "." does not match a newline, a tag that spans
                        // lines is kept.
                        SS.Comment = SS.Comment.replaceAll("<(.*?)\\>", "");
                        SS.Comment = SS.Comment.replaceAll("&nbsp;"," ");
                        SS.Comment = SS.Comment.replaceAll("&raquo;"," ");
                        SS.Comment = SS.Comment.replaceAll("&laquo;"," ");
                        // Digits are converted last, so digits produced by any earlier step are
                        // converted as well.
                        SS.Comment = GetFarsiNumber(SS.Comment);

                        SS.parentID = cursor.getInt(cursor.getColumnIndex("ParentID"));
                        SS.ID = cursor.getInt(cursor.getColumnIndex("CategoryID"));


                        // Looks up the parent by its ID; the condition keeps only rows whose
                        // ParentID is zero or positive. If several rows match, the last title wins
                        // and each one adds to resultCount.
                        cursor_id = sql.rawQuery("SELECT Title,ParentID " +
                                "FROM WebSite_Category WHERE CategoryID =" + SS.parentID +" AND (ParentID = 0 OR ParentID > 0)", null);


                        try
                        {
                            if (cursor_id != null) {

                                if (cursor_id.moveToFirst()) {
                                    do {
                                        SS.Subject = GetFarsiNumber(cursor_id.getString(cursor_id.getColumnIndex("Title")));
                                        resultCount++;
                                    } while (cursor_id.moveToNext());
                                }
                            }
                        }
                        catch (Exception e){
                            // A failed parent lookup is only logged, and the item is still added
                            // with a null Subject.
                            Log.i("xxx","You have an error");
                        }
                        finally{
                            if (cursor_id != null){
                                cursor_id.close();
                            }
                        }

                        table.add(SS);
                    } while (cursor.moveToNext());
                    if (adapter != null) adapter.notifyDataSetChanged();

                }
            }

        } catch (Exception e) {
            // Any failure, such as a null Title reaching GetFarsiNumber, ends the row loop; the
            // rows collected so far are still returned.
            Log.i("xxx","You have an error");

        }
        finally{
            if (cursor!=null){
                cursor.close();
            }
        }


        return table;
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate.
        sql.close();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The new mode takes effect on the next createList call.
        RadioID = checkedId;

    }

    /**
     * Replaces every ASCII digit 0 to 9 with the character given, leaving all other text
     * unchanged. A null argument throws NullPointerException.
     */
    public String GetFarsiNumber(String Res) {
        Res = Res.replace("0", "\u0660");
        Res = Res.replace("1", "\u06f1");
        Res = Res.replace("2", "\u06f2");
        Res = Res.replace("3", "\u06f3");
        Res = Res.replace("4", "\u06f4");
        Res = Res.replace("5", "\u06f5");
        Res = Res.replace("6", "\u06f6");
        Res = Res.replace("7", "\u06f7");
        Res = Res.replace("8", "\u06f8");
        Res = Res.replace("9", "\u06f9");
        return Res;
    }

    /**
     * Replaces every U+06CC in the query with U+0649 before the query goes into the LIKE patterns.
     */
    public static String ConvertSpecial(String S) {
        S = S.replace("\u06cc", "\u0649");

        return S;
    }

}
