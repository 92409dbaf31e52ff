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
		hammer.setState(GameScreen.stateGame);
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
		hammer.transition(GameScreen.delayedKey);
		assertSame(GameScreen.stateGame, hammer.getState());
		assertEquals(0, entered.size() + exited.size());

		hammer.transition(GameScreen.gameStartKey);
		assertSame(GameScreen.stateIntro, hammer.getState());
		assertEquals(Arrays.asList(GameScreen.stateIntro), entered);
		assertEquals(Arrays.asList(GameScreen.stateGame), exited);
	}

	@Test
	public void aScheduledEventFiresOnceItsTimeHasPassed() {
		hammer.transition(GameScreen.gameStartKey);
		hammer.schedule(200, GameScreen.delayedKey);
		hammer.update(150);
		hammer.update(50);
		assertSame(GameScreen.stateIntro, hammer.getState());
		hammer.update(1);
		assertSame(GameScreen.stateGame, hammer.getState());

		hammer.transition(GameScreen.gameStartKey);
		hammer.update(1000);
		assertSame(GameScreen.stateIntro, hammer.getState()); // it fired once
	}
}
