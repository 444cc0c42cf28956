// Part of the replacement of the app's API server (stands in for the remote service behind /api/).
package stubserver;

/** A request the server turns down: answered as Status 1 with this message as ErrorMsg. */
public class Refusal extends Exception {
	public Refusal(String msg) {
		super(msg);
	}
}
