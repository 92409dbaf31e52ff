/*
 * Drives the game end to end through Phone, which runs IronHandFuMidlet in a headless emulator and
 * waits after each key or command until the phone has handled it. Each test walks one job, from
 * start-up and the menus through playing, pausing, finishing or losing a stage, to high scores,
 * settings and quitting, and checks the screen shown and what the record store holds. Tests that
 * need a new record store call Phone.start first; the others reuse the running MIDlet, so stages
 * and scores saved by one test can still be there in another.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

// One test for each job of shared/JOBS.md, through IronHandFuMidlet as the phone runs it.
public class JobsTest {
	@Test
	public void start() throws Exception {
		// The clock is read before start so that the check below measures the whole splash: the
		// menu must not appear before 3000 ms have passed.
		long started = System.currentTimeMillis();
		Phone.start();
		Phone.waitFor(() -> Phone.current() != null);
		assertTrue(Phone.current() instanceof SplashCanvas);
		Phone.waitFor(() -> Phone.current() instanceof MenuCanvas);
		assertTrue(System.currentTimeMillis() - started >= 3000);

		// Opened without being created, the new store must already hold 11 records: record 1 the
		// text "0", and records 2 to 11 twelve zero bytes each, one per level.
		RecordStore store = RecordStore.openRecordStore(Strings.gameTitle, false);
		assertEquals(11, store.getNumRecords());
		assertEquals("0", new String(store.getRecord(1)));
		for (int id = 2; id <= 11; id++)
			assertArrayEquals(new byte[12], store.getRecord(id));
	}

	@Test
	public void mainMenu() throws Exception {
		// The menu opens on item 1; UP from there wraps round to the last item, 5, and DOWN wraps
		// back.
		IronHandFuMidlet midlet = Phone.menu();
		MenuCanvas menu = midlet.mainMenu;
		assertEquals(1, menu.selected); // Start
		Phone.key(Phone.UP);
		assertEquals(5, menu.selected); // Quit
		Phone.key(Phone.DOWN);
		assertEquals(1, menu.selected);
		// One step down from Start is item 2, which the left soft key opens as the level list of
		// the high scores.
		Phone.key(Phone.DOWN);
		Phone.key(Phone.LEFT_SOFT_KEY);
		assertSame(midlet.levelSelect.levelList, Phone.current()); // High Scores
	}

	@Test
	public void stageSelect() throws Exception {
		// A new phone has only the first stage unlocked, so the list holds a single entry.
		Phone.start(); // a new phone
		IronHandFuMidlet midlet = Phone.open(1);
		StageSelectCanvas stages = midlet.stageSelectScreen;
		assertSame(stages.stageList, Phone.current());
		assertEquals(1, stages.stageList.size());
		assertEquals("Level 1", stages.stageList.getString(0));
		Phone.command(stages.backCommand, stages.stageList);
		assertSame(midlet.mainMenu, Phone.current());

		// Everything printed while the stage starts is captured and used as the assertion's
		// message, so a failure shows any exception trace printed.
		String printed = printedBy(() -> Phone.play(0));
		assertSame(midlet.gameScreen, Phone.current());
		assertEquals(0, midlet.gameScreen.level);
		assertFalse(printed, printed.contains("Exception"));
	}

	@Test
	public void playAStage() throws Exception {
		Phone.menu();
		// Saving 5 as the highest stage lets the list offer index 5; play also empties the lanes,
		// so only the ball placed below falls.
		StageSelectCanvas.saveHighestStage(5);
		GameScreen game = Phone.play(5); // Level 6, where the greedy man comes
		Ball ball = Ball.obtain(0, game);
		// At 90 px (9000 hundredths) in the middle lane and moving at 1, the ball is caught by the
		// key 5 strike; waiting for the hit lets the game's own loop run.
		ball.setX((game.lane1X - 4 + game.laneSpacing) * 100); // Fu's lane, the middle one
		ball.setY(9000);
		ball.setVelocityX(0);
		ball.setVelocityY(1);
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> game.hits == 1);
		assertEquals(1, game.combo);
		// 12 is the score of a first catch at combo 1, and lives stay at the stage's starting 6.
		assertEquals(12, game.midlet.score);
		assertEquals(6, game.lives);

		// With 10 hits to steal, the loop brings the man down by itself, and his theft takes 2
		// hits and 7 points.
		game.hits = 10;
		Phone.waitFor(() -> game.hits < 10); // he walked up and stole
		assertEquals(8, game.hits);
		assertEquals(12 - 7, game.midlet.score);
		Actor man = game.activeEnemy;
		// KEY_NUM4 is pressed once before the loop and KEY_NUM6 after each strike, giving one
		// strike per lane from left to right; the loop stops early once the man has lost a life.
		Phone.key(Canvas.KEY_NUM4);
		for (int lane = 0; lane < 3 && man.getLives() == game.spawnTypes[5]; lane++) {
			Phone.key(Canvas.KEY_NUM5); // Fu strikes in each lane, left to right
			// Waiting for the hammer to be ready again lets each strike end before the next key.
			Phone.waitFor(() -> game.hammerTimer.getState() == GameScreen.stateReady);
			Phone.key(Canvas.KEY_NUM6);
		}
		assertEquals(game.spawnTypes[5] - 1, man.getLives()); // struck, he falls back
		assertEquals(-5, man.getVelocityY());
	}

	@Test
	public void pauseAndContinue() throws Exception {
		GameScreen game = Phone.play(0);
		IronHandFuMidlet midlet = game.midlet;
		game.hits = 3;
		// The right soft key pauses the game and shows the menu with Continue, item 0, selected;
		// the left soft key resumes it with its hits kept.
		Phone.key(Phone.RIGHT_SOFT_KEY);
		assertTrue(game.paused);
		assertSame(midlet.mainMenu, Phone.current());
		assertEquals(0, midlet.mainMenu.selected); // Continue
		Phone.key(Phone.LEFT_SOFT_KEY);
		assertSame(game, Phone.current());
		assertFalse(game.paused);
		assertEquals(3, game.hits);

		// Any other screen set over the game also pauses it, and after settling the menu is shown.
		midlet.display.setCurrent(new Form("Incoming call")); // the phone hides the game
		Phone.settle();
		assertTrue(game.paused);
		assertSame(midlet.mainMenu, Phone.current());
	}

	@Test
	public void stageComplete() throws Exception {
		Phone.start(); // a new phone
		GameScreen game = Phone.play(0);
		IronHandFuMidlet midlet = game.midlet;
		game.combo = 2;
		game.hits = game.targetScores[0];
		// Reaching the target by hand ends the stage on the loop's next pass; the wait needs both
		// the result screen and its listener before a key is sent to it.
		Phone.waitFor(() -> midlet.resultScreen != null && midlet.resultScreen.listener != null);
		Phone.settle();
		ResultCanvas result = midlet.resultScreen;
		assertSame(result, Phone.current());
		// result.stage counts from 1, so stage index 0 shows as 1; the expected 22 is written as
		// 10 + 12, one term per step of combo 2.
		assertEquals(1, result.stage);
		assertEquals(10 + 12, result.score);
		assertTrue(result.bestScores[0] < result.score); // NEW RECORD!!

		// Saving stores 22 with max combo and misses both 0, since the combo was set directly and
		// not through a catch; it unlocks index 1 and starts that stage at once.
		Phone.key(Phone.LEFT_SOFT_KEY);
		assertArrayEquals(new int[] { 22, 0, 0 }, LevelSelectScreen.loadHighScore(0));
		assertEquals(1, StageSelectCanvas.loadHighestStage()); // Level 2 unlocked
		assertSame(midlet.gameScreen, Phone.current());
		assertEquals(1, midlet.gameScreen.level);
	}

	@Test
	public void gameOver() throws Exception {
		GameScreen game = Phone.play(0);
		IronHandFuMidlet midlet = game.midlet;
		// With no lives left, the loop's next pass ends the game, and the game-over screen shows
		// the score set just before.
		midlet.score = 30;
		game.lives = 0;
		Phone.waitFor(() -> midlet.gameOverScreen != null && midlet.gameOverScreen.listener != null);
		Phone.settle();
		assertSame(midlet.gameOverScreen, Phone.current());
		assertEquals(30, midlet.gameOverScreen.score);

		Phone.key(Phone.LEFT_SOFT_KEY); // Done
		assertSame(midlet.mainMenu, Phone.current());
		assertEquals(1, midlet.mainMenu.firstItem); // no game to continue
	}

	@Test
	public void victory() throws Exception {
		Phone.menu();
		StageSelectCanvas.saveHighestStage(9); // Level 10 unlocked, as nine stages won leave it
		GameScreen game = Phone.play(9);
		IronHandFuMidlet midlet = game.midlet;
		game.combo = 3;
		game.hits = game.targetScores[9];
		Phone.waitFor(() -> midlet.resultScreen != null && midlet.resultScreen.listener != null);
		Phone.settle();
		Phone.key(Phone.LEFT_SOFT_KEY); // save and continue
		// After the last stage comes VictoryScreen; the saved score has one term for each step of
		// combo 3 (10, 12, 14) plus 100 * 9 for stage index 9.
		assertTrue(Phone.current() instanceof VictoryScreen);
		assertArrayEquals(new int[] { 10 + 12 + 14 + 100 * 9, 0, 0 }, LevelSelectScreen.loadHighScore(9));
		assertEquals(9, StageSelectCanvas.loadHighestStage()); // no Level 11

		Phone.key(Phone.LEFT_SOFT_KEY); // Restart
		assertSame(midlet.mainMenu, Phone.current());
	}

	@Test
	public void highScores() throws Exception {
		Phone.menu();
		// Level index 6 shows as Level 7, with score, max combo and misses each in its own
		// StringItem and only the last without a newline.
		LevelSelectScreen.saveHighScore(6, 345, 7, 2);
		IronHandFuMidlet midlet = Phone.open(2);
		LevelSelectScreen levels = midlet.levelSelect;
		assertSame(levels.levelList, Phone.current());
		assertEquals(10, levels.levelList.size());
		levels.levelList.setSelectedIndex(6, true);
		Phone.command(levels.selectCommand, levels.levelList);

		HighScoresScreen scores = midlet.highScoresScreen;
		assertSame(scores.scoreForm, Phone.current());
		assertEquals("Level 7\n", ((StringItem) scores.scoreForm.get(0)).getText());
		assertEquals("Score :345\n", ((StringItem) scores.scoreForm.get(1)).getText());
		assertEquals("Max. Combo :7\n", ((StringItem) scores.scoreForm.get(2)).getText());
		assertEquals("Misses :2", ((StringItem) scores.scoreForm.get(3)).getText());
		Phone.command(scores.backCommand, scores.scoreForm);
		assertSame(midlet.levelSelect.levelList, Phone.current());
		Phone.command(midlet.levelSelect.backCommand, midlet.levelSelect.levelList);
		assertSame(midlet.mainMenu, Phone.current());
	}

	@Test
	public void instructions() throws Exception {
		IronHandFuMidlet midlet = Phone.open(3);
		InstructionsCanvas help = midlet.helpScreen;
		assertSame(help.form, Phone.current());
		assertEquals(Strings.instructionsText, ((StringItem) help.form.get(0)).getText());
		Phone.command(help.backCommand, help.form);
		assertSame(midlet.mainMenu, Phone.current());
	}

	@Test
	public void settings() throws Exception {
		IronHandFuMidlet midlet = Phone.open(4);
		assertSame(midlet.optionsScreen, Phone.current());
		// The left soft key toggles Sound, then DOWN and key 5 toggle Vibration, leaving both off.
		Phone.key(Phone.LEFT_SOFT_KEY); // Sound
		Phone.key(Phone.DOWN);
		Phone.key(Canvas.KEY_NUM5); // Vibration
		assertFalse(OptionsScreen.soundOn);
		assertFalse(OptionsScreen.vibrationOn);
		Phone.key(Phone.RIGHT_SOFT_KEY);
		assertSame(midlet.mainMenu, Phone.current());

		// With both off a miss prints nothing; with both on, the same miss prints a 1000 ms
		// vibration and an 18-byte tone through the Nokia Sound and DeviceControl classes, which
		// print what the phone would do.
		GameScreen game = Phone.stoppedStage(0);
		assertEquals("", printedBy(() -> { game.onBadHit(); return null; }));
		OptionsScreen.soundOn = true;
		OptionsScreen.vibrationOn = true;
		String printed = printedBy(() -> { game.onBadHit(); return null; });
		assertTrue(printed.contains("vibra 1000 ms"));
		assertTrue(printed.contains("tone 18 bytes"));
	}

	@Test
	public void quit() throws Exception {
		IronHandFuMidlet midlet = Phone.menu();
		// UP from Start wraps to Quit; once it has quit, the emulator holds no context for the
		// MIDlet.
		Phone.key(Phone.UP); // Quit
		Phone.key(Phone.LEFT_SOFT_KEY);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	// What the game and the phone print while it runs.
	private static String printedBy(Callable<?> run) throws Exception {
		// Sends System.out and System.err to one buffer while run is called and restores both in
		// finally, even if run throws, so everything printed is returned in the order it came.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// System.out is already the buffer here, so the error stream joins it.
		System.setErr(System.out);
		try {
			run.call();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}
}
