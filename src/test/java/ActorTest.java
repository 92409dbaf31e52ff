import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

// Actor: the greedy man, moved by the game's own GameWorld step in a stage whose loop is stopped.
public class ActorTest {
	private GameScreen game;
	private Actor man;

	@Before
	public void heComesOnStage() throws Exception {
		// Level 6, index 5, the stage the greedy man comes in.
		game = Phone.stoppedStage(5);
		man = Actor.obtain(game); // as GameScreen.run brings him
		// Positions are in hundredths of a pixel, hence the factor of 100.
		man.setX((game.itemWidth + game.spawnMargin + 12) * 100);
		man.setY((game.comboY + 13) * 100);
		// One strike takes one of these lives; the strike test expects 1 left.
		man.setLives(game.spawnTypes[5]);
		// Ten hits, so a theft of two shows as 8.
		game.hits = 10;
	}

	@Test
	public void heWaitsAtTheTopThenComesDownALaneAndStealsAtTheBottom() {
		int top = man.getY();
		int start = man.getX();
		steps(() -> false, 50);
		assertEquals(top, man.getY()); // idle: walks along the audience
		assertTrue(man.getX() != start);

		man.updateState(10000); // his wait is over: he picks a lane
		steps(() -> man.getVelocityY() == 10, 200);
		assertEquals(0, man.getVelocityX()); // down his lane
		int lane = laneOf(man);
		assertTrue(lane >= 0 && lane < 3);

		// Stops at the step in which he steals.
		steps(() -> game.hits < 10, 200);
		assertEquals(8, game.hits); // at the bottom
		assertEquals((game.getHeight() - game.rightMargin) * 100, man.getY(), 20);
	}

	@Test
	public void struckInHisLaneHeFallsBackAndIsGone() {
		man.updateState(10000);
		steps(() -> Math.abs(man.getVelocityY()) == 1, 400); // at the bottom
		int lane = laneOf(man);

		// Lane 2 wraps to 0, so this is always another lane.
		strikeIn((lane + 1) % 3);
		GameWorld.updateActors(10);
		assertEquals(1, Math.abs(man.getVelocityY()));
		strikeIn(lane);
		GameWorld.updateActors(10);
		assertEquals(-5, man.getVelocityY());
		assertEquals(1, man.getLives());

		steps(() -> man.dead, 300);
		Actor.recycleDead();
		assertFalse(Actor.active.contains(man));
	}

	/**
	 * The condition is checked before each 10 ms step, so one already true steps nothing; after
	 * most steps it gives up without failing.
	 */
	private void steps(BooleanSupplier until, int most) {
		for (int i = 0; i < most && !until.getAsBoolean(); i++)
			GameWorld.updateActors(10);
	}

	// The lane whose column he stands in, or -1.
	private int laneOf(Actor actor) {
		// Lane 0's column: a width of 128 gives 128 / 9 * 2 + 16 = 44 pixels, so 4400.
		int offset = actor.getX() - (game.getWidth() / 9 * 2 + 16) * 100;
		return offset % (game.laneSpacing * 100) == 0 ? offset / (game.laneSpacing * 100) : -1;
	}

	private void strikeIn(int lane) {
		game.hammerX = game.lane1X + game.laneSpacing * lane;
		game.hammerTimer.transition(GameScreen.strikeKey);
	}
}
