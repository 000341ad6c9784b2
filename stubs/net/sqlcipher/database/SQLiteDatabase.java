/*
 * Stand-in for SQLCipher's SQLiteDatabase, whose native library can't load on this JVM. It hands
 * each call on to android.database.sqlite.SQLiteDatabase and does NOT encrypt: the password is
 * ignored and the file is plain SQLite (which SQLCipher opens the same way with an empty password).
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

public class SQLiteDatabase {
	private final android.database.sqlite.SQLiteDatabase database;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	// There is no native library to load.
	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory));
	}

	public void execSQL(String sql) {
		database.execSQL(sql);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}
}
