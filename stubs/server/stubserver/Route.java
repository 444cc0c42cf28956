// Part of the replacement of the app's API server (stands in for the remote service behind /api/).
package stubserver;

/** One endpoint: what it returns goes out as the Data of the answer. */
public interface Route {
	Object handle(Call c) throws Refusal;
}
