// Stand-in for the database helper library, which no registry serves: opens the database that
// ships in the assets, copied once into the app's database folder.
package com.iaraby.db.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final Config config;

    public DatabaseHelper(Config config) {
        super(config.context, config.name, null, config.version);
        this.config = config;
    }

    /** Copies the asset of the configured name unless the database folder holds it already. */
    public void createDatabase() throws IOException {
        File target = config.context.getDatabasePath(config.name);
        if (target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = config.context.getAssets().open(config.name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A partial copy would be taken as the database on the next call.
            target.delete();
            throw e;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
