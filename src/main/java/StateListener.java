/**
 * Notified with the state being left and the state being entered.
 */
public interface StateListener {
	public void onStateEntered (NodeMap state);
	public void onStateExited (NodeMap state);
}
