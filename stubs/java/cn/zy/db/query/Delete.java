// Stand-in for the maker's database library (cn.zy.db, ActiveAndroid style): new Delete().from(C).execute().
package cn.zy.db.query;

import cn.zy.db.Model;

public class Delete {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type, true);
	}
}
