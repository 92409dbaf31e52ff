/*
 * Holds one state's outgoing edges, mapping event objects to child states; getChild falls back to
 * this same state when the event has no edge.
 */
import java.util.Hashtable;

// state machine
public class NodeMap {
	private Hashtable children = new Hashtable();
	
	public void addChild (Object event, NodeMap child) {
		children.put(event, child);
	}
	
	public NodeMap getChild (Object event) {
		NodeMap result = (NodeMap)children.get(event);
		if (result == null)
			result = this;
		return result;
	}
}
