/*
 * Keeps a copy of the bundled Manasek.db asset at an external-storage path built from
 * DIR_DATABASE, the static PACKAGE_NAME and a "manasek" folder. Callers must first set the name
 * with GetPackageName, make the folder with CreateFile, and call CreateandOpenDataBase, which
 * copies the asset only when the existing file cannot be opened. After that, openDataBase can open
 * the copy. The SQLiteOpenHelper part is registered under the same file name with empty create and
 * upgrade hooks, so its own database is separate from the external copy.
 */
package ir.lormevel.manasek.search;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DB extends SQLiteOpenHelper {
    /**
     * Static, so one value is shared by every instance. Each path below reads it, and until
     * GetPackageName runs, those paths contain "null".
     */
    public static String PACKAGE_NAME;
    /**
     * Resolved once, when the class loads.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_DATABASE = DIR_SDCARD + "/Android/data/";
    private static String DB_NAME = "Manasek.db";
    public boolean flag = false;
    private final Context myContext;


    public DB(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    public void onCreate(SQLiteDatabase arg0) {
    }

    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    /**
     * Streams the asset to the external path in 1 KB chunks. The target folder must already exist,
     * or FileOutputStream fails.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = this.myContext.getAssets().open(DB_NAME);
        String outFileName = "" + DIR_DATABASE + PACKAGE_NAME + "/manasek/" + DB_NAME;
        OutputStream myOutput;
        try {
            myOutput = new FileOutputStream(outFileName);
        } catch (IOException e) {
            // The input is closed here because it is already open when the output cannot be
            // created.
            myInput.close();
            throw e;
        }
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int length = myInput.read(buffer);
                // read returns -1 at the end of the stream, and the <= 0 test stops the loop
                // there.
                if (length <= 0) {
                    break;
                }
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e("Copy", e.toString());
            myOutput.close();
            myInput.close();
            // A partial copy would pass checkDataBase on the next start.
            new File(outFileName).delete();
            throw e;
        }
        // Flush and close run only on the success path; every failure path closes both streams
        // itself.
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Returns true only if the file at the external path opens for reading and writing. The
     * handle is closed before returning.
     */
    private boolean checkDataBase() {
        SQLiteDatabase mycheckDB = null;
        try {
            mycheckDB = SQLiteDatabase.openDatabase(
                    DIR_DATABASE + PACKAGE_NAME + "/manasek/" + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // A missing or unreadable file is only logged; the method then returns false, which
            // triggers a copy.
            Log.e("asdf", "checkDataBase-->" + e.toString());
        }
        if (mycheckDB != null) {
            mycheckDB.close();
        }
        // close() does not set the reference to null, so this test still tells whether the open
        // succeeded.
        if (mycheckDB != null) {
            return true;
        }
        return false;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }


    /**
     * Copies only when checkDataBase fails. A copy failure is rethrown as an Error, which a catch
     * (Exception) in the caller does not catch.
     */
    public void CreateandOpenDataBase() throws IOException {
        if (!checkDataBase()) {
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database -->\t" + e.toString());
            }
        }
    }

    /**
     * openOrCreateDatabase creates an empty file if none exists, so this should follow
     * CreateandOpenDataBase.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        return SQLiteDatabase.openOrCreateDatabase(
                DIR_DATABASE + PACKAGE_NAME + "/manasek/" + DB_NAME, null);
    }

    /**
     * Makes the folder that copyDataBase writes into.
     */
    public void CreateFile() {
        // mkdirs also creates any missing parent folders; its false result for a folder that
        // already exists is ignored.
        new File(DIR_DATABASE + PACKAGE_NAME + "/manasek").mkdirs();
    }

    public void GetPackageName(String Name) {
        PACKAGE_NAME = Name;
    }

}
