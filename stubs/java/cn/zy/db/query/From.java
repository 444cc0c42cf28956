// Stand-in for the maker's database library (cn.zy.db, ActiveAndroid style): the table part of a
// select or delete; the where text stays as the caller wrote it.
package cn.zy.db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.zy.db.ActiveAndroid;
import cn.zy.db.Model;
import cn.zy.db.TableInfo;

public class From<T extends Model> {

	private final Class<T> mType;
	private final boolean mDelete;
	private String mWhere;

	From(Class<T> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From<T> where(String where) {
		mWhere = where;
		return this;
	}

	/**
	 * The rows read back for a select; null for a delete.
	 */
	public List<T> execute() {
		TableInfo table = TableInfo.of(mType);
		SQLiteDatabase db = ActiveAndroid.getDatabase(table);
		if (mDelete) {
			db.delete(table.getName(), mWhere, null);
			return null;
		}
		List<T> rows = new ArrayList<T>();
		Cursor cursor = db.query(table.getName(), null, mWhere, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				rows.add(table.fromCursor(mType, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
