package com.welbetra.toefl_reading;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens AppUtils.database, with an empty password, before any screen starts; a new database file is
 * filled from the SQL file in assets.
 */
public class LessonApplication extends Application {
	static final String DATABASE_NAME = "lessons.db";
	static final String DATABASE_SQL = "lessons.sql";

	@Override
	public void onCreate() {
		super.onCreate();
		SQLiteDatabase.loadLibs(this);
		File databaseFile = getDatabasePath(DATABASE_NAME);
		boolean isNew = !databaseFile.exists();
		databaseFile.getParentFile().mkdirs();
		AppUtils.database = SQLiteDatabase.openOrCreateDatabase(databaseFile, "", null);
		if (isNew) {
			// One statement per execSQL: the file ends each statement with ";" at the end of a line.
			try (InputStream in = getAssets().open(DATABASE_SQL);
					Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n")) {
				while (scanner.hasNext()) {
					String sql = scanner.next().trim();
					if (sql.length() > 0)
						AppUtils.database.execSQL(sql);
				}
			} catch (IOException e) {
				throw new RuntimeException("Can't read " + DATABASE_SQL, e);
			}
		}
	}
}
