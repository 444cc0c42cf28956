// Stand-in for the maker's database library (cn.zy.db, ActiveAndroid style): a row of a model's table.
package cn.zy.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	/**
	 * The row's "Id", null until saved. Transient, so Gson leaves it alone.
	 */
	transient Long mId;

	public void save() {
		TableInfo table = TableInfo.of(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase(table);
		ContentValues values = table.toValues(this);
		if (mId == null) {
			mId = db.insertOrThrow(table.getName(), null, values);
		} else {
			db.update(table.getName(), values, "\"" + TableInfo.ID + "\"=?", new String[] { String.valueOf(mId) });
		}
	}
}
