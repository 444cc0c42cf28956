// Stand-in for the maker's database library (cn.zy.db, ActiveAndroid style): one SQLite database file
// on android.database.sqlite; each model's table is made when the model is first used.
package cn.zy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class ActiveAndroid {

	private static final String DB_NAME = "wendu.db";

	private static SQLiteOpenHelper sHelper;
	private static final Set<String> sCreatedTables = new HashSet<String>();

	public static synchronized void initialize(Context context) {
		dispose();
		sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized void dispose() {
		if (sHelper != null) {
			sHelper.close();
			sHelper = null;
		}
		sCreatedTables.clear();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	/**
	 * The database, with the table of the given model made if this run has not made it yet.
	 */
	public static synchronized SQLiteDatabase getDatabase(TableInfo table) {
		SQLiteDatabase db = getDatabase();
		if (sCreatedTables.add(table.getName())) {
			db.execSQL(table.createSql());
		}
		return db;
	}

	private static synchronized SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}
}
