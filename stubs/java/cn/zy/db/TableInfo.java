// Stand-in for the maker's database library (cn.zy.db, ActiveAndroid style): a model's table and
// @Column fields, read from its annotations. The app's columns are String, int, long and boolean.
package cn.zy.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.zy.db.annotation.Column;
import cn.zy.db.annotation.Table;

public class TableInfo {

	static final String ID = "Id";

	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

	private final String mName;
	private final Map<String, Field> mColumns = new LinkedHashMap<String, Field>();

	private TableInfo(Class<?> type) {
		mName = type.getAnnotation(Table.class).name();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					mColumns.put(column.name(), field);
				}
			}
		}
	}

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	public String getName() {
		return mName;
	}

	String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mName)
				.append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> column : mColumns.entrySet()) {
			sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
		}
		return sql.append(")").toString();
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> column : mColumns.entrySet()) {
				String name = column.getKey();
				Object value = column.getValue().get(model);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else {
					values.put(name, (String) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/**
	 * A new instance of the model (no-arg constructor) filled from the cursor's current row.
	 */
	public <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
			for (Map.Entry<String, Field> column : mColumns.entrySet()) {
				int i = cursor.getColumnIndexOrThrow(column.getKey());
				Field field = column.getValue();
				Class<?> t = field.getType();
				if (t == int.class) {
					field.set(model, cursor.getInt(i));
				} else if (t == long.class) {
					field.set(model, cursor.getLong(i));
				} else if (t == boolean.class) {
					field.set(model, cursor.getInt(i) != 0);
				} else {
					field.set(model, cursor.getString(i));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sqlType(Class<?> t) {
		return t == String.class ? "TEXT" : "INTEGER";
	}
}
