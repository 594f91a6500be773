package com.app.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the legislation database that ships in the assets (tables Fihrist and Ekler). It is copied into
 * the app's database path once, by createDatabase(), and read from there.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "mevzuat.db";
    public final Context context;

    public DatabaseManager(Context context) {
        // Version 1 with empty onCreate and onUpgrade: the helper never builds or migrates tables,
        // because the schema comes from the copied asset.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /** Copies the bundled database into the database path when it is not there yet. */
    public void createDatabase() {
        File target = context.getDatabasePath(DB_NAME);
        // An existing file is kept as it is, so a changed asset never replaces an earlier copy.
        if (target.exists()) {
            return;
        }
        // The database folder may not exist on a fresh install, and FileOutputStream would fail
        // without it.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Unchecked, so callers need no throws clause; a missing asset also ends here.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
