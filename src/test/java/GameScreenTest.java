/*
 * Calls the stage's scoring handlers directly on a stage whose loop is stopped, so only the test
 * changes its fields: catches and combos, misses, knife hits, progress toward the target, the
 * greedy man's timed theft and how each stage fills its lanes. Each test builds its own stage
 * through Phone.stoppedStage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rules of a stage, with its loop stopped: the tests call GameScreen's own handlers.
public class GameScreenTest {
	@Test
	public void aCatchScoresItsComboAndEveryFifthGivesALifeUpToTen() throws Exception {
		GameScreen game = Phone.stoppedStage(0);
		game.onCombo();
		assertEquals(10 + 2, game.midlet.score);
		assertEquals(1, game.midlet.maxCombo);
		assertEquals(6, game.lives);

		// Combo 4 becomes 5 on this catch, a multiple of five, so lives go from 6 to 7 and the max
		// combo rises to 5.
		game.combo = 4;
		game.onCombo();
		assertEquals(7, game.lives);
		assertEquals(5, game.midlet.maxCombo);

		// At combo 10 a life would be due, but lives already stand at the cap of 10 and stay
		// there.
		game.combo = 9;
		game.lives = 10;
		game.onCombo();
		assertEquals(10, game.lives);
	}

	@Test
	public void aMissCostsALifeAndFivePointsAndEndsTheCombo() throws Exception {
		GameScreen game = Phone.stoppedStage(0);
		game.midlet.score = 7;
		game.combo = 3;
		// From 7 points a miss takes 5 to leave 2, drops lives from 6 to 5, ends the combo and
		// counts one miss on the MIDlet.
		game.onBadHit();
		assertEquals(2, game.midlet.score);
		assertEquals(5, game.lives);
		assertEquals(0, game.combo);
		assertEquals(1, game.midlet.misses);

		// At 2 points a second miss would reach -3 and the score stops at 0; with no lives left, a
		// miss keeps the count at 0.
		game.onBadHit();
		assertEquals(0, game.midlet.score); // never below 0
		game.lives = 0;
		game.onBadHit();
		assertEquals(0, game.lives);
	}

	@Test
	public void aKnifeCostsALifeAndFivePointsAndFlashesTheScreen() throws Exception {
		GameScreen game = Phone.stoppedStage(0);
		game.midlet.score = 3;
		game.combo = 3;
		// From 3 points the loss of 5 stops at 0; the hurt timer enters its hurt state and is back
		// to unhurt after a 1001 ms update.
		game.onPlayerHit();
		assertEquals(0, game.midlet.score);
		assertEquals(5, game.lives);
		assertEquals(0, game.combo);
		assertSame(GameScreen.stateHurt, game.hurtTimer.getState());
		game.hurtTimer.update(1001);
		assertSame(GameScreen.stateUnhurt, game.hurtTimer.getState());
	}

	@Test
	public void progressStopsAtTheStageTarget() throws Exception {
		GameScreen game = Phone.stoppedStage(2);
		// One short of the target, the first call reaches it and the second leaves it there; the
		// expected 40 is the target of stage index 2.
		game.hits = game.targetScores[2] - 1;
		game.onItemCollected();
		game.onItemCollected();
		assertEquals(40, game.hits);
	}

	@Test
	public void theGreedyManStealsAtMostOnceInThreeSeconds() throws Exception {
		GameScreen game = Phone.stoppedStage(5);
		game.hits = 10;
		game.combo = 4;
		game.midlet.score = 50;
		// The first theft happens at once: hits drop by 2 (10 to 8), the peak of 10 is kept, the
		// combo ends and 7 points go (50 to 43).
		game.decayProgress();
		assertEquals(8, game.hits);
		assertEquals(10, game.peakHits);
		assertEquals(0, game.combo);
		assertEquals(43, game.midlet.score);

		// Pulling nextDecayTime back stands for time passing without waiting: 2.9 s is still short
		// of the three-second gap, 3.1 s is past it.
		game.nextDecayTime -= 2900; // 2.9 s on
		game.decayProgress();
		assertEquals(8, game.hits);
		game.nextDecayTime -= 200; // 3.1 s on
		game.decayProgress();
		assertEquals(6, game.hits);
	}

	@Test
	public void eachStageBuildsItsLanesOfObjectsAndKnives() throws Exception {
		// In the lanes 1 marks an object and 2 a knife; stage index 0 has ten slots per lane,
		// between one and spawnCounts objects in each, and no knives.
		GameScreen first = Phone.stoppedStage(0);
		for (int lane = 0; lane < 3; lane++) {
			assertEquals(10, first.lanes[lane].length);
			int objects = count(first.lanes[lane], 1);
			assertTrue(objects >= 1 && objects <= first.spawnCounts[0][lane]);
			assertEquals(0, count(first.lanes[lane], 2));
		}
		GameScreen second = Phone.stoppedStage(1);
		assertEquals(20, count(second.lanes[1], 0)); // nothing thrown in the middle lane

		// The last stage has 60 slots per lane and at least one knife in each.
		GameScreen last = Phone.stoppedStage(9);
		for (int lane = 0; lane < 3; lane++) {
			assertEquals(60, last.lanes[lane].length);
			assertTrue(count(last.lanes[lane], 2) >= 1);
		}
	}

	/**
	 * Counts the slots of a lane that hold the given code.
	 */
	private static int count(int[] lane, int value) {
		int found = 0;
		for (int slot : lane)
			if (slot == value)
				found++;
		return found;
	}
}
