import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// The record store "Iron Hand Fu" of a new phone: record 1 holds the highest stage unlocked,
// records 2 to 11 the best score, max combo and misses of each level.
public class RecordStoreTest {
	@BeforeClass
	public static void newPhone() throws Exception {
		// Both tests share one store; they touch different records.
		Phone.start();
		Phone.midlet();
	}

	@Test
	public void theHighestUnlockedStageOnlyRises() {
		StageSelectCanvas.saveHighestStage(3);
		StageSelectCanvas.saveHighestStage(2);
		assertEquals(3, StageSelectCanvas.loadHighestStage());
	}

	@Test
	public void aLevelKeepsOnlyItsHighestScoreAndLeavesTheOthers() {
		LevelSelectScreen.saveHighScore(4, 100, 3, 1);
		LevelSelectScreen.saveHighScore(4, 50, 9, 9);
		assertArrayEquals(new int[] { 100, 3, 1 }, LevelSelectScreen.loadHighScore(4));
		// The levels on either side stay zero: a save writes only its own level.
		assertArrayEquals(new int[3], LevelSelectScreen.loadHighScore(3));
		assertArrayEquals(new int[3], LevelSelectScreen.loadHighScore(5));
	}
}
