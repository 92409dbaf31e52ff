import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// Ball: the objects and knives thrown in the three lanes, moved by the game's own GameWorld step
// in a stage whose loop is stopped. Fu stands in the middle lane.
public class BallTest {
	private GameScreen game;

	@Before
	public void stage() throws Exception {
		// Level 1, where no greedy man comes.
		game = Phone.stoppedStage(0);
	}

	@Test
	public void aStrikeInItsLaneCatchesItAndItBouncesAway() {
		// Kind 0 is an object, thrown in the third lane at 91 pixels.
		Ball ball = thrown(0, 2, 9100);
		strikeIn(2);
		GameWorld.updateActors(10);
		assertEquals(1, game.hits);
		assertEquals(1, game.combo);
		assertEquals(1, game.celebrateRight.maxLoops); // the third lane cheers
		// It goes back up as fast as it fell.
		assertEquals(-7, ball.getVelocityY());
		assertTrue(ball.getVelocityX() != 0);

		// A second step does not count the same catch again.
		GameWorld.updateActors(10);
		assertEquals(1, game.hits);
		assertTrue(ball.getY() < 9000);
	}

	@Test
	public void aStrikeInAnotherLaneCatchesNothing() {
		Ball ball = thrown(0, 1, 9100);
		strikeIn(0);
		GameWorld.updateActors(10);
		assertEquals(0, game.hits);
		// A stage starts with 6 lives, so none was lost.
		assertEquals(6, game.lives);
		assertFalse(ball.dead);
	}

	@Test
	public void anObjectReachingFuWithoutAStrikeIsMissed() {
		Ball ball = thrown(0, 1, 9800);
		GameWorld.updateActors(10);
		assertTrue(ball.dead);
		assertEquals(5, game.lives);
		assertEquals(1, game.missCount);
	}

	@Test
	public void aKnifeInFusLaneHitsHimWhetherHeStrikesOrNot() {
		// Kind 9 is a knife.
		Ball knife = thrown(9, 1, 9700);
		GameWorld.updateActors(10);
		assertTrue(knife.dead);
		assertEquals(5, game.lives);

		Ball another = thrown(9, 1, 9700);
		strikeIn(1);
		GameWorld.updateActors(10);
		assertTrue(another.dead);
		// The strike does not shield Fu: the second knife also costs a life.
		assertEquals(4, game.lives);
		assertEquals(0, game.hits);
	}

	@Test
	public void anObjectLostAtTheBottomCostsALifeAKnifeDoesNot() {
		// At 127.5 pixels both are past Fu, at the bottom.
		Ball ball = thrown(0, 0, 12750);
		Ball knife = thrown(9, 2, 12750);
		GameWorld.updateActors(10);
		assertTrue(ball.dead);
		assertTrue(knife.dead);
		assertEquals(5, game.lives);
		assertEquals(1, game.missCount);
	}

	// Thrown as GameScreen.run throws it, at that height (in hundredths of a pixel).
	private Ball thrown(int kind, int lane, int height) {
		Ball ball = Ball.obtain(kind, game);
		// The hammer's x for that lane (see strikeIn), less 4 pixels.
		ball.setX((game.lane1X - 4 + game.laneSpacing * lane) * 100);
		ball.setY(height);
		ball.setVelocityX(0);
		ball.setVelocityY(7);
		return ball;
	}

	private void strikeIn(int lane) {
		game.hammerX = game.lane1X + game.laneSpacing * lane;
		game.hammerTimer.transition(GameScreen.strikeKey);
	}
}
