// Stand-in for the maker's network library (cn.zy.volley): builds a started queue with com.android.volley.
package cn.zy.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import cn.zy.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		// Built on HurlStack directly: com.android.volley's own newRequestQueue also names the Apache
		// HttpClient stack, which today's platform no longer has.
		com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
				new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
		queue.start();
		return new RequestQueue(queue);
	}
}
