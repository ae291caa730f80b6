/*
 * Thin helpers over SQLiteDatabase.rawQuery for subclasses; the caller passes an open database,
 * and args bind to the "?" placeholders in order. The two cursor-returning methods leave closing
 * to the caller, while the count and existence checks close their own cursor in finally.
 */
package com.syterel.com.android.migym.Data.DAO.SQL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The shared queries of the DAOs.
 */
public abstract class AbstractSqlDAO {

	protected Context myContext;

	protected AbstractSqlDAO(Context myContext) {
		this.myContext = myContext;
	}

	public Cursor readDataFromDatabase(String sql, SQLiteDatabase db, String... args) {
		return db.rawQuery(sql, args);
	}

	/** Runs sql and returns its cursor already on the first row. */
	public Cursor executeSqlAndMapSingleRow(String sql, SQLiteDatabase db, String... args) {
		Cursor cursor = db.rawQuery(sql, args);
		// On an empty result this returns false and the cursor sits on no row, so the caller must
		// check getCount before reading.
		cursor.moveToFirst();
		return cursor;
	}

	public int executeCountSql(String sql, SQLiteDatabase db, String... args) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			// The first column of the first row, or 0 when the query gives no rows.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public boolean isTableColumnExist(SQLiteDatabase db, String table, String column) {
		// An unknown table gives no rows, so the loop ends and the result is false.
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	public boolean isTableExist(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
