// Stand-in for the maker's injection library (cn.zy.inject): sets the layout named by @SetContentView
// and fills the @FindView fields, looking each field's name up in R.id.
package cn.zy.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

public class ZYInject {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			SetContentView layout = c.getAnnotation(SetContentView.class);
			if (layout != null) {
				activity.setContentView(layout.value());
				break;
			}
		}
		String pkg = activity.getPackageName();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isAnnotationPresent(FindView.class)) {
					continue;
				}
				// A name that R.id lacks, or a view the layout lacks, leaves the field null.
				int id = activity.getResources().getIdentifier(field.getName(), "id", pkg);
				if (id == 0) {
					continue;
				}
				View view = activity.findViewById(id);
				if (view == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
