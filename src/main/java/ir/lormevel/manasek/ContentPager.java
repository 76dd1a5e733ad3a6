/*
 * Shows rows of a bundled SQLite table as swipeable pages. It opens at the row whose CategoryID
 * arrives in the launching intent, and each page offers search highlighting, a favorite toggle,
 * copying and sharing. onCreate stores the id, an optional search text and its split mode in
 * static fields, then turns the id's rank into the pager position to open at. Each
 * PlaceholderFragment reads those statics when its view is built and turns its own section number
 * into a step count away from the id. It then queries the neighbouring rows that pass a Comment
 * filter.
 */
package ir.lormevel.manasek;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import me.grantland.widget.AutofitTextView;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The static fields below carry the launch values to the fragments. A later launch overwrites them
 * for any fragment whose view is created afterwards.
 */
public class ContentPager extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font handling to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    SQLiteDatabase sql;
    Cursor cursor ;
    Config config ;
    /**
     * The pager adapter that will provide fragments for each of the
     * sections. A {@link FragmentPagerAdapter} keeps every loaded
     * fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * The launching id's rank minus 4, set in onCreate. A fragment whose section number equals it
     * shows the launching row itself, and other fragments count their distance from it.
     */
    static int curr ;
    /**
     * Kept as a string because it is bound directly as a query argument, both here and in every
     * fragment.
     */
    static String id="";
    /**
     * Holds the literal text "null" when the intent has no search. Fragments compare against that
     * text, not against a null reference.
     */
    static String search = "";
    /**
     * 1 means the search string is split on the literal "!@#$". Any other value splits it on
     * spaces.
     */
    static int searchType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_pager);
        String res;
        // The string extra "id" is used first. Without it, the int extra "ID" is converted to a
        // string, falling back to "0".
        id =  getIntent().getExtras().getString("id",String.valueOf(getIntent().getIntExtra("ID",0)));
        search = getIntent().getExtras().getString("search","null");
        searchType = getIntent().getExtras().getInt("searchType",0);
        config = new Config("Manasek.db", 1, this);
        DatabaseHelper helper = new DatabaseHelper(config);
        // An IOException from createDatabase is only printed, and the database is opened anyway.
        try {
            helper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = helper.getWritableDatabase();
        // The correlated subquery counts every row whose CategoryID is less than or equal to the
        // given id. That is the id's 1-based rank in CategoryID order, so the third-smallest id
        // returns 3.
        cursor = sql.rawQuery("SELECT (SELECT COUNT(*) FROM WebSite_Category AS t2 WHERE t2.CategoryID <= t1.CategoryID) AS row_Num FROM WebSite_Category AS t1 where CategoryID = ? ORDER BY CategoryID, Title;", new String[]{id});
        cursor.moveToFirst();
        res = cursor.getString(0);
        // The rank is shifted down by 4 to get the value shared as curr. An id with rank 10 gives
        // 6.
        int currPos = Integer.parseInt(res) - 4 ;
        cursor.close();
        cursor = sql.rawQuery("SELECT Title, Comment FROM WebSite_Category where CategoryID = ?", new String[]{id});
        cursor.moveToFirst();

        // Create the adapter that will return a fragment for each page.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        curr = currPos;
        // setCurrentItem(1752 - curr) and newInstance's 1752 - position cancel out, so the opened
        // page gets section number curr. With curr 6, the pager opens at item 1746, and that
        // fragment stores 1752 - 1746 = 6.
        int final_curr = 1752 - curr;
        mViewPager.setCurrentItem(final_curr);
    }

    /**
     * Swaps each ASCII digit for its Persian form, and Arabic yeh and kaf for the Persian letters,
     * one character for one, so lengths and indices are kept. For example, "12" becomes "۱۲". It
     * is applied to page text, titles and search terms so that they compare alike.
     */
    public static String ConvertNumeric(String e){

        e = e.replace("0","۰");
        e = e.replace("1","۱");
        e = e.replace("2","۲");
        e = e.replace("3","۳");
        e = e.replace("4","۴");
        e = e.replace("5","۵");
        e = e.replace("6","۶");
        e = e.replace("7","۷");
        e = e.replace("8","۸");
        e = e.replace("9","۹");
        e = e.replace("ي","ی");
        e = e.replace("ك","ک");
        return e;
    }
    /**
     * Folds alef maksura and Arabic yeh to Persian yeh, again one character for one. Because of
     * that, an index found in the folded text also points at the same spot in the unfolded text.
     */
    public static String ConvertSpecial(String x){

        x = x.replace("ى","ی");
        x = x.replace("ي","ی");

        return x;
    }
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        Cursor cursor ;
        /**
         * cursor1 to cursor3 serve the three display cases below (same row, earlier rows, later
         * rows), while cursor serves the favorite handler.
         */
        Cursor cursor1 ;
        Cursor cursor2 ;
        Cursor cursor3 ;
        TextView textView ;

        EditText edtSearch ;
        Config config ;
        SQLiteDatabase sql ;
        ImageView imgFav ;
        ImageView imgSearch ;
        ImageButton imgShare ;
        RelativeLayout LayoutSearch ;
        RelativeLayout mainLL ;
        SharedPreferences shp ;
        ScrollView scrView;
        public PlaceholderFragment() {
        }
        /**
         * 0 while the search panel is hidden and 1 while it is shown. The search button flips it,
         * and a submitted search resets it to 0.
         */
        int layoutVisible = 0 ;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Positions 0 to 1752 become section numbers 1752 down to 0, so a lower pager position
            // means a higher section number.
            args.putInt(ARG_SECTION_NUMBER, 1752 - sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            // Builds one page. It applies theme and font preferences, wires the search and
            // favorite handlers, loads the single row picked by the gap between sec_number and
            // curr, replays the launch search, and installs the custom copy, share and note
            // actions.
            final View rootView = inflater.inflate(R.layout.content_content, container, false);
            textView = (TextView) rootView.findViewById(R.id.txtContent);
            imgSearch = (ImageView) rootView.findViewById(R.id.imgSearch);
            LayoutSearch = (RelativeLayout) rootView.findViewById(R.id.LayoutSearch);
            mainLL = (RelativeLayout) rootView.findViewById(R.id.mainLL);
            edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
            scrView = (ScrollView) rootView.findViewById(R.id.scrView);
            shp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
            // Theme 0 gives the light background with black text, and theme 1 the dark background
            // with light grey text. Any other value leaves the layout's own background and color.
            if(shp.getInt("setting_theme",0) == 0){
                mainLL.setBackground(getResources().getDrawable(R.drawable.backrepeat));
                textView.setTextColor(Color.BLACK);
            }else if(shp.getInt("setting_theme",0) == 1){
                mainLL.setBackground(getResources().getDrawable(R.drawable.backrepeat_dark));
                textView.setTextColor(0xFFD9D9D9);
            }
            // Gandom.ttf is the default. setting_font values 0 to 3 pick one of four asset fonts,
            // and any other value keeps the default.
            Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Gandom.ttf");
            if (shp.getInt("setting_font",1) == 0) {
                font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/AdobeArabic.ttf");
            } else if (shp.getInt("setting_font",1) == 1) {
                font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Gandom.ttf");
            } else if (shp.getInt("setting_font",1) == 2) {
                font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Samim.ttf");
            } else if (shp.getInt("setting_font",1) == 3) {
                font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Shabnam.ttf");
            }
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening shows the panel with its animation, enables the field and requests
                    // focus before asking for the soft keyboard. Closing hides the panel and the
                    // keyboard.
                    if(layoutVisible == 0){
                        LayoutSearch.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.open_radio_layout);
                        LayoutSearch.startAnimation(animation);
                        layoutVisible = 1;
                        edtSearch.setEnabled(true);
                        edtSearch.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                    }else if(layoutVisible == 1){
                        LayoutSearch.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.close_radio_layout);
                        LayoutSearch.startAnimation(animation);
                        layoutVisible = 0;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                }
            });
            edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is handled. It returns true even when the
                    // field is empty, so the key does nothing else; other actions return false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if(edtSearch.getText().length() != 0){
                            // The typed text is split on the literal "!@#$", so an ordinary phrase
                            // stays one term, spaces included. Passing t = 1 makes missing terms
                            // show a toast.
                            performSearch(edtSearch.getText().toString().split("!@#\\$"),1);
                            LayoutSearch.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.close_radio_layout);
                            LayoutSearch.startAnimation(animation);
                            layoutVisible = 0;
                        }
                        return true;
                    }

                    return false;
                }
            });
            textView.setTypeface(font);
            textView.setTextSize(shp.getInt("setting_font_size",20 ));

            // Spacing is 0.1 per preference step on top of a multiplier of 1. The default of 1
            // gives 1.1, and 3 gives 1.3.
            float font_space = 0.1f * shp.getInt("setting_font_space",1 );
            textView.setLineSpacing(0,1 + font_space);

            final AutofitTextView txtTitle = (AutofitTextView) rootView.findViewById(R.id.txtTitle);
            // Both values are captured as finals, so the handlers below use the values from when
            // this page was built, even if curr later changes.
            final int sec_number = getArguments().getInt(ARG_SECTION_NUMBER);
            final int currPos = ContentPager.curr;
            // Each fragment builds its own helper and opens its own writable database handle.
            config = new Config("Manasek.db", 1, getActivity());
            final DatabaseHelper helper = new DatabaseHelper(config);
            try {
                helper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.sql = helper.getWritableDatabase();
            imgFav = (ImageView) rootView.findViewById(R.id.imgFav);
            imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fav starts at -1, so if no row comes back, neither toggle branch below runs.
                    int fav =-1, id=0;
                    // The handler repeats the same row selection as the display code below,
                    // because the fragment keeps no CategoryID of its own. The last row the loop
                    // reads is the row shown on this page.
                    if(currPos == sec_number){
                        cursor = sql.rawQuery("SELECT CategoryID, favorite FROM WebSite_Category where CategoryID = ?", new String[]{ContentPager.id});
                        cursor.moveToFirst();
                        fav = cursor.getInt(1);
                        id = cursor.getInt(0);
                    }else if (currPos > sec_number) {
                        // Rows with a smaller CategoryID that pass the Comment filter are read
                        // nearest first, up to the distance. The loop keeps the farthest one. With
                        // currPos 6 and sec_number 4, it reads two rows and keeps the second.
                        cursor = sql.rawQuery("SELECT CategoryID, favorite FROM WebSite_Category WHERE CategoryID < ? and (not Comment isnull or not Comment like '') ORDER BY CategoryID desc LIMIT "+String.valueOf(currPos - sec_number), new String[]{ContentPager.id});
                        if (cursor.moveToFirst())
                        do {
                            fav = cursor.getInt(1);
                            id = cursor.getInt(0);
                        }while (cursor.moveToNext());

                    }else if (currPos < sec_number){
                        // This mirrors the branch above, moving forward: rows with a larger
                        // CategoryID in ascending order, limited to sec_number - currPos.
                        cursor = sql.rawQuery("SELECT CategoryID, favorite FROM WebSite_Category WHERE CategoryID > ? and (not Comment isnull or not Comment like '') ORDER BY CategoryID asc LIMIT "+String.valueOf(sec_number - currPos)+";", new String[]{ContentPager.id});
                        if (cursor.moveToFirst())
                        do {
                            fav = cursor.getInt(1);
                            id = cursor.getInt(0);
                        }while (cursor.moveToNext());
                    }
                    cursor.close();

                    // A stored 1 becomes 0 and a 0 becomes 1, with the icon switched to match. Any
                    // other value leaves both the row and the icon unchanged. The where clause is
                    // built from the int id read above.
                    if(fav == 1){
                        sql = helper.getReadableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("favorite",0);
                        try {
                            sql.update("WebSite_Category",values, "CategoryID="+id,null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imgFav.setImageResource(R.drawable.unfav);

                    }else if(fav == 0){

                        ContentValues values = new ContentValues();
                        values.put("favorite",1);
                        try {
                            sql.update("WebSite_Category", values, "CategoryID=" + id, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imgFav.setImageResource(R.drawable.fav);
                    }
                }
            });
                // If fewer rows exist than the distance, the farthest one available is shown. With
                // no rows at all, the text, title and icon stay as inflated.
                if (currPos == sec_number) {
                    cursor1 = sql.rawQuery("SELECT Title, Comment, favorite FROM WebSite_Category where CategoryID = ?", new String[]{ContentPager.id});
                    cursor1.moveToFirst() ;
                    String textHolder = ConvertNumeric(cursor1.getString(1));
                    // The cleanup turns the first tatweel into a line break and follows each
                    // period with " \n". It wraps the text in line breaks, collapses
                    // newline-space-newline runs, strips tags with a non-greedy match, and turns
                    // the three entities into spaces. For example, "a.b" becomes "a. \nb" before
                    // wrapping.
                    String text = textHolder.replaceFirst("ـ","\n");
                    String t = text.replaceAll("\\.","\\. \n");
                    textView.setText("\n"+t+ "\n");
                    textView.setText(textView.getText().toString().replaceAll("\n \n","\n"));
                    textView.setText(textView.getText().toString().replaceAll("<(.*?)\\>",""));
                    textView.setText(textView.getText().toString().replaceAll("&nbsp;"," "));
                    textView.setText(textView.getText().toString().replaceAll("&raquo;"," "));
                    textView.setText(textView.getText().toString().replaceAll("&laquo;"," "));

                    final String title = ConvertNumeric(cursor1.getString(0));
                    txtTitle.setText(title);
                    // The favorite column picks the icon: 0 for unfav and 1 for fav. Other values
                    // keep the layout's icon.
                    if(cursor1.getInt(2) == 0 ){
                        imgFav.setImageResource(R.drawable.unfav);
                    }else if(cursor1.getInt(2) == 1 ){
                        imgFav.setImageResource(R.drawable.fav);
                    }
                    cursor1.close();
                } else if (currPos > sec_number) {

                    cursor2 = sql.rawQuery("SELECT Title, Comment, favorite FROM WebSite_Category WHERE CategoryID < ? and (not Comment isnull or not Comment like '') ORDER BY CategoryID desc LIMIT "+String.valueOf(currPos - sec_number), new String[]{ContentPager.id});

                    // Each pass runs the same cleanup and overwrites the text, title and icon, so
                    // only the last row read stays on screen.
                    if (cursor2.moveToFirst())
                    do {
                        String textHolder = ConvertNumeric(cursor2.getString(1));
                        String text = textHolder.replaceFirst("ـ","\n");
                        String t = text.replaceAll("\\.","\\. \n");
                        textView.setText("\n"+t+ "\n");
                        textView.setText(textView.getText().toString().replaceAll("\n \n","\n"));
                        textView.setText(textView.getText().toString().replaceAll("<(.*?)\\>",""));
                        textView.setText(textView.getText().toString().replaceAll("&nbsp;"," "));
                        textView.setText(textView.getText().toString().replaceAll("&raquo;"," "));
                        textView.setText(textView.getText().toString().replaceAll("&laquo;"," "));
                        final String title = ConvertNumeric(cursor2.getString(0));
                        txtTitle.setText(title);
                        if(cursor2.getInt(2) == 0 ){
                            imgFav.setImageResource(R.drawable.unfav);
                        }else if(cursor2.getInt(2) == 1 ){
                            imgFav.setImageResource(R.drawable.fav);
                        }

                    } while (cursor2.moveToNext());
                    cursor2.close();
                }else if (currPos < sec_number){
                    cursor3 = sql.rawQuery("SELECT Title, Comment, favorite FROM WebSite_Category WHERE CategoryID > ? and (not Comment isnull or not Comment like '') ORDER BY CategoryID asc LIMIT "+String.valueOf(sec_number - currPos)+";", new String[]{ContentPager.id});
                    // Like the backward case, the loop keeps the last and farthest row within the
                    // limit.
                    if (cursor3.moveToFirst())
                    do {
                        String textHolder = ConvertNumeric(cursor3.getString(1));
                        String text = textHolder.replaceFirst("ـ","\n");
                        String t = text.replaceAll("\\.","\\. \n");
                        textView.setText("\n"+t+ "\n");
                        textView.setText(textView.getText().toString().replaceAll("\n \n","\n"));
                        textView.setText(textView.getText().toString().replaceAll("<(.*?)\\>",""));
                        textView.setText(textView.getText().toString().replaceAll("&nbsp;"," "));
                        textView.setText(textView.getText().toString().replaceAll("&raquo;"," "));
                        textView.setText(textView.getText().toString().replaceAll("&laquo;"," "));
                        final String title = ConvertNumeric(cursor3.getString(0));
                        txtTitle.setText(title);
                        if(cursor3.getInt(2) == 0 ){
                            imgFav.setImageResource(R.drawable.unfav);
                        }else if(cursor3.getInt(2) == 1 ){
                            imgFav.setImageResource(R.drawable.fav);
                        }
                    } while (cursor3.moveToNext());
                    cursor3.close();
                }
            // This runs on every page built after the launch, not only the opened one, since all
            // fragments read the same statics. Passing t = 0 keeps pages that lack a term silent.
            if(!ContentPager.search .equals("null")){
                // searchType 1 splits on the "!@#$" marker. Otherwise single spaces split the
                // text, so "a b" searches "a" and "b" separately.
                if(ContentPager.searchType == 1){
                    performSearch(ConvertSpecial(ContentPager.search).split("!@#\\$"),0);
                }else {
                    performSearch(ConvertSpecial(ContentPager.search).split(" "),0);
                }
            }
            textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate our menu from a resource file

                    getActivity().getMenuInflater().inflate(R.menu.text_menu, menu);

                    // Return true so that the action mode is shown

                    return true;

                }



                @Override

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                    // Drop the system items that the custom menu replaces
                    menu.removeItem(android.R.id.selectAll);
                    // With the system copy, select-all and share items removed, only text_menu's
                    // items remain, and they act on getSelectedText.
                    menu.removeItem(android.R.id.copy);
                    menu.removeItem(android.R.id.shareText);
                    mode.setTitle("");

                    // Return true to display the menu

                    return true;

                }



                @Override

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    // React to a user selection

                    switch (item.getItemId()) {

                        case R.id.menu_item_copy:

                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the trimmed selection as a plain-text clip and closes the
                            // selection mode.
                            ClipData clip = ClipData.newPlainText("جامع", getSelectedText());
                            clipboard.setPrimaryClip(clip);
                            // Finish and close the ActionMode
                            mode.finish();

                            return true;

                        case R.id.menu_item_share:
                            // Unlike copy, the action mode stays open. An empty selection shows a
                            // toast instead of a chooser.
                            shareIntent(getSelectedText());

                            return true;
                        case R.id.menu_item_note:
                            // When the package is present, the selection, the page title and the
                            // id the pager was opened with go to its custom action as extras.
                            // Otherwise OpenAppPage is called.
                            if (isPackageInstalled("mj.ghadir.note", getActivity())) {


                                Intent shareIntent = new Intent("mj.ghadir.note.add_content");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra("fromApp",5);
                                shareIntent.putExtra("text", getSelectedText());
                                shareIntent.putExtra("path",txtTitle.getText().toString());
                                shareIntent.putExtra("app","مناسک حج");
                                shareIntent.putExtra("other",String.valueOf(ContentPager.id));
                                startActivity(shareIntent);
                                return true;
                            }else{
                                OpenAppPage();
                            }

                        default:

                            break;

                    }

                    // Returning false leaves unhandled items to the system.
                    return false;

                }



                @Override

                public void onDestroyActionMode(ActionMode mode) {

                    // Called when the action mode is about to be destroyed

                }



            });

            imgShare = (ImageButton) rootView.findViewById(R.id.imgShare);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The share button offers two routes for the whole page rather than a
                    // selection: the external package's custom action, or a generic send.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    // set title
                    alertDialogBuilder.setTitle("");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("نحوه به اشتراک گذاری آیه مورد نظر را انتخاب کنید")
                            .setPositiveButton("افزودن به پژوهشیار",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                        if (isPackageInstalled("mj.ghadir.note", getActivity())) {


                                            Intent shareIntent = new Intent("mj.ghadir.note.add_content");
                                            shareIntent.setType("text/plain");
                                            shareIntent.putExtra("fromApp",5);
                                            // The full page text is sent, including any spans left
                                            // by a search, which toString drops.
                                            shareIntent.putExtra("text", textView.getText().toString());
                                            shareIntent.putExtra("path",txtTitle.getText().toString());
                                            shareIntent.putExtra("app","مناسک حج");
                                            shareIntent.putExtra("other",String.valueOf(ContentPager.id));
                                            startActivity(shareIntent);
                                        }else{
                                            OpenAppPage();
                                        }
                                    }
                            })
                            .setNegativeButton("اشتراک گذاری با دیگران",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");



                                    // The sent text is the title, a line break, the page text and
                                    // a fixed footer, offered through a chooser.
                                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, txtTitle.getText().toString()+"\n"+textView.getText().toString()+"\n\nنرم افزار مناسک جامع حج\n\nhttps://app-publisher.example");
                                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

                                    startActivity(Intent.createChooser(shareIntent, "Share..."));
                                }
                            })
                    ;

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();


                }
            });


            return rootView;
        }

        /**
         * Holds the positions found for the current term, reset for each term. It always ends with
         * the -1 that stopped the scan.
         */
        ArrayList <Integer> arrayCount ;
        /**
         * Hides the keyboard, then highlights every occurrence of each term in yellow. The folded
         * page text is compared against ConvertNumeric of the term, so typed Latin digits match
         * the Persian ones on the page. A term is missed only when indexOf finds nothing, and the
         * miss is reported only when t is 1.
         */
        public void performSearch (String[] word, int t){

            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            // Built once before the loop, so highlights from earlier terms carry into later
            // setText calls. Once any term is found, the view shows the folded text; since folding
            // is one for one, the indices still line up.
            Spannable WordtoSpan = new SpannableString(ConvertSpecial(textView.getText().toString()));
            for (int i = 0; i < word.length; i++) {


            arrayCount = new ArrayList<>();
            int indexOfKeyword = ConvertSpecial( textView.getText().toString()).indexOf(ConvertNumeric(word[i]));
            // An empty term, which a doubled or leading space leaves, is found everywhere and
            // would never end the loop below, so it is skipped.
            if(indexOfKeyword>=0 && !word[i].isEmpty()){
                arrayCount.add(indexOfKeyword);

                while (indexOfKeyword >= 0) {
                    WordtoSpan.setSpan(new BackgroundColorSpan(Color.YELLOW), indexOfKeyword, indexOfKeyword + ConvertNumeric(word[i]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Scanning resumes at the hit index plus one, so overlapping hits are marked
                    // too. "aa" in "aaa" marks positions 0 and 1.
                    indexOfKeyword = ConvertSpecial( textView.getText().toString()).indexOf(ConvertNumeric(word[i]), indexOfKeyword + 1);
                    arrayCount.add(indexOfKeyword);
                }

                // Because WordtoSpan is shared across terms, the last setText carries every term's
                // highlights.
                textView.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
            }else{
                if(t == 1){
                    Toast.makeText(getActivity(),"عبارت « "+word[i]+" » یافت نشد",Toast.LENGTH_LONG).show();
                }
            }
            }
        }
        /**
         * Returns "" unless the view has focus. The ends are ordered and clamped at 0 because the
         * selection can run backwards or be -1. For example, start 12 and end 5 give
         * subSequence(5, 12), which is then trimmed.
         */
        private String getSelectedText() {

            String selectedText="" ;

            int min = 0 ;

            int max = textView.getText().length();



            if (textView.isFocused()) {

                final int selStart = textView.getSelectionStart();

                final int selEnd = textView.getSelectionEnd();



                min = Math.max(0, Math.min(selStart, selEnd));

                max = Math.max(0, Math.max(selStart, selEnd));

                selectedText = textView.getText().subSequence(min, max).toString().trim();

            }



            return selectedText ;

        }
        /**
         * An empty string shows the empty_text toast instead of opening the chooser.
         */
        private void shareIntent(String sh){
            if(!sh.equals("")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"subject here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,sh);
                startActivity(Intent.createChooser(sharingIntent,"Share Via"));
            }else {
                Toast.makeText(getActivity(), R.string.empty_text,Toast.LENGTH_LONG).show();
            }
        }
        /**
         * A package counts as installed when the lookup succeeds. NameNotFoundException means it
         * is absent.
         */
        private boolean isPackageInstalled(String packagename, Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        /**
         * If the store package is installed, its details URI for the note package is opened and
         * bound to that store with setPackage. Otherwise, a web page is opened by whatever handles
         * ACTION_VIEW.
         */
        private void OpenAppPage(){
            if (isPackageInstalled("com.farsitel.bazaar", getActivity())) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("bazaar://details?id=" + "mj.ghadir.note"));
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);


            }else{
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("http://app-publisher.example/main.aspx?lid=0&typeinfo=27"));
                startActivity(in);
            }
        }
    }



    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Fragments are created lazily by position, and each reads the activity's statics only
         * when its view is created.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return PlaceholderFragment.newInstance(position);
        }

        /**
         * Gives positions 0 through 1752, which matches the 1752 used in both mappings. onCreate
         * lands inside this range only when curr is between 0 and 1752.
         */
        @Override
        public int getCount() {
            // Show 1753 total pages.
            return 1753;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
