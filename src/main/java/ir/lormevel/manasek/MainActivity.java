/*
 * Shows a category tree read from the WebSite_Category table of a bundled SQLite database, next to
 * a side drawer that holds the menu fragment. onCreate opens the database and starts
 * AsyncLoadTree, which adds the top-level rows (ParentID 0) to root in the background;
 * onPostExecute then builds the tree view from root. A folder's children are queried only on its
 * first click and recorded in arrayIDcache, while a click on a leaf opens ContentPager instead.
 * checkChild decides folder or leaf for each row, and every title passes through GetFarsiNumber
 * before display.
 */
package ir.lormevel.manasek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import holder.IconTreeItemHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends Activity {

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is still true closes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private AndroidTreeView tView;
    private TextView statusBar;
    private TextView toolbar;
    ViewGroup containerView;
    TreeNode root;
    Config config;
    SQLiteDatabase sql;
    SharedPreferences shp;
    /**
     * Used only by AsyncLoadTree for the top-level query; fillSeconarySubject and checkChild use
     * their own local cursors.
     */
    Cursor cursor;
    RelativeLayout rlBack;
    /**
     * Animated by onDrawerSlide: offset holds the last slide fraction, from 0 for closed to 1 for
     * open, and flipped holds the arrow direction chosen at either end of the slide.
     */
    private DrawerArrowDrawable drawerArrowDrawable;
    private float offset;
    private boolean flipped;
    DrawerLayout drawer;

    /**
     * Kept so createTree, which runs later from onPostExecute, can still restore the saved tree
     * state.
     */
    Bundle savState;
    // IDs of nodes whose children have already been loaded
    ArrayList<Integer> arrayIDcache=new ArrayList<>();
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        savState = savedInstanceState;


        containerView = (ViewGroup)findViewById(R.id.container);
        statusBar = (TextView)findViewById(R.id.status_bar);
        toolbar= (TextView)findViewById(R.id.toolbars);
        rlBack=(RelativeLayout)findViewById(R.id.rlBack);

        shp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A setting_theme of 0, or a missing key, picks backrepeat and 1 picks backrepeat_dark;
        // any other value keeps the layout's own background.
        if (shp.getInt("setting_theme",0)==0){
            rlBack.setBackground(getResources().getDrawable(R.drawable.backrepeat));
        }else if (shp.getInt("setting_theme",0)==1){
            rlBack.setBackground(getResources().getDrawable(R.drawable.backrepeat_dark));

        }


        root = TreeNode.root();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ImageView arrowView = (ImageView) findViewById(R.id.drawer_indicator);

        final Resources resources = getResources();
        MenuMainFragment menuMainFragment = new MenuMainFragment();
        getFragmentManager().beginTransaction().replace(R.id.menu_fragment, menuMainFragment).commit();

        drawerArrowDrawable = new DrawerArrowDrawable(resources);
        drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
        arrowView.setImageDrawable(drawerArrowDrawable);



        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;
                // The direction changes only near the ends, so while the drawer opens from 0 it
                // stays unflipped until the offset reaches 0.995, and while it closes it stays
                // flipped until 0.005.
                if (offset >= .995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (offset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }
                drawerArrowDrawable.setParameter(offset);
            }
        });

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }

            }
        });


        // fillSeconarySubject and checkChild build helpers with the same name and version, so they
        // all open the same database file.
        config=new Config("Manasek.db", 1, MainActivity.this);

        DatabaseHelper myDbHelper;
        myDbHelper = new DatabaseHelper(config);

        // An IOException here is only printed, and getWritableDatabase is still called afterwards.
        try {
            myDbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        sql = myDbHelper.getWritableDatabase();



        // Started only after sql is open, because doInBackground queries it and fills root.
        AsyncLoadTree asyncLoadTree=new AsyncLoadTree();
        asyncLoadTree.execute();

    }

    /**
     * Must run after root is filled, because the view is built from root's current children; a
     * non-empty "tState" string in the bundle is then applied to reopen the saved nodes.
     */
    public void createTree(Bundle savedInstanceState){
        tView = new AndroidTreeView(this, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);
        tView.setDefaultNodeLongClickListener(nodeLongClickListener);

        containerView.addView(tView.getView());

        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }
    }

    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
            // A node with no rows below it opens ContentPager with its id and the literal string
            // "null" as search; a node with rows below it expands in place instead.
            if (!checkChild(item.id)){
                Log.i("okoko" ,String.valueOf(item.id));
                Intent intent=new Intent(MainActivity.this,ContentPager.class);
                intent.putExtra("id" ,item.id);
                intent.putExtra("search" ,"null");

                startActivity(intent);
            }else {

                // item.id must parse as a decimal integer. The cache makes loading happen once, so
                // a second click on the same folder adds no duplicate children.
                if (!arrayIDcache.contains(Integer.parseInt(item.id))){
                fillSeconarySubject(node,item.id);
                arrayIDcache.add(Integer.parseInt(item.id));
                }
            }
            statusBar.setText("Last clicked: " + item.text);


        }
    };

    /**
     * Returning true marks the long press as handled, so nothing else acts on it.
     */
    private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;

            return true;
        }
    };


    /**
     * Adds one child under treeNode for each row whose ParentID equals parentID, ordered by
     * OrderView; a child becomes a folder item if checkChild finds rows below it, otherwise a leaf
     * item.
     */
    private void fillSeconarySubject(TreeNode treeNode,String parentID) {


        final Random rand = new Random();
        // nextInt(10) yields 0 to 9, so randomNum is 1 to 10, and the same value goes to every
        // child added in this call; top-level items get 0 instead.
        int randomNum = rand.nextInt(10)+1;
        config=new Config("Manasek.db", 1, MainActivity.this);
        DatabaseHelper myDbHelper;
        myDbHelper = new DatabaseHelper(config);
        try {
            myDbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The shared handle is closed and replaced by one from the new helper, so sql refers to
        // the new connection afterwards.
        sql.close();
        sql = myDbHelper.getWritableDatabase();
        Cursor cursor=sql.rawQuery("SELECT CategoryID,Title,Comment,ParentID ,(SELECT COUNT (*) FROM WebSite_Category b WHERE b.ParentID = a.CategoryID) as My_childCounts FROM WebSite_Category a WHERE ParentID = ? order by OrderView asc",new String[]{parentID});
        // Any exception while reading rows is ignored; nodes added before it stay in the tree, and
        // finally still closes the cursor.
        try{
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    do {
                    if (checkChild(cursor.getString(0))) {
                        TreeNode parent = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, GetFarsiNumber(cursor.getString(1)),cursor.getString(0), true, randomNum));
                        treeNode.addChildren(parent);
                    } else {
                        TreeNode parent = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_drive_file, GetFarsiNumber(cursor.getString(1)),cursor.getString(0), false, randomNum));
                        treeNode.addChildren(parent);
                    }

                    } while (cursor.moveToNext());
            }
        }catch (Exception er){
        }finally {
            cursor.close();
        }

    }

    /**
     * Returns true when at least one row has ParentID equal to ID. It returns false when there are
     * none or when reading the count throws. Each call builds, opens and closes its own helper, so
     * every row checked costs one extra query.
     */
    private Boolean checkChild(String ID){

        Boolean check=false;
        config=new Config("Manasek.db", 1, MainActivity.this);
        DatabaseHelper myDbHelper;
        myDbHelper = new DatabaseHelper(config);
        try {
            myDbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Cursor cursor3=myDbHelper.getWritableDatabase().rawQuery("SELECT CategoryID,Title,Comment,ParentID ,(SELECT COUNT (*) FROM WebSite_Category b WHERE b.ParentID = a.CategoryID) as My_childCounts FROM WebSite_Category a WHERE ParentID = ?" ,new String[]{ID});
        try{
            check = !(cursor3.getCount() == 0);
        }catch (Exception er){
        }finally {
            cursor3.close();
            myDbHelper.close();
        }
        return check;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {

            if (doubleBackToExitPressedOnce) {

                finish();
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exit_message), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }



    @Override
    protected void onPause() {
        // Closes an open drawer so the screen comes back with the drawer shut.
        if (drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        super.onPause();
    }

    /**
     * Replaces each ASCII digit 0 to 9 with a non-Latin digit character and leaves every other
     * character as is, so "Part 12" becomes "Part ۱۲". It calls replace on number, so a null title
     * throws NullPointerException.
     */
    public String GetFarsiNumber(String number){
        String strEnglishToFarsi = number;
        strEnglishToFarsi = strEnglishToFarsi.replace("0","\u0660");
        strEnglishToFarsi = strEnglishToFarsi.replace("1","۱");
        strEnglishToFarsi = strEnglishToFarsi.replace("2","۲");
        strEnglishToFarsi = strEnglishToFarsi.replace("3","۳");
        strEnglishToFarsi = strEnglishToFarsi.replace("4","۴");
        strEnglishToFarsi = strEnglishToFarsi.replace("5","۵");
        strEnglishToFarsi = strEnglishToFarsi.replace("6","۶");
        strEnglishToFarsi = strEnglishToFarsi.replace("7","۷");
        strEnglishToFarsi = strEnglishToFarsi.replace("8","۸");
        strEnglishToFarsi = strEnglishToFarsi.replace("9","۹");
        return  strEnglishToFarsi;
    }



    /**
     * Builds the top-level nodes off the UI thread while a spinner dialog is shown; onPostExecute
     * dismisses the dialog and then calls createTree.
     */
    private class AsyncLoadTree extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task object is constructed, on the thread that constructs it.
         */
        ProgressDialog pd = new ProgressDialog(MainActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("در حال ایجاد درختواره...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Rows with ParentID 0 form the top level, in OrderView order; each becomes a folder
            // item if checkChild finds children, otherwise a leaf, and both kinds get 0 as the
            // last item argument.
            cursor=sql.rawQuery("SELECT CategoryID,Title,Comment,ParentID,(SELECT COUNT (*) FROM WebSite_Category b WHERE b.ParentID = a.CategoryID) as childCount  FROM WebSite_Category a WHERE a.ParentID = 0 order by OrderView asc",null);
        try{
            if(cursor!=null){
                if(cursor.moveToFirst()){

                    do {
                        if(checkChild(cursor.getString(0))) {
                            TreeNode parent = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, GetFarsiNumber(cursor.getString(1)),cursor.getString(0),true, 0));
                            root.addChildren(parent);

                        }else {

                            TreeNode parent = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_drive_file, GetFarsiNumber(cursor.getString(1)), cursor.getString(0), false, 0));
                            root.addChildren(parent);
                        }
                    } while(cursor.moveToNext());

                }
            }
        }catch (Exception er){
        }finally {
            cursor.close();
        }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before createTree adds the tree view to the container.
            pd.dismiss();
              createTree(savState);


        }
    }


}
