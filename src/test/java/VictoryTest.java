import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VictoryTest {
	@Test
	public void lastStageCompletedShowsVictorySavesItsScoreAndUnlocksNoMore() throws Exception {
		final IronHandFuMidlet midlet = Phone.menu();
		StageSelectCanvas.saveHighScore(9); // Level 10 unlocked, as nine stages won leave it
		Phone.key(-6); // Start
		Phone.waitFor(() -> midlet.levelSelectScreen != null && Phone.current() == midlet.levelSelectScreen.stageList);
		StageSelectCanvas stages = midlet.levelSelectScreen;
		stages.stageList.setSelectedIndex(9, true);
		Phone.display().commandAction(stages.selectCommand, stages.stageList);
		Phone.waitFor(() -> midlet.gameScreen != null && Phone.current() == midlet.gameScreen);

		GameScreen game = midlet.gameScreen;
		game.lanes = new int[3][game.lanes[0].length]; // nothing more falls
		game.combo = 3;
		game.hits = game.targetScores[9];
		Phone.waitFor(() -> Phone.current() instanceof ResultCanvas);
		Phone.key(-6); // save and continue
		Phone.waitFor(() -> Phone.current() instanceof VictoryScreen);

		int score = 10 + 12 + 14 + 100 * 9;
		assertArrayEquals(new int[] { score, 0, 0 }, LevelSelectScreen.loadHighScore(9));
		assertEquals(9, StageSelectCanvas.loadHighScore());
		Phone.key(-6); // Restart
		Phone.waitFor(() -> Phone.current() instanceof MenuCanvas);
	}
}
