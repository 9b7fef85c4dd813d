package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's database, installing it on first use from the SQL script shipped in the assets
 * (quran.sql: the tables and rows DatabaseAccessor reads). Each statement of the script ends a
 * line with ";".
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "quran.db";
    public static final String DB_SCRIPT = "quran.sql";
    private static final int DB_VERSION = 1;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext();
    }

    /** Opens the database, installing it first if it isn't there yet. */
    public void openDataBase() {
        getWritableDatabase();
    }

    /** Makes sure the shipped database is installed. */
    public static void manageDatabase(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.openDataBase();
        helper.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(DB_SCRIPT), "UTF-8"))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Can't install the database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
