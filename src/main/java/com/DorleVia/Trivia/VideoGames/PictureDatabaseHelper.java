package com.DorleVia.Trivia.VideoGames;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The question database. It is built once from the asset questions.sql, the first time a game
 * starts, and each query draws one question at random.
 */
public class PictureDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "questions.db";
	private static final int DB_VERSION = 1;

	// Endless also makes one with a null context in a field initializer, so the constructor only
	// keeps it.
	private final Context myContext;
	private String createSql;
	private SQLiteDatabase myDataBase;

	public PictureDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/** Builds the database from the asset where it isn't in place yet. */
	public void createDataBase() throws IOException {
		if (myContext.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		InputStream in = myContext.getAssets().open("questions.sql");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			createSql = out.toString("UTF-8");
		} finally {
			in.close();
		}
		// Opening it runs onCreate with the statements just read.
		getWritableDatabase();
		close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : createSql.split(";\\s*\n")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() throws SQLException {
		myDataBase = getReadableDatabase();
	}

	/**
	 * One question drawn at random from all of them: [0] its picture's drawable, [1] the question,
	 * [2] to [5] the four choices, [6] the number of the right choice (1 to 4) and [7] its id. The
	 * number that Endless passes picks nothing here: the one table holds every question.
	 */
	public String[] query(int number) {
		Cursor cursor = myDataBase.rawQuery("SELECT picture, question, choice1, choice2, choice3, choice4, answer, _id"
				+ " FROM questions ORDER BY RANDOM() LIMIT 1", null);
		try {
			cursor.moveToFirst();
			String[] row = new String[8];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getString(i);
			}
			return row;
		} finally {
			cursor.close();
		}
	}

	public int getTotalNumberOfRecords() {
		return (int) DatabaseUtils.queryNumEntries(myDataBase, "questions");
	}
}
