// Stand-in for the maker's database library (cn.zy.db, ActiveAndroid style): new Select().from(C).where(..).execute().
package cn.zy.db.query;

import cn.zy.db.Model;

public class Select {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type, false);
	}
}
