/*
 * Creates the app's SQLite database on first open by running the bundled SQL script from assets.
 * SQLiteOpenHelper calls onCreate only when no database file exists yet.
 */
package com.velriZa.SahihMuslim;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's database, creating it on first use from the script in assets: one SQL statement
 * a line, lines starting with "--" are comments.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "sahihmuslim.db";
	private static final String SCRIPT = "sahihmuslim.sql";
	private static final int DATABASE_VERSION = 1;
	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every other line goes to execSQL whole, so each statement must fit on one line.
				if (line.trim().length() > 0 && !line.startsWith("--")) {
					db.execSQL(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable script stops creation with an unchecked exception, since
			// onCreate cannot throw IOException.
			throw new RuntimeException("Could not read " + SCRIPT, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
