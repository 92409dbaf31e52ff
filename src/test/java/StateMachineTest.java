/*
 * Tests StateMachine on its own with GameScreen's hammer states and keys, while a listener records
 * each state entered and exited: an unknown event changes nothing, a known one moves at once, and
 * a scheduled event fires a single time once its delay has passed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

// StateMachine and NodeMap, on the hammer's states of GameScreen: a strike lasts 200 ms.
public class StateMachineTest {
	private final StateMachine hammer = new StateMachine();
	private final List<NodeMap> entered = new ArrayList<NodeMap>();
	private final List<NodeMap> exited = new ArrayList<NodeMap>();

	@Before
	public void standing() {
		hammer.setState(GameScreen.stateReady);
		hammer.setListener(new StateListener() {
			public void onStateEntered(NodeMap state) {
				entered.add(state);
			}

			public void onStateExited(NodeMap state) {
				exited.add(state);
			}
		});
	}

	@Test
	public void anEventMovesAtOnceAndAnUnknownOneKeepsTheState() {
		// strikeDoneKey leads nowhere from the ready state, so the state stays and the listener is
		// never called.
		hammer.transition(GameScreen.strikeDoneKey);
		assertSame(GameScreen.stateReady, hammer.getState());
		assertEquals(0, entered.size() + exited.size());

		hammer.transition(GameScreen.strikeKey);
		assertSame(GameScreen.stateStriking, hammer.getState());
		assertEquals(Arrays.asList(GameScreen.stateStriking), entered);
		assertEquals(Arrays.asList(GameScreen.stateReady), exited);
	}

	@Test
	public void aScheduledEventFiresOnceItsTimeHasPassed() {
		hammer.transition(GameScreen.strikeKey);
		hammer.schedule(200, GameScreen.strikeDoneKey);
		// Updates add up: 150 and 50 make exactly 200 ms, which is not yet enough to fire, and one
		// more ms fires the event.
		hammer.update(150);
		hammer.update(50);
		assertSame(GameScreen.stateStriking, hammer.getState());
		hammer.update(1);
		assertSame(GameScreen.stateReady, hammer.getState());

		// Nothing is scheduled again, so even a long update leaves the hammer striking.
		hammer.transition(GameScreen.strikeKey);
		hammer.update(1000);
		assertSame(GameScreen.stateStriking, hammer.getState()); // it fired once
	}
}
