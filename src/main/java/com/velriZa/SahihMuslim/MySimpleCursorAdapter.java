/*
 * Adds nothing to SimpleCursorAdapter: the constructor passes the layout, cursor and
 * column-to-view mapping straight through.
 */
package com.velriZa.SahihMuslim;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The cursor adapter of the hadith lists.
 */
public class MySimpleCursorAdapter extends SimpleCursorAdapter {

	public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
