import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The phone for the tests: MicroEmulator's Headless runner starts IronHandFuMidlet from the system
// class loader, so a test reaches the game's own objects, and sends keys and commands as the phone does.
public class Phone {
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT_SOFT_KEY = -6;
	public static final int RIGHT_SOFT_KEY = -7;

	private static IronHandFuMidlet running;
	private static boolean pastSplash;

	// Starts the MIDlet anew, with a new record store; the one started before is quit.
	public static IronHandFuMidlet start() {
		// A MIDlet that has ended has no context and is not destroyed twice.
		if (running != null && MIDletBridge.getMIDletContext(running) != null) {
			if (running.gameScreen != null)
				running.gameScreen.stopLoop();
			running.notifyDestroyed();
		}
		// --rms memory gives each start an empty record store; the screen is 128 by 128.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"--resizableDevice", "128", "128", "IronHandFuMidlet" });
		running = (IronHandFuMidlet) MIDletBridge.getCurrentMIDlet();
		// The new MIDlet shows its splash again.
		pastSplash = false;
		return running;
	}

	// The running MIDlet, past its splash screen.
	public static IronHandFuMidlet midlet() throws Exception {
		if (running == null || MIDletBridge.getMIDletContext(running) == null)
			start();
		if (!pastSplash) {
			final IronHandFuMidlet midlet = running;
			// The menu exists and has its listener only after the splash; settle lets it be shown.
			waitFor(() -> midlet.mainMenu != null && midlet.mainMenu.listener != null);
			settle();
			pastSplash = true;
		}
		return running;
	}

	// The main menu with no game paused, shown as the MIDlet shows it.
	public static IronHandFuMidlet menu() throws Exception {
		IronHandFuMidlet midlet = midlet();
		if (midlet.gameScreen != null)
			midlet.gameScreen.stopLoop();
		midlet.gameScreen = null;
		// A new MenuCanvas after resetGame shows no Continue and has Start selected.
		midlet.resetGame();
		midlet.mainMenu = new MenuCanvas(midlet.display, midlet);
		midlet.mainMenu.setListener(midlet);
		settle();
		return midlet;
	}

	// Opens an item of the main menu (1 Start to 5 Quit): down to it, then the left soft key.
	public static IronHandFuMidlet open(int item) throws Exception {
		IronHandFuMidlet midlet = menu();
		// From Start, item 1, it takes item - 1 presses down.
		for (int i = 1; i < item; i++)
			key(DOWN);
		key(LEFT_SOFT_KEY);
		return midlet;
	}

	// A stage chosen in Stage Select; nothing falls in it but what the test puts there.
	public static GameScreen play(int level) throws Exception {
		IronHandFuMidlet midlet = open(1);
		StageSelectCanvas stages = midlet.stageSelectScreen;
		stages.stageList.setSelectedIndex(level, true);
		command(stages.selectCommand, stages.stageList);
		GameScreen game = midlet.gameScreen;
		// All-zero lanes of the same length: every slot empty, so nothing is thrown.
		game.lanes = new int[3][game.lanes[0].length];
		return game;
	}

	// A stage made as the MIDlet makes it, its loop stopped: the test moves its objects itself.
	public static GameScreen stoppedStage(int level) throws Exception {
		IronHandFuMidlet midlet = menu();
		midlet.gameScreen = new GameScreen(midlet.display, level, midlet);
		midlet.gameScreen.setListener(midlet);
		// Stopping the loop and joining its thread leaves no step running beside the test's own.
		midlet.gameScreen.stopLoop();
		midlet.gameScreen.thread.join();
		return midlet.gameScreen;
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static void key(int keyCode) throws Exception {
		display().keyPressed(keyCode);
		settle();
	}

	public static void command(Command command, Displayable displayable) throws Exception {
		display().commandAction(command, displayable);
		settle();
	}

	// Waits until the phone has handled the events sent so far, and the screens that they showed,
	// or the MIDlet has ended.
	public static void settle() throws Exception {
		// A handled event may show a screen that sends more; each round waits for the events
		// queued so far.
		for (int round = 0; round < 3; round++) {
			CountDownLatch handled = new CountDownLatch(1);
			running.display.callSerially(handled::countDown);
			// An ended MIDlet never runs the callback, so that also ends the wait.
			waitFor(() -> handled.getCount() == 0 || MIDletBridge.getMIDletContext(running) == null);
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 s, looking again every 10 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the phone did not get there in 20 s");
			Thread.sleep(10);
		}
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(running).getDisplayAccess();
	}
}
