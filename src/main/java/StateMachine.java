/**
 * Tracks a current NodeMap state and follows its event edges. A move happens either at once
 * through transition, or after a delay set by schedule and counted by update's elapsed-time calls.
 * setState drops any pending event and notifies exit, then entry. transition notifies only when
 * the child differs, so unmapped events are silent. One event can be pending at a time; it fires
 * once elapsed exceeds timeout.
 */
public class StateMachine {
	private NodeMap currentState = null;
	private long timeout = 0;
	private long elapsed = 0;
	private Object pendingEvent = null;
	private StateListener listener = null;
	
	public StateMachine () {
		
	}
	
	public void setListener (StateListener listener) {
		this.listener = listener;
	}
	
	public void setState (NodeMap state) {
		if (currentState != null && listener != null)
			listener.onStateExited (currentState);
		
		timeout = 0;
		elapsed = 0;
		pendingEvent = null;
		
		currentState = state;
		
		if (listener != null)
			listener.onStateEntered (currentState);
	}
	
	public void update (long elapsedTime) {
		if (pendingEvent == null) {
			return;
		}
		
		elapsed += elapsedTime;
		
		if( elapsed > timeout ) {
			transition( pendingEvent );
			pendingEvent = null;
		}
	}
	
	public void schedule (long timeout, Object event) {
		elapsed = 0;
		this.timeout = timeout;
		this.pendingEvent = event;
	}
	
	public void transition (Object event) {
		NodeMap previousState = currentState;
		
		currentState = currentState.getChild (event);
		// fire the state change event
		if (previousState != currentState && listener != null) {
			listener.onStateExited (previousState);
			listener.onStateEntered (currentState);
		}
	}
	
	public NodeMap getState () {
		return currentState;
	}
}
