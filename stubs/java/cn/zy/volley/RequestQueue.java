// Stand-in for the maker's network library (cn.zy.volley): hands every call on to a com.android.volley.RequestQueue.
package cn.zy.volley;

public class RequestQueue {

	private final com.android.volley.RequestQueue mQueue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		mQueue = queue;
	}

	public <T> Request<T> add(Request<T> request) {
		mQueue.add(request);
		return request;
	}

	public void start() {
		mQueue.start();
	}

	public void stop() {
		mQueue.stop();
	}

	public void cancelAll(Object tag) {
		mQueue.cancelAll(tag);
	}
}
